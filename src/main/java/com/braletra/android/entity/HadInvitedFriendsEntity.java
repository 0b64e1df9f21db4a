/*
 * Holds one invited friend's id, phone, status and coupon value as strings, plus a boolean tick
 * flag that starts false.
 */
package com.braletra.android.entity;

/**
 * A friend the user invited (invitelist.php rs[]).
 */
public class HadInvitedFriendsEntity
{
	private String id;
	private String phone;
	private String status;
	/**
	 * getcoupon is a plain string, so the getter reads as getGetcoupon.
	 */
	private String getcoupon;
	private boolean checked = false; // ticked for deletion

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getPhone()
	{
		return phone;
	}

	public void setPhone(String phone)
	{
		this.phone = phone;
	}

	public String getStatus()
	{
		return status;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	public String getGetcoupon()
	{
		return getcoupon;
	}

	public void setGetcoupon(String getcoupon)
	{
		this.getcoupon = getcoupon;
	}

	public boolean isChecked()
	{
		return checked;
	}

	public void setChecked(boolean checked)
	{
		this.checked = checked;
	}
}

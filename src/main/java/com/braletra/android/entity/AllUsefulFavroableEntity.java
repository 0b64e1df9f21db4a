package com.braletra.android.entity;

/**
 * A coupon usable in the cart (user_usefulcoupons.php rs[]), shown by AllUsefulFavorableAdapter.
 */
public class AllUsefulFavroableEntity
{
	private String id;
	private String name;
	private String code;
	private String expiredtime;
	private String ischecked; // the server's "ischecked" flag, kept as sent
	private boolean checked = false; // whether the user ticked this coupon in the list

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getCode()
	{
		return code;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public String getExpiredtime()
	{
		return expiredtime;
	}

	public void setExpiredtime(String expiredtime)
	{
		this.expiredtime = expiredtime;
	}

	public void setIschecked(String ischecked)
	{
		this.ischecked = ischecked;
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

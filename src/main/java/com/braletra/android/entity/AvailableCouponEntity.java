/*
 * Holds one coupon's identifiers, text, validity days, status and position values as strings, plus
 * one boolean for local tap state, with no checks or conversion in any setter.
 */
package com.braletra.android.entity;

/**
 * One of the user's coupons (user_coupon_list.php rs[]), shown by My_Favorable_Activity.
 */
public class AvailableCouponEntity
{
	/**
	 * ucid is kept as a string and is written here without a matching getter.
	 */
	private String ucid;
	private String name;
	private String content;
	private String type;
	private String code;
	private String startday;
	private String endday;
	private String remain;
	/**
	 * Status values are strings, so callers must compare them with equals, for example
	 * "2".equals(getStatuid()), and not with ==.
	 */
	private String statuid; // "2" greys the row
	private String status;
	/**
	 * The couponx and coupony values are stored as raw strings and would need parsing before any
	 * numeric use.
	 */
	private String couponx;
	private String coupony;
	private String statustext; // text of the convert button
	private String clickContent; // exchange code shown after the convert button was tapped
	/**
	 * This starts false and changes only through setIsclick, independent of the server-sent status
	 * fields.
	 */
	private boolean isclick = false;

	public String getUcid()
	{
		return ucid;
	}

	public void setUcid(String ucid)
	{
		this.ucid = ucid;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public String getStartday()
	{
		return startday;
	}

	public void setStartday(String startday)
	{
		this.startday = startday;
	}

	public String getEndday()
	{
		return endday;
	}

	public void setEndday(String endday)
	{
		this.endday = endday;
	}

	public void setRemain(String remain)
	{
		this.remain = remain;
	}

	public String getStatuid()
	{
		return statuid;
	}

	public void setStatuid(String statuid)
	{
		this.statuid = statuid;
	}

	public String getStatus()
	{
		return status;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	public void setCouponx(String couponx)
	{
		this.couponx = couponx;
	}

	public void setCoupony(String coupony)
	{
		this.coupony = coupony;
	}

	public String getStatustext()
	{
		return statustext;
	}

	public void setStatustext(String statustext)
	{
		this.statustext = statustext;
	}

	public void setClickContent(String clickContent)
	{
		this.clickContent = clickContent;
	}

	/**
	 * The getter is named isIsclick because it follows the bean pattern of prefixing the field
	 * name with "is".
	 */
	public boolean isIsclick()
	{
		return isclick;
	}

	public void setIsclick(boolean isclick)
	{
		this.isclick = isclick;
	}
}

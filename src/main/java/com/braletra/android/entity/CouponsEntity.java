/*
 * Holds one voucher's ids, text, validity days, remaining value and time received as strings,
 * written and read through plain setters and getters.
 */
package com.braletra.android.entity;

/**
 * A voucher the user can apply to an order (usercoupon_list.php rs[]).
 */
public class CouponsEntity
{
	private String ucid;
	private String name;
	private String content;
	private String code;
	/**
	 * startday and endday are kept in whatever text form was given, so comparing them as dates
	 * needs parsing by the caller.
	 */
	private String startday;
	private String endday;
	private String remain;
	/**
	 * gettime has a setter only, so its value is not read back through this class.
	 */
	private String gettime;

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

	public String getCode()
	{
		return code;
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

	public void setGettime(String gettime)
	{
		this.gettime = gettime;
	}
}

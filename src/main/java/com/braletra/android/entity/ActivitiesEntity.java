/*
 * Holds one promotion's name, text, start and end days and remaining value as strings, each
 * written and read through plain setters and getters.
 */
package com.braletra.android.entity;

/**
 * A city promotion (user_activities.php rs[]), shown by My_Favorable_Activity.
 */
public class ActivitiesEntity
{
	private String name;
	private String content;
	/**
	 * The days and remaining value are kept exactly as given, so any date or number parsing
	 * belongs to the caller.
	 */
	private String startday;
	private String endday;
	private String remain;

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

	public String getRemain()
	{
		return remain;
	}

	public void setRemain(String remain)
	{
		this.remain = remain;
	}
}

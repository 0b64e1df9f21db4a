/*
 * Holds one category's id and display name as strings; toString shows both fields for debugging
 * output.
 */
package com.braletra.android.entity;

/**
 * A product category title (sort.php rs[]).
 */
public class SortEntity
{
	private String sid;
	private String name;

	public void setSid(String sid)
	{
		this.sid = sid;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	@Override
	public String toString()
	{
		return "SortEntity [sid=" + sid + ", name=" + name + "]";
	}
}

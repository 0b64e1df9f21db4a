/*
 * Holds one gift good's id, name, picture, count, price and spice value as strings, with getters
 * only for the name, picture and count.
 */
package com.braletra.android.entity;

/**
 * A gift good of an order (rt.gift[] of user_countorder.php / user_order.php).
 */
public class FavorableEntity
{
	private String gid;
	private String name;
	private String pic;
	/**
	 * The count is a string and has to be parsed before any arithmetic.
	 */
	private String count;
	private String price;
	private String pungent;

	public void setGid(String gid)
	{
		this.gid = gid;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getPic()
	{
		return pic;
	}

	public void setPic(String pic)
	{
		this.pic = pic;
	}

	public String getCount()
	{
		return count;
	}

	public void setCount(String count)
	{
		this.count = count;
	}

	public void setPrice(String price)
	{
		this.price = price;
	}

	public void setPungent(String pungent)
	{
		this.pungent = pungent;
	}
}

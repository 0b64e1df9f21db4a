package com.braletra.android.entity;

import java.io.Serializable;

/**
 * A cart line sent to the server: the list is written by Gson, so the field names are the JSON keys (count, gid, price).
 */
public class ShoppingCarEntity implements Serializable
{
	private String count;
	private String gid;
	private String price;

	public void setCount(String count)
	{
		this.count = count;
	}

	public void setGid(String gid)
	{
		this.gid = gid;
	}

	public void setPrice(String price)
	{
		this.price = price;
	}
}

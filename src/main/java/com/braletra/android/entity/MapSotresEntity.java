/*
 * Holds one map shop's id, name, type, phone, coordinates, vip flag and free flag, all as strings
 * set and read through plain accessors.
 */
package com.braletra.android.entity;

/**
 * A shop on the map (shopbymap.php rs[]).
 */
public class MapSotresEntity
{
	private String id;
	private String name;
	private String type; // "0": online shop
	private String phone;
	/**
	 * The coordinates are strings and must be parsed to numbers before they are placed on a map.
	 */
	private String baidux;
	private String baiduy;
	/**
	 * isvip and isfree are flag strings compared as text; isfree has a setter only.
	 */
	private String isvip;
	private String isfree;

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

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getPhone()
	{
		return phone;
	}

	public void setPhone(String phone)
	{
		this.phone = phone;
	}

	public String getBaidux()
	{
		return baidux;
	}

	public void setBaidux(String baidux)
	{
		this.baidux = baidux;
	}

	public String getBaiduy()
	{
		return baiduy;
	}

	public void setBaiduy(String baiduy)
	{
		this.baiduy = baiduy;
	}

	public String getIsvip()
	{
		return isvip;
	}

	public void setIsvip(String isvip)
	{
		this.isvip = isvip;
	}

	public void setIsfree(String isfree)
	{
		this.isfree = isfree;
	}
}

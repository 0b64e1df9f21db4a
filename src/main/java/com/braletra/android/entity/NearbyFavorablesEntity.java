/*
 * Holds one nearby shop promotion as strings, covering the shop, title, content, start and end
 * times, address, phone, remaining value and coordinates, plus an int distance. Only the
 * coordinates lack getters.
 */
package com.braletra.android.entity;

/**
 * A promotion of a nearby shop (promotionnear.php rs[]).
 */
public class NearbyFavorablesEntity
{
	private String shopid;
	private String shopname;
	private String title;
	private String content;
	/**
	 * startime and endtime are raw text, so date comparison needs parsing by the caller.
	 */
	private String startime;
	private String endtime;
	private String address;
	private String phone;
	private String remain;
	/**
	 * baidux and baiduy stay as strings, and distance is not computed from them here.
	 */
	private String baidux;
	private String baiduy;
	/**
	 * Because distance is an int, it can be compared or sorted without parsing, unlike every other
	 * field.
	 */
	private int distance; // metres

	public String getShopid()
	{
		return shopid;
	}

	public void setShopid(String shopid)
	{
		this.shopid = shopid;
	}

	public String getShopname()
	{
		return shopname;
	}

	public void setShopname(String shopname)
	{
		this.shopname = shopname;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public String getStartime()
	{
		return startime;
	}

	public void setStartime(String startime)
	{
		this.startime = startime;
	}

	public String getEndtime()
	{
		return endtime;
	}

	public void setEndtime(String endtime)
	{
		this.endtime = endtime;
	}

	public String getAddress()
	{
		return address;
	}

	public void setAddress(String address)
	{
		this.address = address;
	}

	public String getPhone()
	{
		return phone;
	}

	public void setPhone(String phone)
	{
		this.phone = phone;
	}

	public String getRemain()
	{
		return remain;
	}

	public void setRemain(String remain)
	{
		this.remain = remain;
	}

	public void setBaidux(String baidux)
	{
		this.baidux = baidux;
	}

	public void setBaiduy(String baiduy)
	{
		this.baiduy = baiduy;
	}

	public int getDistance()
	{
		return distance;
	}

	public void setDistance(int distance)
	{
		this.distance = distance;
	}
}

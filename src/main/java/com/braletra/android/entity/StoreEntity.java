package com.braletra.android.entity;

/**
 * A nearby shop (shopnear.php rs[]).
 */
public class StoreEntity
{
	private String id;
	private String name;
	private String avatar;
	private String mobile;
	private String phone;
	private String opentime1;
	private String opentime2;
	private String delivertime1;
	private String delivertime2;
	private String isopen; // "0": closed
	private String deliverfee;
	private String updeliverfee;
	private String ordercount;
	private String isfree;
	private String isvip;
	private String deliverscope;
	private String baidux;
	private String baiduy;
	private int distance; // metres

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

	public String getAvatar()
	{
		return avatar;
	}

	public void setAvatar(String avatar)
	{
		this.avatar = avatar;
	}

	public String getMobile()
	{
		return mobile;
	}

	public void setMobile(String mobile)
	{
		this.mobile = mobile;
	}

	public String getPhone()
	{
		return phone;
	}

	public void setPhone(String phone)
	{
		this.phone = phone;
	}

	public String getOpentime1()
	{
		return opentime1;
	}

	public void setOpentime1(String opentime1)
	{
		this.opentime1 = opentime1;
	}

	public String getOpentime2()
	{
		return opentime2;
	}

	public void setOpentime2(String opentime2)
	{
		this.opentime2 = opentime2;
	}

	public String getDelivertime1()
	{
		return delivertime1;
	}

	public void setDelivertime1(String delivertime1)
	{
		this.delivertime1 = delivertime1;
	}

	public String getDelivertime2()
	{
		return delivertime2;
	}

	public void setDelivertime2(String delivertime2)
	{
		this.delivertime2 = delivertime2;
	}

	public String getIsopen()
	{
		return isopen;
	}

	public void setIsopen(String isopen)
	{
		this.isopen = isopen;
	}

	public String getDeliverfee()
	{
		return deliverfee;
	}

	public void setDeliverfee(String deliverfee)
	{
		this.deliverfee = deliverfee;
	}

	public String getUpdeliverfee()
	{
		return updeliverfee;
	}

	public void setUpdeliverfee(String updeliverfee)
	{
		this.updeliverfee = updeliverfee;
	}

	public String getOrdercount()
	{
		return ordercount;
	}

	public void setOrdercount(String ordercount)
	{
		this.ordercount = ordercount;
	}

	public String getIsfree()
	{
		return isfree;
	}

	public void setIsfree(String isfree)
	{
		this.isfree = isfree;
	}

	public String getIsvip()
	{
		return isvip;
	}

	public void setIsvip(String isvip)
	{
		this.isvip = isvip;
	}

	public String getDeliverscope()
	{
		return deliverscope;
	}

	public void setDeliverscope(String deliverscope)
	{
		this.deliverscope = deliverscope;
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

/*
 * Holds one collected-store record as sixteen String fields, each with a getter and setter that
 * store and return the reference unchanged. Nothing is validated or converted, so opening times,
 * fees, counts and yes/no flags all stay as the text they were set to. The class implements
 * Serializable, and since every field is a String, an instance can be written whole with Java
 * serialization. toString prints every field for logging and debugging.
 */
package com.braletra.android.entity;

import java.io.Serializable;

/**
 * 收藏的店铺实体类
 */
public class CollectedStoreEntity implements Serializable
{
	/**
	 * Every field starts as null and stays null until its setter runs. Callers must null-check
	 * before parsing a value or comparing it.
	 */
	private String id;// 店铺id
	private String name;// 店铺名称
	private String acatar;// 图
	private String mobile;// 店铺Telephone
	private String phone;// 店铺number
	/**
	 * The morning and afternoon times are two independent strings. Nothing here checks that they
	 * are ordered or well-formed.
	 */
	private String opentime1;// 营业时间Morning
	private String opentime2;// 营业时间afternoon
	private String delivertime1;// 配送时间Morning
	private String delivertime2;// 配送时间afternoon
	/**
	 * The open state is a String rather than a boolean, so it must be compared as text. No set of
	 * allowed values is enforced here.
	 */
	private String isopen;// 营业状态
	/**
	 * Fee, count and flag fields are kept as strings with no arithmetic or defaults. Any parsing,
	 * and any handling of bad input such as a NumberFormatException, belongs to the caller.
	 */
	private String deliverfee;
	private String updeliverfee;
	private String ordercount;
	private String isfree;
	private String isvip;
	private String deliverscope;	//饭店配送范围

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

	public String getAcatar()
	{
		return acatar;
	}

	public void setAcatar(String acatar)
	{
		this.acatar = acatar;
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

	/**
	 * Joins the fields in declaration order. A null field prints as the text null instead of
	 * throwing.
	 */
	@Override
	public String toString()
	{
		return "CollectedStoreEntity [id=" + id + ", name=" + name + ", acatar=" + acatar + ", mobile=" + mobile
				+ ", phone=" + phone + ", opentime1=" + opentime1 + ", opentime2=" + opentime2
				+ ", delivertime1=" + delivertime1 + ", delivertime2=" + delivertime2 + ", isopen=" + isopen
				+ ", deliverfee=" + deliverfee + ", updeliverfee=" + updeliverfee + ", ordercount="
				+ ordercount + ", isfree=" + isfree + ", isvip=" + isvip + ", deliverscope="
				+ deliverscope + "]";
	}

	

	
	
}

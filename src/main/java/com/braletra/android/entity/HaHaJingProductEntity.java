/*
 * Holds one product's identity, price and display fields as strings, plus an int cart count and a
 * click flag, so the same object can serve as a search result and a cart row. It is Serializable
 * for passing between screens.
 */
package com.braletra.android.entity;

import java.io.Serializable;

/**
 * A product of a shop (shop_searchgoods.php rs[]) and a row of the local cart (table hahajing2).
 */
public class HaHaJingProductEntity implements Serializable
{
	/**
	 * userid and shopid tie a cart row to its owner and shop.
	 */
	private String userid;
	private String gid;
	private String shopid;
	private String name;
	private String brand;
	private String price;
	/**
	 * setmCount does not update totalprice, so any caller that changes the count must set the
	 * total again itself.
	 */
	private String totalprice; // price times count
	private String pungent;
	private String pic;
	private String spec;
	private String weight;
	private String unit;
	private String isdiscount;
	private String activity_icon;
	private int mCount; // number of this product in the cart
	/**
	 * This starts false and is written only through setClick; it has no getter.
	 */
	private boolean click = false;

	public String getUserid()
	{
		return userid;
	}

	public void setUserid(String userid)
	{
		this.userid = userid;
	}

	public String getGid()
	{
		return gid;
	}

	public void setGid(String gid)
	{
		this.gid = gid;
	}

	public String getShopid()
	{
		return shopid;
	}

	public void setShopid(String shopid)
	{
		this.shopid = shopid;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setBrand(String brand)
	{
		this.brand = brand;
	}

	public String getPrice()
	{
		return price;
	}

	public void setPrice(String price)
	{
		this.price = price;
	}

	public String getTotalprice()
	{
		return totalprice;
	}

	public void setTotalprice(String totalprice)
	{
		this.totalprice = totalprice;
	}

	public String getPungent()
	{
		return pungent;
	}

	public void setPungent(String pungent)
	{
		this.pungent = pungent;
	}

	public String getPic()
	{
		return pic;
	}

	public void setPic(String pic)
	{
		this.pic = pic;
	}

	public String getSpec()
	{
		return spec;
	}

	public void setSpec(String spec)
	{
		this.spec = spec;
	}

	public String getWeight()
	{
		return weight;
	}

	public void setWeight(String weight)
	{
		this.weight = weight;
	}

	public void setUnit(String unit)
	{
		this.unit = unit;
	}

	public String getIsdiscount()
	{
		return isdiscount;
	}

	public void setIsdiscount(String isdiscount)
	{
		this.isdiscount = isdiscount;
	}

	public String getActivity_icon()
	{
		return activity_icon;
	}

	public void setActivity_icon(String activity_icon)
	{
		this.activity_icon = activity_icon;
	}

	/**
	 * The accessors are named getmCount and setmCount because the field name starts with m.
	 */
	public int getmCount()
	{
		return mCount;
	}

	public void setmCount(int mCount)
	{
		this.mCount = mCount;
	}

	public void setClick(boolean click)
	{
		this.click = click;
	}

	@Override
	public String toString()
	{
		// This lists every field in declaration order, so a new field has to be added here by hand
		// to appear in logs.
		return "HaHaJingProductEntity [userid=" + userid + ", gid=" + gid + ", shopid=" + shopid + ", name=" + name + ", brand=" + brand + ", price=" + price + ", totalprice=" + totalprice + ", pungent=" + pungent + ", pic=" + pic + ", spec=" + spec + ", weight=" + weight + ", unit=" + unit + ", isdiscount=" + isdiscount + ", activity_icon=" + activity_icon + ", mCount=" + mCount + ", click=" + click + "]";
	}
}

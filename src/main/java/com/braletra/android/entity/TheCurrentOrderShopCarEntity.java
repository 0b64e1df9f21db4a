/*
 * Holds one goods line of the current order: id, name, picture, original and actual price,
 * discount flag and quantity, all as strings set from parsed data. Nothing here checks or computes
 * values, so a line total must be worked out by the caller.
 */
package com.braletra.android.entity;

/**
 * A goods line of the current order (user_order_now.php rt[].cartinfo[]).
 */
public class TheCurrentOrderShopCarEntity
{
	private String goodsid;
	private String goodsname;
	private String goodspic;
	private String originprice;
	/**
	 * Compared as a string, so "1" matches while 1.0 or " 1" would not.
	 */
	private String isdiscount; // "1": discounted or gift line
	private String price;
	/**
	 * Quantity is a string as well; convert before multiplying, e.g. "2" with price "3.50" gives
	 * 7.00.
	 */
	private String count;

	public void setGoodsid(String goodsid)
	{
		this.goodsid = goodsid;
	}

	public String getGoodsname()
	{
		return goodsname;
	}

	public void setGoodsname(String goodsname)
	{
		this.goodsname = goodsname;
	}

	public String getGoodspic()
	{
		return goodspic;
	}

	public void setGoodspic(String goodspic)
	{
		this.goodspic = goodspic;
	}

	public String getOriginprice()
	{
		return originprice;
	}

	public void setOriginprice(String originprice)
	{
		this.originprice = originprice;
	}

	public String getIsdiscount()
	{
		return isdiscount;
	}

	public void setIsdiscount(String isdiscount)
	{
		this.isdiscount = isdiscount;
	}

	public String getPrice()
	{
		return price;
	}

	public void setPrice(String price)
	{
		this.price = price;
	}

	public String getCount()
	{
		return count;
	}

	public void setCount(String count)
	{
		this.count = count;
	}
}

/*
 * Holds one goods line of a past order as strings, including its goods id, name, current and
 * original price, discount flag and count. It is Serializable so the lines can be passed between
 * screens.
 */
package com.braletra.android.entity;

import java.io.Serializable;

/**
 * A goods line of a past order (user_order_history.php rt[].cartinfo[]).
 */
public class HistoryOrderShoppingCarEntity implements Serializable
{
	private String goodsid;
	private String goodsname;
	/**
	 * price and originprice are separate strings, and isdiscount is not derived from comparing
	 * them; it is stored as given.
	 */
	private String price;
	private String originprice;
	private String isdiscount;
	/**
	 * The count is a string, so multiplying it by the price needs parsing first.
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

	public String getPrice()
	{
		return price;
	}

	public void setPrice(String price)
	{
		this.price = price;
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

	public String getCount()
	{
		return count;
	}

	public void setCount(String count)
	{
		this.count = count;
	}
}

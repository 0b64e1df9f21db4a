/*
 * Holds every field of the current custom order as a string, including its payment, shop, fee,
 * goods and delivery details, each set and read through plain accessors with no checks. Several
 * values come in pairs of an id and a display text, and only the text half has a getter.
 */
package com.braletra.android.entity;

/**
 * The current custom (HaFen) order (user_fansorder_now.php rt[]).
 */
public class CurrentCustomize
{
	private String code;
	private String time;
	/**
	 * paytypeid is the coded form of paytype; this class does not check that the two agree.
	 */
	private String paytypeid;
	private String paytype;
	private String shopid;
	private String shopname;
	private String shopphone;
	/**
	 * All three fee amounts are kept as raw strings, so any sum or comparison needs parsing first,
	 * and payfee is not derived from goodsfee and deliverfee here.
	 */
	private String goodsfee;
	private String deliverfee;
	private String payfee;
	/**
	 * ispayid and ispay are another coded/text pair, and so are statusid and status below.
	 */
	private String ispayid;
	private String ispay;
	private String statusid;
	private String status;
	private String goodsname;
	private String goodspic;
	private String goodsprice;
	/**
	 * The count is a string, unlike the int count of the cart product entity.
	 */
	private String count;
	private String arravitime; // from "arrivaltime"
	private String delivertype;

	public String getCode()
	{
		return code;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public String getTime()
	{
		return time;
	}

	public void setTime(String time)
	{
		this.time = time;
	}

	public void setPaytypeid(String paytypeid)
	{
		this.paytypeid = paytypeid;
	}

	public String getPaytype()
	{
		return paytype;
	}

	public void setPaytype(String paytype)
	{
		this.paytype = paytype;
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

	public String getShopphone()
	{
		return shopphone;
	}

	public void setShopphone(String shopphone)
	{
		this.shopphone = shopphone;
	}

	public String getGoodsfee()
	{
		return goodsfee;
	}

	public void setGoodsfee(String goodsfee)
	{
		this.goodsfee = goodsfee;
	}

	public String getDeliverfee()
	{
		return deliverfee;
	}

	public void setDeliverfee(String deliverfee)
	{
		this.deliverfee = deliverfee;
	}

	public String getPayfee()
	{
		return payfee;
	}

	public void setPayfee(String payfee)
	{
		this.payfee = payfee;
	}

	public void setIspayid(String ispayid)
	{
		this.ispayid = ispayid;
	}

	public String getIspay()
	{
		return ispay;
	}

	public void setIspay(String ispay)
	{
		this.ispay = ispay;
	}

	public void setStatusid(String statusid)
	{
		this.statusid = statusid;
	}

	public String getStatus()
	{
		return status;
	}

	public void setStatus(String status)
	{
		this.status = status;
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

	public String getGoodsprice()
	{
		return goodsprice;
	}

	public void setGoodsprice(String goodsprice)
	{
		this.goodsprice = goodsprice;
	}

	public String getCount()
	{
		return count;
	}

	public void setCount(String count)
	{
		this.count = count;
	}

	public String getArravitime()
	{
		return arravitime;
	}

	public void setArravitime(String arravitime)
	{
		this.arravitime = arravitime;
	}

	public String getDelivertype()
	{
		return delivertype;
	}

	public void setDelivertype(String delivertype)
	{
		this.delivertype = delivertype;
	}
}

/*
 * Holds one past custom order as strings, mirroring the current-order fields, plus a boolean for
 * whether its row is expanded. Values are stored exactly as given, and only some of them have
 * getters.
 */
package com.braletra.android.entity;

/**
 * A past custom (HaFen) order (user_fansorder_history.php rs[]).
 */
public class CurrentCustomizeHistoryEntity
{
	private String code;
	/**
	 * The field name swaps the hyphen for an underscore because a hyphen is not allowed in a Java
	 * identifier.
	 */
	private String time_hi; // from "time-hi"
	private String time;
	private String paytypeid;
	private String paytype;
	private String shopid;
	private String shopname;
	private String shopphone;
	/**
	 * goodsfee, deliverfee and payfee are separate raw strings, and none of them is computed from
	 * the others here.
	 */
	private String goodsfee;
	private String deliverfee;
	private String payfee;
	private String ispayid;
	private String ispay;
	/**
	 * statusid and status are a coded and a display form of the same state; only status is ever
	 * assigned, through setStatus, and neither has a getter.
	 */
	private String statusid;
	private String status;
	private String goodsname;
	private String goodspic;
	private String goodsprice;
	private String count;
	private String arrive;
	private String delivertype;
	/**
	 * This starts false, so every history row starts collapsed until setOpen(true) is called.
	 */
	private boolean isOpen = false; // whether the row shows its details

	public String getCode()
	{
		return code;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public String getTime_hi()
	{
		return time_hi;
	}

	public void setTime_hi(String time_hi)
	{
		this.time_hi = time_hi;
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

	public void setShopphone(String shopphone)
	{
		this.shopphone = shopphone;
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

	public void setIspay(String ispay)
	{
		this.ispay = ispay;
	}

	public void setStatusid(String statusid)
	{
		this.statusid = statusid;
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

	public String getArrive()
	{
		return arrive;
	}

	public void setArrive(String arrive)
	{
		this.arrive = arrive;
	}

	public String getDelivertype()
	{
		return delivertype;
	}

	public void setDelivertype(String delivertype)
	{
		this.delivertype = delivertype;
	}

	/**
	 * The bean pair is isOpen and setOpen, derived from the isOpen field name.
	 */
	public boolean isOpen()
	{
		return isOpen;
	}

	public void setOpen(boolean isOpen)
	{
		this.isOpen = isOpen;
	}
}

/*
 * Holds the server's answer for one submitted custom order as strings, including the order code,
 * goods name, expected arrival, count, payment status, amounts, delivery type and time. It is
 * Serializable so it can travel as an Intent extra.
 */
package com.braletra.android.entity;

import java.io.Serializable;

/**
 * The answer to a submitted custom (HaFen) order (user_fansorder.php rt); passed as extra "success".
 */
public class HaFenOrderSuccessEntity implements Serializable
{
	private String id;
	private String code;
	private String goodsname;
	private String predict; // from "arrive"
	private String count;
	private String ispay;
	private String paystatus;
	/**
	 * goods, deliver and pay are amounts kept as the strings given, and pay is not derived from
	 * the other two here.
	 */
	private String goods;
	private String deliver;
	private String pay;
	private String delivertype;
	private String time;

	public void setId(String id)
	{
		this.id = id;
	}

	public String getCode()
	{
		return code;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public String getGoodsname()
	{
		return goodsname;
	}

	public void setGoodsname(String goodsname)
	{
		this.goodsname = goodsname;
	}

	public String getPredict()
	{
		return predict;
	}

	public void setPredict(String predict)
	{
		this.predict = predict;
	}

	public String getCount()
	{
		return count;
	}

	public void setCount(String count)
	{
		this.count = count;
	}

	public void setIspay(String ispay)
	{
		this.ispay = ispay;
	}

	public String getPaystatus()
	{
		return paystatus;
	}

	public void setPaystatus(String paystatus)
	{
		this.paystatus = paystatus;
	}

	public String getGoods()
	{
		return goods;
	}

	public void setGoods(String goods)
	{
		this.goods = goods;
	}

	public String getDeliver()
	{
		return deliver;
	}

	public void setDeliver(String deliver)
	{
		this.deliver = deliver;
	}

	public String getPay()
	{
		return pay;
	}

	public void setPay(String pay)
	{
		this.pay = pay;
	}

	public String getDelivertype()
	{
		return delivertype;
	}

	public void setDelivertype(String delivertype)
	{
		this.delivertype = delivertype;
	}

	public String getTime()
	{
		return time;
	}

	public void setTime(String time)
	{
		this.time = time;
	}
}

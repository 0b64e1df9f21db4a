/*
 * Holds a current-order or history-order entry as flat String fields with getters and setters.
 * Each instance combines the order-level data (code, payment time, booking time, shop, fees,
 * payment type, status, delivery type) with the data of a single goods line (id, name, picture,
 * prices, count, discount flag). An order with several goods would therefore be split across
 * several instances or summarised by the caller. Every value is stored and returned unchanged, and
 * toString dumps all of them.
 */
package com.braletra.android.entity;

import java.io.Serializable;

/**
 * 当前订单列表 和 历史订单 的实体类
 */

public class TheCurrentOrderEntity implements Serializable
{
	/**
	 * The order code is repeated in every instance built from the same order, so it can be used to
	 * group goods lines back into one order.
	 */
	private String code; // 订单编号
	private String paytime_ymd; // 支付时间
	private String paytime_hi; // 支付时间
	private String booktime; // 预定时间
	private String shopid; // 店铺id
	private String shopname; // 店铺名称
	private String deliverfee; // 实际配送费
	private String discountfee; // 优惠金额
	/**
	 * deliverfee, discountfee, payfee, voucherFee and goodsfee are separate strings. This class
	 * never computes one from the others, so any total must be worked out, and checked, by the
	 * caller.
	 */
	private String payfee; // 支付金额

	/**
	 * The goods fields describe one item only. originprice and price let a caller show both prices
	 * when isdiscount marks a discount.
	 */
	private String goodsid; // 商品id
	private String goodsname; // 商品名称
	private String goodspic; // 商品图片
	private String originprice; // 商品原价
	private String price; // 商品折扣价
	private String count;
	private String isdiscount;
	private String shopphone;
	private String paytypeid; // 支付方式id
	private String paytype; // 支付方式
	/**
	 * statusid is the numeric code as text, while status is a separate string. The two are set
	 * independently, and nothing here keeps them in step.
	 */
	private String statusid; // 订单状态0等待付款、1支付成功、2分配订单、3订单超时、4接单、5订单已送出、6订单已送达、7已评论、8取消订单
	private String status;
	/**
	 * Delivery type is a String holding 0 or 1 per the comment. Compare it as text, and when it
	 * marks a scheduled delivery read booktime.
	 */
	private String deliverType; // 配送类型0立即配送、1预约配送
	private String voucherFee;// = 优惠券
	/**
	 * goodsfee has no inline comment and, like the other amounts, is not parsed here.
	 */
	private String goodsfee;
	
	
	public String getGoodsfee() {
		return goodsfee;
	}

	public void setGoodsfee(String goodsfee) {
		this.goodsfee = goodsfee;
	}

	public String getVoucherFee() {
		return voucherFee;
	}

	public void setVoucherFee(String voucherFee) {
		this.voucherFee = voucherFee;
	}

	public String getBooktime() {
		return booktime;
	}

	public void setBooktime(String booktime) {
		this.booktime = booktime;
	}

	public String getDeliverType() {
		return deliverType;
	}

	public void setDeliverType(String deliverType) {
		this.deliverType = deliverType;
	}

	/**
	 * No-argument constructor. Every field starts as null.
	 */
	public TheCurrentOrderEntity()
	{
		super();
	}

	public String getCode()
	{
		return code;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public String getPaytime_ymd()
	{
		return paytime_ymd;
	}

	public void setPaytime_ymd(String paytime_ymd)
	{
		this.paytime_ymd = paytime_ymd;
	}

	public String getPaytime_hi()
	{
		return paytime_hi;
	}

	public void setPaytime_hi(String paytime_hi)
	{
		this.paytime_hi = paytime_hi;
	}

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

	public String getDeliverfee()
	{
		return deliverfee;
	}

	public void setDeliverfee(String deliverfee)
	{
		this.deliverfee = deliverfee;
	}

	public String getDiscountfee()
	{
		return discountfee;
	}

	public void setDiscountfee(String discountfee)
	{
		this.discountfee = discountfee;
	}

	public String getPayfee()
	{
		return payfee;
	}

	public void setPayfee(String payfee)
	{
		this.payfee = payfee;
	}

	public String getGoodsid()
	{
		return goodsid;
	}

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

	public String getShopphone()
	{
		return shopphone;
	}

	public void setShopphone(String shopphone)
	{
		this.shopphone = shopphone;
	}
	

	public String getPaytypeid()
	{
		return paytypeid;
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

	public String getStatusid()
	{
		return statusid;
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
	
	

	/**
	 * Lists every field, including the last-declared deliverType, voucherFee and goodsfee. A null
	 * prints as null.
	 */
	@Override
	public String toString()
	{
		return "TheCurrentOrderEntity [code=" + code + ", paytime_ymd=" + paytime_ymd + ", paytime_hi="
				+ paytime_hi + ", booktime=" + booktime + ", shopid=" + shopid + ", shopname=" + shopname
				+ ", deliverfee=" + deliverfee + ", discountfee=" + discountfee + ", payfee=" + payfee
				+ ", goodsid=" + goodsid + ", goodsname=" + goodsname + ", goodspic=" + goodspic
				+ ", originprice=" + originprice + ", count=" + count + ", price=" + price + ", isdiscount="
				+ isdiscount + ", shopphone=" + shopphone + ", paytypeid=" + paytypeid + ", paytype="
				+ paytype + ", statusid=" + statusid + ", status=" + status + ", deliverType=" + deliverType
				+ ", voucherFee=" + voucherFee + ", goodsfee=" + goodsfee + "]";
	}

	
	
}

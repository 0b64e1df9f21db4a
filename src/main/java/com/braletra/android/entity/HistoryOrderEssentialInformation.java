/*
 * Holds one history order's summary: order code, pay amount, voucher amount, pay date and time,
 * shop, delivery fee, booking time, status id, delivery type, and the order's goods lines as an
 * ArrayList. It also carries isOpen, a local boolean that starts false and is not part of the
 * other data. All other values are Strings and are stored and returned unchanged, with no checks.
 * Serializable lets the whole object, list included, be passed as one unit.
 */
package com.braletra.android.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class HistoryOrderEssentialInformation implements Serializable
{

	private String code; // 订单编号
	private String payfee; // 支付金额
		/**
		 * voucherFee and its accessors sit ahead of the main field block. Declaration order has no
		 * effect on behaviour, and toString prints this field right after payfee.
		 */
		private String voucherFee;
	public String getVoucherFee() {
			return voucherFee;
		}

		public void setVoucherFee(String voucherFee) {
			this.voucherFee = voucherFee;
		}
		public String getBookTime() {
		return bookTime;
	}

	public void setBookTime(String bookTime) {
		this.bookTime = bookTime;
	}

	public String getDilivertype() {
		return dilivertype;
	}

	public void setDilivertype(String dilivertype) {
		this.dilivertype = dilivertype;
	}

	private String paytime_ymd; // 支付时间
	private String paytime_hi; // 支付时间
	private String shopid; // 店铺id
	private String shopname; // 店铺名称
	private String deliverfee; // 实际配送费
	private String bookTime;//预定时间
	/**
	 * The status codes are stored as a String. Matching them needs string equality such as
	 * "1".equals(statusid), not numeric comparison.
	 */
	private String statusid; // 订单状态0等待付款、1支付成功、2分配订单、3订单超时、4接单、5订单已送出、6订单已送达、7已评论、8取消订单
	/**
	 * setList stores the caller's list reference and getList returns that same reference. Changes
	 * made through either side are therefore visible in this object. The field is null until
	 * setList is called.
	 */
	private ArrayList<HistoryOrderShoppingCarEntity> list;
	private String dilivertype;
	/**
	 * This is the only field with an explicit default. It is false on a new instance, and within
	 * this class only setOpen changes it.
	 */
	private boolean isOpen = false;

	public boolean isOpen() {
		return isOpen;
	}

	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}

	public ArrayList<HistoryOrderShoppingCarEntity> getList() {
		return list;
	}

	public void setList(ArrayList<HistoryOrderShoppingCarEntity> list) {
		this.list = list;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getPayfee() {
		return payfee;
	}

	public void setPayfee(String payfee) {
		this.payfee = payfee;
	}

	public String getPaytime_ymd() {
		return paytime_ymd;
	}

	public void setPaytime_ymd(String paytime_ymd) {
		this.paytime_ymd = paytime_ymd;
	}

	public String getPaytime_hi() {
		return paytime_hi;
	}

	public void setPaytime_hi(String paytime_hi) {
		this.paytime_hi = paytime_hi;
	}

	public String getShopid() {
		return shopid;
	}

	public void setShopid(String shopid) {
		this.shopid = shopid;
	}

	public String getShopname() {
		return shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public String getDeliverfee() {
		return deliverfee;
	}

	public void setDeliverfee(String deliverfee) {
		this.deliverfee = deliverfee;
	}

	public String getStatusid() {
		return statusid;
	}

	public void setStatusid(String statusid) {
		this.statusid = statusid;
	}
	
	

	/**
	 * Includes list, so the output also contains the toString of each element in the list. Null
	 * fields print as null.
	 */
	@Override
	public String toString() {
		return "HistoryOrderEssentialInformation [code=" + code + ", payfee="
				+ payfee +", voucherFee="
				+ voucherFee+ ", paytime_ymd=" + paytime_ymd + ", paytime_hi="
				+ paytime_hi + ", shopid=" + shopid + ", shopname=" + shopname
				+ ", deliverfee=" + deliverfee + ", bookTime=" + bookTime
				+ ", statusid=" + statusid + ", list=" + list + ", dilivertype="
				+ dilivertype + ", isOpen=" + isOpen + "]";
	}

	/**
	 * Explicit no-argument constructor. Every String and the list stay null and isOpen stays
	 * false.
	 */
	public HistoryOrderEssentialInformation() {
		super();
	}
}

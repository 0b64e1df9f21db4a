/*
 * Holds one submitted order's identifiers, shop name, two contact strings and its price figures,
 * all as plain strings filled through the setters. Implementing Serializable lets the whole object
 * be put into an Android Bundle or Intent extra, so any field added later must also be
 * serializable.
 */
package com.braletra.android.entity;

import java.io.Serializable;

/**
 * A submitted order (user_order.php rt); passed to Back_Activity in the bundle as "cart".
 */
public class OrderEntity implements Serializable
{
	/**
	 * The order id can be set but has no getter, so code outside this class only sees the order
	 * code.
	 */
	private String orderID;
	private String orderCode;
	private String contact1;
	private String contact2;
	private String shopname;
	/**
	 * All price fields are stored exactly as set; nothing here parses, rounds or totals them, so
	 * callers must convert them to numbers before any arithmetic or comparison.
	 */
	private String totalPrice;
	private String deliverPrice;
	private String discountPrice;
	private String payPrice;
	private String voucherFee;

	public void setOrderID(String orderID)
	{
		this.orderID = orderID;
	}

	public String getOrderCode()
	{
		return orderCode;
	}

	public void setOrderCode(String orderCode)
	{
		this.orderCode = orderCode;
	}

	public String getContact1()
	{
		return contact1;
	}

	public void setContact1(String contact1)
	{
		this.contact1 = contact1;
	}

	public String getContact2()
	{
		return contact2;
	}

	public void setContact2(String contact2)
	{
		this.contact2 = contact2;
	}

	public String getShopname()
	{
		return shopname;
	}

	public void setShopname(String shopname)
	{
		this.shopname = shopname;
	}

	public String getTotalPrice()
	{
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice)
	{
		this.totalPrice = totalPrice;
	}

	public String getDeliverPrice()
	{
		return deliverPrice;
	}

	public void setDeliverPrice(String deliverPrice)
	{
		this.deliverPrice = deliverPrice;
	}

	public String getDiscountPrice()
	{
		return discountPrice;
	}

	public void setDiscountPrice(String discountPrice)
	{
		this.discountPrice = discountPrice;
	}

	public String getPayPrice()
	{
		return payPrice;
	}

	public void setPayPrice(String payPrice)
	{
		this.payPrice = payPrice;
	}

	public String getVoucherFee()
	{
		return voucherFee;
	}

	public void setVoucherFee(String voucherFee)
	{
		this.voucherFee = voucherFee;
	}
}

/*
 * Holds one discounted goods item as seven private String fields. The class declares no
 * constructor or accessors, so nothing in it sets or reads them.
 */
package com.braletra.android.entity;

import java.io.Serializable;

public class DiscountGoodsEntity implements Serializable
{
	private String goodsid; // 商品id
	private String goodsname; // 商品名称
	private String goodspic; // 商品图片
	private String originprice; // 商品原价
	private String price; // 商品折扣价
	private String count;
	private String isdiscount;
}

/*
 * Holds the server's order totals as unparsed strings, together with the list of gift goods.
 */
package com.braletra.android.entity;

import java.util.ArrayList;

/**
 * Order totals computed by the server (user_countorder.php rt).
 */
public class CalculateEntity
{
	private String goodsfee;
	private String deliver;
	private String discount;
	private String pay;
	/**
	 * setFavorableList stores the caller's list reference itself, so later changes to that list
	 * show through this object.
	 */
	private ArrayList<FavorableEntity> favorableList; // gift goods of the order

	public String getGoodsfee()
	{
		return goodsfee;
	}

	public void setGoodsfee(String goodsfee)
	{
		this.goodsfee = goodsfee;
	}

	public String getDeliver()
	{
		return deliver;
	}

	public void setDeliver(String deliver)
	{
		this.deliver = deliver;
	}

	public String getDiscount()
	{
		return discount;
	}

	public void setDiscount(String discount)
	{
		this.discount = discount;
	}

	public void setPay(String pay)
	{
		this.pay = pay;
	}

	public void setFavorableList(ArrayList<FavorableEntity> favorableList)
	{
		this.favorableList = favorableList;
	}
}

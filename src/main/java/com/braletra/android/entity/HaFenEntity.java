/*
 * Holds one custom product's id, name, picture, price, weight, order limits, timing, texts,
 * availability flag, unit and total price as strings. Because it is Serializable, it can be put
 * into an Intent as an extra.
 */
package com.braletra.android.entity;

import java.io.Serializable;

/**
 * A custom (HaFen) product (fansgoods_list.php rs[]); passed between screens as extra "hafen".
 */
public class HaFenEntity implements Serializable
{
	private String fgid;
	private String name;
	private String pic;
	private String price;
	private String weight;
	/**
	 * minorder and order are strings; any comparison against a chosen quantity must parse them
	 * first.
	 */
	private String minorder;
	private String order;
	private String time;
	private String desc;
	private String word;
	private String isopen; // "0": cannot be ordered
	private String unit;
	/**
	 * totalPrice is only set here and is not computed from price.
	 */
	private String totalPrice;

	public String getFgid()
	{
		return fgid;
	}

	public void setFgid(String fgid)
	{
		this.fgid = fgid;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getPic()
	{
		return pic;
	}

	public void setPic(String pic)
	{
		this.pic = pic;
	}

	public String getPrice()
	{
		return price;
	}

	public void setPrice(String price)
	{
		this.price = price;
	}

	public String getWeight()
	{
		return weight;
	}

	public void setWeight(String weight)
	{
		this.weight = weight;
	}

	public String getMinorder()
	{
		return minorder;
	}

	public void setMinorder(String minorder)
	{
		this.minorder = minorder;
	}

	public String getOrder()
	{
		return order;
	}

	public void setOrder(String order)
	{
		this.order = order;
	}

	public String getTime()
	{
		return time;
	}

	public void setTime(String time)
	{
		this.time = time;
	}

	public String getDesc()
	{
		return desc;
	}

	public void setDesc(String desc)
	{
		this.desc = desc;
	}

	public String getWord()
	{
		return word;
	}

	public void setWord(String word)
	{
		this.word = word;
	}

	public String getIsopen()
	{
		return isopen;
	}

	public void setIsopen(String isopen)
	{
		this.isopen = isopen;
	}

	public String getUnit()
	{
		return unit;
	}

	public void setUnit(String unit)
	{
		this.unit = unit;
	}

	public void setTotalPrice(String totalPrice)
	{
		this.totalPrice = totalPrice;
	}
}

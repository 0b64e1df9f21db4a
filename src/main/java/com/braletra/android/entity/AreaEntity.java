package com.braletra.android.entity;

/**
 * An area of a city (areabycity.php rs[]: id, name).
 */
public class AreaEntity
{
	private String areaID;
	private String areaName;

	public String getAreaID()
	{
		return areaID;
	}

	public void setAreaID(String areaID)
	{
		this.areaID = areaID;
	}

	public String getAreaName()
	{
		return areaName;
	}

	public void setAreaName(String areaName)
	{
		this.areaName = areaName;
	}
}

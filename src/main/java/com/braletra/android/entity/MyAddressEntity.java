/*
 * Holds one saved address as eleven String fields with plain getters and setters. The fields cover
 * contact name and phone, a city and an area each given as an id and a name, address text, and the
 * mDefault and mFromEdit markers. It implements Serializable so an instance can be passed whole.
 */
package com.braletra.android.entity;

import java.io.Serializable;

/**
 * 我的地址实体类
 */
public class MyAddressEntity implements Serializable
{
	/**
	 * Fields carry the m prefix, and the accessor names keep it, as in getmName and setmName. Any
	 * code that maps bean properties from getter names sees property names such as mName.
	 */
	private String mAddressID;
	private String mName;
	private String mPhone;
	/**
	 * City and area each store an id and a name separately. Nothing here keeps an id and its name
	 * consistent, so callers must set both together.
	 */
	private String mCityID;
	private String mCityName;
	private String mAreaID;
	private String mAreaName;
	private String mPreaddr;
	private String mAddress;
	/**
	 * mDefault and mFromEdit are Strings rather than booleans. No allowed values are enforced, and
	 * both are null until set.
	 */
	private String mDefault;
	private String mFromEdit;


	public String getmFromEdit() {
		return mFromEdit;
	}

	public void setmFromEdit(String mFromEdit) {
		this.mFromEdit = mFromEdit;
	}

	public String getmDefault() {
		return mDefault;
	}

	public void setmDefault(String mDefault) {
		this.mDefault = mDefault;
	}

	public String getmAddressID() {
		return mAddressID;
	}

	public void setmAddressID(String mAddressID) {
		this.mAddressID = mAddressID;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public String getmPhone() {
		return mPhone;
	}

	public void setmPhone(String mPhone) {
		this.mPhone = mPhone;
	}

	public String getmCityID() {
		return mCityID;
	}

	public void setmCityID(String mCityID) {
		this.mCityID = mCityID;
	}

	public String getmCityName() {
		return mCityName;
	}

	public void setmCityName(String mCityName) {
		this.mCityName = mCityName;
	}

	public String getmAreaID() {
		return mAreaID;
	}

	public void setmAreaID(String mAreaID) {
		this.mAreaID = mAreaID;
	}

	public String getmAreaName() {
		return mAreaName;
	}

	public void setmAreaName(String mAreaName) {
		this.mAreaName = mAreaName;
	}

	public String getmPreaddr() {
		return mPreaddr;
	}

	public void setmPreaddr(String mPreaddr) {
		this.mPreaddr = mPreaddr;
	}

	public String getmAddress() {
		return mAddress;
	}

	public void setmAddress(String mAddress) {
		this.mAddress = mAddress;
	}
	
	
}

/*
 * Holds one product's display data as twelve String fields: id, name, brand, price, spec, weight,
 * unit, mPungent, picture, description, mLike and mIslike. Each field has a getter and setter that
 * store and return the value unchanged. It implements Serializable so the whole record can be
 * passed as one unit.
 */
package com.braletra.android.entity;

import java.io.Serializable;

public class ProductShow_Info implements Serializable {
	/**
	 * Price and weight are kept as text. Callers convert them themselves and must handle a null or
	 * a malformed value.
	 */
	private String mGoodID;
	private String mGoodName;
	private String mBrand;
	private String mPrice;
	private String mSpec;
	private String mWeight;
	private String mUnit;
	private String mPungent;
	private String mPicture;
	private String mDesc;
	public String getmGoodID() {
		return mGoodID;
	}
	public void setmGoodID(String mGoodID) {
		this.mGoodID = mGoodID;
	}
	public String getmGoodName() {
		return mGoodName;
	}
	public void setmGoodName(String mGoodName) {
		this.mGoodName = mGoodName;
	}
	public String getmBrand() {
		return mBrand;
	}
	public void setmBrand(String mBrand) {
		this.mBrand = mBrand;
	}
	public String getmPrice() {
		return mPrice;
	}
	public void setmPrice(String mPrice) {
		this.mPrice = mPrice;
	}
	public String getmSpec() {
		return mSpec;
	}
	public void setmSpec(String mSpec) {
		this.mSpec = mSpec;
	}
	public String getmWeight() {
		return mWeight;
	}
	public void setmWeight(String mWeight) {
		this.mWeight = mWeight;
	}
	public String getmUnit() {
		return mUnit;
	}
	public void setmUnit(String mUnit) {
		this.mUnit = mUnit;
	}
	public String getmPungent() {
		return mPungent;
	}
	public void setmPungent(String mPungent) {
		this.mPungent = mPungent;
	}
	public String getmPicture() {
		return mPicture;
	}
	public void setmPicture(String mPicture) {
		this.mPicture = mPicture;
	}
	public String getmDesc() {
		return mDesc;
	}
	public void setmDesc(String mDesc) {
		this.mDesc = mDesc;
	}
	/**
	 * The mLike and mIslike accessors come before their fields, which are declared at the end of
	 * the class. Java allows this, and it does not affect behaviour.
	 */
	public String getmLike() {
		return mLike;
	}
	public void setmLike(String mLike) {
		this.mLike = mLike;
	}
	public String getmIslike() {
		return mIslike;
	}
	public void setmIslike(String mIslike) {
		this.mIslike = mIslike;
	}
	/**
	 * These two fields also start as null. Serialization includes them like the fields declared at
	 * the top.
	 */
	private String mLike;
	private String mIslike;
}

/*
 * Holds one city entry's id, name, city code and alpha value as Strings, with plain getters and
 * setters, and implements Android's Parcelable interface. The Parcelable methods are
 * describeContents and writeToParcel, which are shown below.
 */
package com.braletra.android.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class city_info implements Parcelable {
	/**
	 * Each hot_city_ field is null until its setter runs. No format is checked on the code or the
	 * alpha value.
	 */
	private String hot_city_id;
	private String hot_city_name;
	private String hot_city_citycode;
	private String hot_city_alpha;
	
	public String getHot_city_id() {
		return hot_city_id;
	}
	public void setHot_city_id(String hot_city_id) {
		this.hot_city_id = hot_city_id;
	}
	public String getHot_city_name() {
		return hot_city_name;
	}
	public void setHot_city_name(String hot_city_name) {
		this.hot_city_name = hot_city_name;
	}
	public String getHot_city_citycode() {
		return hot_city_citycode;
	}
	public void setHot_city_citycode(String hot_city_citycode) {
		this.hot_city_citycode = hot_city_citycode;
	}
	public String getHot_city_alpha() {
		return hot_city_alpha;
	}
	public void setHot_city_alpha(String hot_city_alpha) {
		this.hot_city_alpha = hot_city_alpha;
	}
	/**
	 * Returning 0 tells Parcelable that the contents hold no special objects such as file
	 * descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
	
}

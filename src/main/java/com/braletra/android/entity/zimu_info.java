/*
 * Holds one city entry as five Strings: the province and the zimu_city_ id, name, city code and
 * alpha value, each with a plain getter and setter. The city fields match city_info's under
 * different names, but this class is Serializable rather than Parcelable, so it travels through
 * Java serialization instead.
 */
package com.braletra.android.entity;

import java.io.Serializable;

public class zimu_info implements Serializable {
	/**
	 * province is the only field without the zimu_city_ prefix. Every field is stored and returned
	 * unchanged and starts as null.
	 */
	private String province;
	private String zimu_city_id;
	private String zimu_city_name;
	private String zimu_city_citycode;
	private String zimu_city_alpha;
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getZimu_city_id() {
		return zimu_city_id;
	}
	public void setZimu_city_id(String zimu_city_id) {
		this.zimu_city_id = zimu_city_id;
	}
	public String getZimu_city_name() {
		return zimu_city_name;
	}
	public void setZimu_city_name(String zimu_city_name) {
		this.zimu_city_name = zimu_city_name;
	}
	public String getZimu_city_citycode() {
		return zimu_city_citycode;
	}
	public void setZimu_city_citycode(String zimu_city_citycode) {
		this.zimu_city_citycode = zimu_city_citycode;
	}
	public String getZimu_city_alpha() {
		return zimu_city_alpha;
	}
	public void setZimu_city_alpha(String zimu_city_alpha) {
		this.zimu_city_alpha = zimu_city_alpha;
	}
}

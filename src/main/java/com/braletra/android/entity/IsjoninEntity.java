/*
 * Holds three join-permission flags as strings, where, per the field comments, 1 means yes and 0
 * means no. Unlike the other entity classes shown, it implements neither Serializable nor
 * Parcelable.
 */
package com.braletra.android.entity;

public class IsjoninEntity {
	
	/**
	 * The flags stay Strings, so callers test them with "1".equals(...). A null value means the
	 * flag was never set.
	 */
	private String joinclose;//是否要求会员注册，1是 0否
	private String joindealer;//是否能成为配送员，1是 0否
	private String joinsale;//是否能成为销售员，1是 0否
	public String getJoinclose() {
		return joinclose;
	}
	public void setJoinclose(String joinclose) {
		this.joinclose = joinclose;
	}
	public String getJoindealer() {
		return joindealer;
	}
	public void setJoindealer(String joindealer) {
		this.joindealer = joindealer;
	}
	public String getJoinsale() {
		return joinsale;
	}
	public void setJoinsale(String joinsale) {
		this.joinsale = joinsale;
	}
	
	@Override
	public String toString() {
		return "IsjoninEntity [joinclose=" + joinclose + ", joindealer="
				+ joindealer + ", joinsale=" + joinsale + "]";
	}
	
}

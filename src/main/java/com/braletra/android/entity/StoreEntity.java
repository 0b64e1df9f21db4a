package com.braletra.android.entity;

/**
 * 附近的店铺 (shopnear.php): the shop fields of CollectedStoreEntity, its picture under the name
 * "avatar", its position and its distance.
 */
public class StoreEntity extends CollectedStoreEntity {
	private String baidux;
	private String baiduy;
	private int distance; // metres

	public String getAvatar() {
		return getAcatar();
	}

	public void setAvatar(String avatar) {
		setAcatar(avatar);
	}

	public void setBaidux(String baidux) {
		this.baidux = baidux;
	}

	public void setBaiduy(String baiduy) {
		this.baiduy = baiduy;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}
}

// Stand-in for the map SDK's UiSettings: gesture and compass switches, kept as set.
package com.baidu.mapapi.map;

/**
 * Flags are only stored and nothing reads them, so unlike the SDK no gesture or compass changes.
 */
public class UiSettings {

	private boolean mCompassEnabled = true;
	private boolean mOverlookingGesturesEnabled = true;
	private boolean mRotateGesturesEnabled = true;
	private boolean mZoomGesturesEnabled = true;

	UiSettings() {
	}

	public void setCompassEnabled(boolean enabled) {
		mCompassEnabled = enabled;
	}

	public void setOverlookingGesturesEnabled(boolean enabled) {
		mOverlookingGesturesEnabled = enabled;
	}

	public void setRotateGesturesEnabled(boolean enabled) {
		mRotateGesturesEnabled = enabled;
	}

	public void setZoomGesturesEnabled(boolean enabled) {
		mZoomGesturesEnabled = enabled;
	}
}

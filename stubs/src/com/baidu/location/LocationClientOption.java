// Stand-in for the map SDK's LocationClientOption: location settings, kept as set (the stand-in fix does
// not depend on them).
package com.baidu.location;

public class LocationClientOption {

	private boolean mOpenGps;
	private String mCoorType;
	private int mScanSpan;
	private String mAddrType;
	private boolean mIsNeedAddress;

	public void setOpenGps(boolean openGps) {
		mOpenGps = openGps;
	}

	public void setCoorType(String coorType) {
		mCoorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		mScanSpan = scanSpan;
	}

	public void setAddrType(String addrType) {
		mAddrType = addrType;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		mIsNeedAddress = isNeedAddress;
	}
}

// Stand-in for the map SDK's BaiduMapNavigation: this device has no map app that navigates, so the web
// navigation reports BaiduMapAppNotSupportNaviException and the app navigation does nothing.
package com.baidu.mapapi.navi;

import android.content.Context;

public class BaiduMapNavigation {

	public static void openWebBaiduMapNavi(NaviParaOption para, Context context)
			throws BaiduMapAppNotSupportNaviException {
		throw new BaiduMapAppNotSupportNaviException("no navigation app on this device");
	}

	public static void openBaiduMapNavi(NaviParaOption para, Context context) {
	}
}

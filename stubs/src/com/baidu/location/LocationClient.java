// Stand-in for the map SDK's LocationClient: there is no location engine here. start() and
// requestLocation() each report one fix to the registered listeners on the main thread. The fix comes
// from the system property stub.location = "lat,lon,city,cityCode,province" (Beijing by default).
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {

	private static final String DEFAULT_FIX = "39.915,116.404,北京市,131,北京市";
	private static final float RADIUS = 30.0f;
	private static final float DIRECTION = 0.0f;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption;
	private boolean mStarted = false;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void start() {
		mStarted = true;
		reportFix();
	}

	/** After stop, fixes still queued are not delivered. */
	public void stop() {
		mStarted = false;
	}

	public void requestLocation() {
		reportFix();
	}

	private void reportFix() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!mStarted) {
					return;
				}
				String[] fix = System.getProperty("stub.location", DEFAULT_FIX).split(",");
				BDLocation location = new BDLocation(Double.parseDouble(fix[0]),
						Double.parseDouble(fix[1]), RADIUS, DIRECTION, fix[2], fix[3], fix[4]);
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}
}

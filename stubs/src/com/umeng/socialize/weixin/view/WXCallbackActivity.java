// Stand-in for the social-share SDK's WXCallbackActivity: the screen a messenger app calls back into;
// with no messenger here it has nothing to handle and closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}

/*
 * Declares an activity whose whole behaviour comes from the Umeng WXCallbackActivity.
 */
package com.example.umengwixin.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity{
	
	}

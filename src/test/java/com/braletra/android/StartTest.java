/*
 * Drives the app's launch flow under Robolectric against the stub server: the start screen's
 * picture, the first-run guide, the tab screen's help overlays, the Home screen's ad gallery and
 * the Join tab's login prompt. The test builds several Start_Activity instances in turn within one
 * application, so the flags that earlier steps write to the "config" preferences (GuideFirst,
 * HomeFirst) decide where later launches go, and the steps must stay in this order.
 */
package com.braletra.android;

import static com.braletra.android.TestSupport.next;
import static com.braletra.android.TestSupport.server;
import static com.braletra.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;


import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.braletra.android.gallery.MyAdGallery;
import com.braletra.http.helper.ConnectionManager;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstRunGoesThroughTheGuideToTheTabsAndHome() {
		StubServer s = server();
		// Clearing the recorded requests lets s.last below see only what this test's screens sent.
		s.clearRequests();
		Start_Activity start = Robolectric.buildActivity(Start_Activity.class).setup().get();
		// The start picture arrives on another thread; waitFor idles the looper until it is set as
		// a bitmap, and only then does a click open the info page for ad-100.
		waitFor(() -> start.findViewById(R.id.start_activity_pic).getBackground() instanceof BitmapDrawable);
		start.findViewById(R.id.start_activity_pic).performClick();
		Intent info = shadowOf(start).getNextStartedActivity();
		assertEquals(StartActivityInfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals(StubServer.page("ad-100"), info.getStringExtra("urlInfo"));

		Start_Activity again = Robolectric.buildActivity(Start_Activity.class).setup().get();
		// Advancing the main looper by 2.1 s runs the start screen's delayed hand-off, which on
		// this first run opens the guide.
		ShadowLooper.idleMainLooper(2100, java.util.concurrent.TimeUnit.MILLISECONDS);
		WelcomeActivity guide = next(again, WelcomeActivity.class);
		guide.onClick(null);
		// Reading with a default of true proves the guide stored GuideFirst as false, rather than
		// leaving it unset.
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE)
				.getBoolean("GuideFirst", true));
		TabHostActivity tabs = next(guide, TabHostActivity.class);
		for (int help : new int[] { R.id.helpImage1, R.id.helpImage2, R.id.helpImage3 }) {
			View image = tabs.findViewById(help);
			assertEquals(View.VISIBLE, image.getVisibility());
			// A single ACTION_DOWN at (1,1) hides each overlay; no ACTION_UP is sent.
			image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
			assertEquals(View.GONE, image.getVisibility());
		}
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE)
				.getBoolean("HomeFirst", true));

		Start_Activity later = Robolectric.buildActivity(Start_Activity.class).setup().get();
		// With both flags now false, the same 2.1 s wait leads straight to the tabs instead of the
		// guide.
		ShadowLooper.idleMainLooper(2100, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertEquals(TabHostActivity.class.getName(),
				shadowOf(later).getNextStartedActivity().getComponent().getClassName());

		// The Home tab's screen is built from the intent its tab spec holds, so it can be driven
		// and inspected on its own.
		Intent homeIntent = shadowOf(shadowOf(tabs.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		Home_Activity home = Robolectric.buildActivity(Home_Activity.class, homeIntent).setup().get();
		assertEquals("北京", ((TextView) home.findViewById(R.id.text_city)).getText().toString());
		MyAdGallery gallery = (MyAdGallery) home.findViewById(R.id.adgallery);
		// Waits for the ad list to fill the gallery and for the update check to be sent, since
		// both answer on other threads.
		waitFor(() -> gallery.getCount() > 0 && s.last("updateapp.php") != null);
		assertEquals("131", s.last("ad_list.php").param("city_id"));
		// the requests share one thread pool, still open after them
		assertSame(ConnectionManager.getInstance(), ConnectionManager.getInstance());
		assertFalse(ConnectionManager.getInstance().isCurrentTaskStop());
		// Clicking the first gallery item opens the ad page for ad-1.
		gallery.performItemClick(gallery.getSelectedView(), 0, 0);
		Intent ad = shadowOf(home).getNextStartedActivity();
		assertEquals(Advertisement_one_Activity.class.getName(), ad.getComponent().getClassName());
		assertEquals(StubServer.page("ad-1"), ad.getStringExtra("url"));

		// logged out, the Join tab asks for the login; backing out of it lands on Home, not on the prompt
		shadowOf(tabs).clearNextStartedActivities();
		tabs.findViewById(R.id.radio_button1).performClick();
		Login_Activity prompt = next(tabs, Login_Activity.class);
		prompt.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		TabHostActivity back = next(prompt, TabHostActivity.class);
		assertEquals("Home", back.getTabHost().getCurrentTabTag());
		assertNull(shadowOf(back).getNextStartedActivity());
		// the first tabs' Join is not left checked: a second tap asks for the login again
		tabs.findViewById(R.id.radio_button1).performClick();
		next(tabs, Login_Activity.class);
	}
}

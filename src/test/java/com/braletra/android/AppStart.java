package com.braletra.android;

import static com.braletra.android.TestSupport.server;
import static com.braletra.android.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import com.braletra.android.gallery.MyAdGallery;

/**
 * The app's start (README): Start_Activity with the stand-in server, then the screens the app itself
 * starts (the first-run guide, the tabs, the Home tab's screen). Prints each screen's texts and saves a
 * PNG of each under target/screens/. Not part of the test suite: run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void run() throws Exception {
		server();
		Start_Activity start = Robolectric.buildActivity(Start_Activity.class).setup().get();
		waitFor(() -> start.findViewById(R.id.start_activity_pic).getBackground() instanceof BitmapDrawable);
		show(start, "1-start");
		ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
		Activity screen = follow(start, "2-guide");
		if (screen instanceof WelcomeActivity) {
			((WelcomeActivity) screen).onClick(null);
			screen = follow(screen, "3-tabs");
		}
		Intent home = shadowOf(shadowOf(((TabHostActivity) screen).getTabHost()).getCurrentTabSpec())
				.getContentAsIntent();
		Home_Activity homeScreen = Robolectric.buildActivity(Home_Activity.class, home).setup().get();
		MyAdGallery gallery = (MyAdGallery) homeScreen.findViewById(R.id.adgallery);
		waitFor(() -> gallery.getCount() > 0);
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		show(homeScreen, "4-home");
	}

	private static Activity follow(Activity from, String name) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		Activity next = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		show(next, name);
		return next;
	}

	private static void show(Activity a, String name) throws Exception {
		ShadowLooper.idleMainLooper();
		System.out.println("== " + a.getClass().getSimpleName() + " (" + TestSupport.screenshot(a, name) + ")");
		System.out.print(TestSupport.texts(a));
	}
}

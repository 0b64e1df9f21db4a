/*
 * Drives the city picker under Robolectric against the test server. The "stub.location" system
 * property sets the located city, and City_Activity is opened either from the Home tab or from the
 * tab host's mismatch dialog. The tests check what the picker writes to the "city" and
 * "jpush_data" preferences, its activity result and the JPush tags. The first test also hands the
 * result back to the stopped Home screen and checks that Home's next ad request carries the new
 * city code.
 */
package com.braletra.android;

import static com.braletra.android.TestSupport.server;
import static com.braletra.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.concurrent.TimeUnit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import com.braletra.android.entity.zimu_info;
import com.braletra.android.view.MyLetterListView;
import com.braletra.application.DataApplication;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class CityTest {

	/**
	 * System properties are JVM-wide, so a location set by one test would otherwise still be read
	 * by the next one.
	 */
	@After
	public void noFix() {
		System.clearProperty("stub.location");
	}

	/**
	 * Opens the app's private preferences by file name on the Robolectric application, which is
	 * the same store the screens write to.
	 */
	private static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** The letter shown in the centred overlay window, or null while it is hidden. */
	private static String overlay(City_Activity a) {
		// The letter overlay is added through the window manager rather than to the activity's
		// layout, so it is found among the windows Robolectric's window manager holds; the first
		// visible TextView among them wins.
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(a.getSystemService(City_Activity.WINDOW_SERVICE))).getViews())
			if (v instanceof TextView && v.getVisibility() == View.VISIBLE)
				return ((TextView) v).getText().toString();
		// Null means the overlay has been hidden or removed, which is what the delayed hide after
		// a letter touch should leave.
		return null;
	}

	@Test
	public void chooseACityFromHomeWithTheLetterBarAndHomeShowsIt() {
		// The server must be up before the tab host starts, because the location lookup and the
		// list requests go to it.
		server();
		DataApplication.mFirstTime = false;
		// The fields are comma-separated: latitude, longitude, city, city code (257), province.
		// The picker later saves the chosen city's code the same way, as 340 or 289.
		System.setProperty("stub.location", "23.129,113.264,广州市,257,广东省");
		TabHostActivity tabs = Robolectric.buildActivity(TabHostActivity.class).setup().get();
		// The located city reaches DataApplication.mCity asynchronously, and both Home and the
		// picker read it from there.
		waitFor(() -> "广州市".equals(DataApplication.mCity));
		// Robolectric does not run tab content, so the Home tab's intent is taken from the current
		// tab spec and its activity is built by hand.
		Intent homeIntent = shadowOf(shadowOf(tabs.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		ActivityController<Home_Activity> homeController = Robolectric.buildActivity(Home_Activity.class, homeIntent).setup();
		Home_Activity home = homeController.get();
		home.findViewById(R.id.home_layout_city).performClick();
		// The request intent is kept so that the picker's result can be handed back to Home
		// against the same request at the end.
		Intent toCity = shadowOf(home).getNextStartedActivityForResult().intent;
		// Pausing and stopping Home mirrors the picker covering it, which makes the later restart,
		// result delivery and resume happen in Android's order.
		homeController.pause().stop();

		City_Activity city = Robolectric.buildActivity(City_Activity.class, toCity).setup().get();
		assertEquals("广州市", ((TextView) city.findViewById(R.id.text_city1)).getText().toString());
		ListView hot = (ListView) city.findViewById(R.id.list_hot_city);
		ListView all = (ListView) city.findViewById(R.id.list_zimi_city);
		// Both lists get their adapters only after the server has answered, so the adapters are
		// null until then.
		waitFor(() -> hot.getAdapter() != null && all.getAdapter() != null);
		assertEquals(4, hot.getAdapter().getCount());
		assertEquals(13, all.getAdapter().getCount());
		assertTrue(TestSupport.texts(city).contains("B\n北京\n"));

		MyLetterListView bar = (MyLetterListView) city.findViewById(R.id.cityLetterListView);
		// The bar holds 26 equal letter bands, and 18.5/26 of its height is the middle of band 18
		// counted from 0, the 19th letter, S. For example, with a height of 520 the touch lands at
		// y = 370.
		float yOfS = bar.getHeight() * 18.5f / 26;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, yOfS, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, yOfS, 0));
		// The touch selects the first row under S, and the row before it belongs to N, so the list
		// holds no rows for the letters in between.
		int first = all.getSelectedItemPosition();
		assertEquals("S", ((zimu_info) all.getItemAtPosition(first)).getZimu_city_alpha());
		assertEquals("N", ((zimu_info) all.getItemAtPosition(first - 1)).getZimu_city_alpha());
		assertEquals("S", overlay(city));
		// The overlay appears at once and is hidden after a delay; idling the main looper for 1.5
		// s runs that delayed hide.
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		assertNull(overlay(city));

		// The row right after the selected S row is the first city under S.
		assertEquals("深圳", ((zimu_info) all.getItemAtPosition(first + 1)).getZimu_city_name());
		shadowOf(all).performItemClick(first + 1);
		assertTrue(city.isFinishing());
		// The pick is written to two preference files: "city" holds the name and code, and
		// "jpush_data" holds the name and province.
		assertEquals("深圳", prefs("city").getString("cityid", null));
		assertEquals("340", prefs("city").getString("citycode", null));
		assertEquals("深圳", prefs("jpush_data").getString("name", null));
		assertEquals("广东省", prefs("jpush_data").getString("province", null));
		// The tags become the province and the city name; a Set compares without regard to order.
		assertEquals(new LinkedHashSet<String>(Arrays.asList("广东省", "深圳")), JPushInterface.getTags());
		// The picker answers with result code 20, and the code travels under the extra key
		// "ctiyCode" exactly as written.
		assertEquals(20, shadowOf(city).getResultCode());
		assertEquals("340", shadowOf(city).getResultIntent().getStringExtra("ctiyCode"));

		// With the log cleared, any ad_list.php request found afterwards can only have come from
		// Home's refresh.
		server().clearRequests();
		homeController.restart();
		// The result is delivered between restart and resume, the way Android calls
		// onActivityResult before onResume.
		shadowOf(home).receiveResult(toCity, 20, shadowOf(city).getResultIntent());
		homeController.resume();
		assertEquals("深圳", ((TextView) home.findViewById(R.id.text_city)).getText().toString());
		// The ad request is sent off the main thread, so the test polls for it before reading its
		// city_id.
		waitFor(() -> server().last("ad_list.php") != null);
		assertEquals("340", server().last("ad_list.php").param("city_id"));
	}

	@Test
	public void theTabsOfferTheCityPickerOnlyWhenTheLocatedCityDiffers() {
		server();
		// Emptying the "city" file makes the saved city fall back to the default.
		prefs("city").edit().clear().commit();
		DataApplication.mFirstTime = true;
		// An empty code lets the wait below see the located code 131 arrive.
		DataApplication.mCityCode = "";
		// located 北京市, saved 北京 (the default): no question
		Robolectric.buildActivity(TabHostActivity.class).setup();
		waitFor(() -> "131".equals(DataApplication.mCityCode));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		System.setProperty("stub.location", "31.230,121.473,上海市,289,上海市");
		TabHostActivity tabs = Robolectric.buildActivity(TabHostActivity.class).setup().get();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("定位城市与您选择城市不符？", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The dialog's click runs through the main looper, so the looper is idled before checking
		// that the dialog closed and the picker was started.
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		Intent toCity = shadowOf(tabs).getNextStartedActivityForResult().intent;
		assertEquals(City_Activity.class.getName(), toCity.getComponent().getClassName());

		// the hot cities come through HttpClientHelper and JsonHelper
		City_Activity city = Robolectric.buildActivity(City_Activity.class, toCity).setup().get();
		ListView hot = (ListView) city.findViewById(R.id.list_hot_city);
		waitFor(() -> hot.getAdapter() != null);
		// Hot-city rows are maps, and row 1 carries the name under "name".
		assertEquals("上海", ((java.util.Map<?, ?>) hot.getItemAtPosition(1)).get("name"));
		shadowOf(hot).performItemClick(1);
		assertEquals("上海", prefs("city").getString("cityid", null));
		assertEquals("289", prefs("city").getString("citycode", null));
		assertEquals("289", prefs("jpush_data").getString("cityCode", null));
		assertEquals(new LinkedHashSet<String>(Arrays.asList("上海市", "上海")), JPushInterface.getTags());

		// no fix yet: the current city is a placeholder and tapping it keeps the screen
		DataApplication.mCity = "";
		// Built with no intent while mCity is empty, so the picker has no located city to show.
		City_Activity none = Robolectric.buildActivity(City_Activity.class).setup().get();
		TextView current = (TextView) none.findViewById(R.id.text_city1);
		assertEquals("当前暂无定位信息", current.getText().toString());
		current.performClick();
		// Tapping the placeholder neither picks a city nor finishes the screen.
		assertFalse(none.isFinishing());
	}
}

/*
 * Robolectric tests that drive the shop screens against the stub server from TestSupport: the map
 * of nearby shops, the nearby list, a shop's front page, favourite shops and nearby promotions.
 * They check the requests the server recorded, the intents started, and the dialogs and toasts
 * shown. Most tests call server() first, then loginAs or locate to set the user and the location
 * fix, which the app keeps in DataApplication statics. Because answers arrive asynchronously, the
 * tests poll with waitFor before asserting on views. Helpers at the end read map overlays, list
 * rows and the latest toast, and refresh fires a pull-to-refresh the way a released pull would.
 */
package com.braletra.android;

import static com.braletra.android.TestSupport.loginAs;
import static com.braletra.android.TestSupport.server;
import static com.braletra.android.TestSupport.texts;
import static com.braletra.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.braletra.android.adapter.CollectedStoreAdapter;
import com.braletra.android.entity.CollectedStoreEntity;
import com.braletra.android.entity.HaHaJingProductEntity;
import com.braletra.android.entity.StoreEntity;
import com.braletra.application.DataApplication;
import com.braletra.sqlite.util.DBDao;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import stubserver.Request;
import stubserver.ShopScripts;
import stubserver.StubServer;

/**
 * The tests share static state: DataApplication fields, the stub server's favourites and recorded
 * requests, and shared preferences. So a test resets what it later asserts on, for example by
 * clearing requests or emptying mCityCode first.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	// ---- the map ----

	@Test
	public void mapShowsTheShopsInViewWithTheirIconsAndThePopupEntersOrCalls() throws Exception {
		StubServer s = server();
		// Drops requests recorded by earlier tests, so s.last below can only return this test's
		// shopbymap.php query.
		s.clearRequests();
		Robolectric.buildActivity(Query_store_Activity.class).setup().destroy(); // first visit, left before the help picture is touched
		Query_store_Activity map = Robolectric.buildActivity(Query_store_Activity.class).setup().get();
		// first visit: the help picture covers the map until it is touched
		View help = map.findViewById(R.id.mapViewHelpImageView);
		// The second build must still show the help picture, so leaving the first visit without a
		// tap does not count as having seen it.
		assertEquals(View.VISIBLE, help.getVisibility());
		help.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		help.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0)); // a tap ends with an up
		MapView mapView = (MapView) map.findViewById(R.id.baidumap);
		// The markers helper only counts markers whose title contains "&", so this waits for shop
		// markers, not for any other overlay.
		waitFor(() -> markers(mapView).size() > 0);

		// The stub fix lies at latitude 39.915, longitude 116.404. The map centres on it and the
		// location layer carries the same point.
		LatLng fix = mapView.getMap().getMapStatus().target;
		assertEquals(39.915, fix.latitude, 1e-9);
		assertEquals(116.404, mapView.getMap().getLocationData().longitude, 1e-9);
		// The query sends the visible bounds as south-west and north-east corners, with x as
		// longitude and y as latitude. The fix must lie strictly inside, e.g. swx < 116.404 < nex.
		Request r = s.last("shopbymap.php");
		assertTrue(Double.parseDouble(r.param("baiduswx")) < 116.404 && Double.parseDouble(r.param("baidunex")) > 116.404);
		assertTrue(Double.parseDouble(r.param("baiduswy")) < 39.915 && Double.parseDouble(r.param("baiduney")) > 39.915);
		// the four shops near the fix; 5 (3 km away) and 6 are outside the view
		assertEquals(Arrays.asList("1", "2", "3", "4"), shopIds(mapView));
		// The icons are compared by identity through the marker's private mIcon field, so each
		// shop type must reuse the activity's icon field.
		assertSame(map.mVipShopIcon, icon(marker(mapView, "1"))); // VIP
		assertSame(map.mOnlineShopIcon, icon(marker(mapView, "2"))); // online shop
		assertSame(map.mConsignmentShopIcon, icon(marker(mapView, "3"))); // consignment point
		// the map moves a little: the same shops come again and each keeps one marker
		Marker before = marker(mapView, "1");
		// Shifting the centre by 0.0002 degrees sets off a new query for the same shops. The wait
		// looks for a new marker object for shop 1, and the count of 4 then shows the old markers
		// were replaced rather than stacked.
		mapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(39.9152, 116.4042)));
		waitFor(() -> marker(mapView, "1") != before);
		assertEquals(4, markers(mapView).size());

		// consignment point: the popup says so and its icon calls the shop
		mapView.getMap().performMarkerClick(marker(mapView, "3"));
		assertEquals("南池子代售点", text(mapView, R.id.storeName));
		assertEquals("代售-不支持配送,请直接到店购买", text(mapView, R.id.isVip));
		// For a consignment point the popup's R.id.into icon starts ACTION_CALL with the shop's
		// tel: number instead of opening the shop.
		mapView.findViewById(R.id.into).performClick();
		Intent call = shadowOf(map).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:010-65120003", call.getDataString());
		mapView.getMap().performMarkerClick(marker(mapView, "3")); // a second tap hides it
		assertEquals(View.GONE, mapView.findViewById(R.id.layout).getVisibility());

		// VIP online shop: its icon enters the shop
		mapView.getMap().performMarkerClick(marker(mapView, "1"));
		// Tapping another shop's marker brings the hidden popup back with that shop's details.
		assertEquals(View.VISIBLE, mapView.findViewById(R.id.layout).getVisibility());
		assertEquals("VIP网店-支持配送,货品齐全", text(mapView, R.id.isVip));
		mapView.findViewById(R.id.into).performClick();
		Intent shop = shadowOf(map).getNextStartedActivity();
		// Entering a shop starts Convenience_Store_Activity with the shop id in the "shopid"
		// extra.
		assertEquals(Convenience_Store_Activity.class.getName(), shop.getComponent().getClassName());
		assertEquals("1", shop.getStringExtra("shopid"));
	}

	@Test
	public void mapRoutesToTheShopSearchesAnAddressAndSwitchesToTheList() {
		StubServer s = server();
		s.clearRequests();
		// Setting this first-visit flag to false in the config preferences keeps the help picture
		// from covering the map in this test.
		config("BaiduMapFirst");
		Query_store_Activity map = Robolectric.buildActivity(Query_store_Activity.class).setup().get();
		MapView mapView = (MapView) map.findViewById(R.id.baidumap);
		waitFor(() -> markers(mapView).size() > 0);

		mapView.getMap().performMarkerClick(marker(mapView, "2"));
		// The popup's walk icon opens the route panel, whose three buttons are tried in turn
		// below.
		mapView.findViewById(R.id.walk).performClick();
		assertEquals(View.VISIBLE, map.findViewById(R.id.routeSearchLayout).getVisibility());
		// Each search must leave exactly one polyline, from the fix (latitude 39.915) to shop 2 at
		// 39.9130, 116.4010.
		for (int button : new int[] { R.id.walkingSearch, R.id.busSearch, R.id.drivingSearch }) {
			List<Polyline> before = routes(mapView);
			map.findViewById(button).performClick();
			// before holds the previous route, so the wait only ends on a newly drawn polyline and
			// the old one must have been removed.
			waitFor(() -> routes(mapView).size() == 1 && !before.contains(routes(mapView).get(0)));
			List<LatLng> points = routes(mapView).get(0).getPoints();
			assertEquals(39.915, points.get(0).latitude, 1e-9);
			assertEquals(39.9130, points.get(points.size() - 1).latitude, 1e-9);
			assertEquals(116.4010, points.get(points.size() - 1).longitude, 1e-9);
		}

		// city + address search: the map moves to the found place, marks it and asks for the shops there
		map.findViewById(R.id.searchButton).performClick();
		assertEquals(View.VISIBLE, map.findViewById(R.id.hideView).getVisibility());
		((EditText) map.findViewById(R.id.searchCity)).setText("北京市");
		((EditText) map.findViewById(R.id.searchAddress)).setText("东单北大街1号");
		s.clearRequests();
		// The place search uses city plus address; the title of the found marker is the two
		// strings joined with nothing between.
		map.findViewById(R.id.poiSearch).performClick();
		// The wait needs both the search marker and a new shops query, because the query follows
		// the move to the found place.
		waitFor(() -> map.mSearchMarker != null && s.last("shopbymap.php") != null);
		assertEquals("北京市东单北大街1号", map.mSearchMarker.getTitle());
		LatLng found = map.mSearchMarker.getPosition();
		assertEquals(found, mapView.getMap().getMapStatus().target);
		assertEquals(16f, mapView.getMap().getMapStatus().zoom, 0f);
		Request r = s.last("shopbymap.php");
		assertTrue(Double.parseDouble(r.param("baiduswx")) < found.longitude && Double.parseDouble(r.param("baidunex")) > found.longitude);
		assertTrue(Double.parseDouble(r.param("baiduswy")) < found.latitude && Double.parseDouble(r.param("baiduney")) > found.latitude);

		// Switching to the list starts Query_Store_Listing_Activity and finishes the map, so back
		// does not return to it.
		map.findViewById(R.id.listStyle).performClick();
		Intent list = shadowOf(map).getNextStartedActivity();
		assertEquals(Query_Store_Listing_Activity.class.getName(), list.getComponent().getClassName());
		assertTrue(map.isFinishing());

		// opened with a shop's coordinates (degrees): the map centres on that shop
		Query_store_Activity at = Robolectric.buildActivity(Query_store_Activity.class,
				new Intent().putExtra("baiduX", "116.4010").putExtra("baiduY", "39.9130")).setup().get();
		MapView atView = (MapView) at.findViewById(R.id.baidumap);
		// Zoom 16 is the sign that the centring on the passed shop has happened.
		waitFor(() -> atView.getMap().getMapStatus().zoom == 16f);
		assertEquals(39.9130, atView.getMap().getMapStatus().target.latitude, 1e-9);
		assertEquals(116.4010, atView.getMap().getMapStatus().target.longitude, 1e-9);

		// the list button tapped before the first location fix has come
		Query_store_Activity early = Robolectric.buildActivity(Query_store_Activity.class).create().get();
		early.findViewById(R.id.listStyle).performClick();
		assertEquals(Query_Store_Listing_Activity.class.getName(), shadowOf(early).getNextStartedActivity().getComponent().getClassName());
	}

	// ---- the nearby list ----

	@Test
	public void nearbyListIsOrderedByDistanceAndATapKeepsTheClosedShopAndOneShopCartRules() {
		server();
		// locate fills DataApplication's city code, which the list needs before it can ask for
		// shops.
		locate();
		Query_Store_Listing_Activity list = Robolectric.buildActivity(Query_Store_Listing_Activity.class).setup().get();
		ListView listView = (ListView) list.findViewById(R.id.list_query_store_listing);
		waitFor(() -> listView.getAdapter() != null && listView.getAdapter().getCount() == 6);
		assertEquals("东华门便利店", ((TextView) listView.getAdapter().getView(0, null, listView).findViewById(R.id.name)).getText().toString());
		// The expected ids sorted by distance; last starts at -1 so the first shop passes, and
		// each later distance must be no smaller.
		String[] order = { "1", "2", "4", "3", "5", "6" };
		int last = -1;
		for (int i = 0; i < order.length; i++) {
			StoreEntity e = (StoreEntity) listView.getAdapter().getItem(i);
			assertEquals(order[i], e.getId());
			assertTrue(e.getDistance() >= last);
			last = e.getDistance();
		}
		View far = listView.getAdapter().getView(4, null, listView); // 朝阳门网店, outside its 2 km delivery range
		assertEquals(View.VISIBLE, far.findViewById(R.id.is_deliverscope).getVisibility());

		// open shop, empty cart: straight in
		shadowOf(listView).performItemClick(0);
		Intent in = shadowOf(list).getNextStartedActivity();
		assertEquals("1", in.getStringExtra("shopid"));
		assertEquals("东华门便利店", in.getStringExtra("name"));
		// a closed shop warns first
		shadowOf(listView).performItemClick(2);
		AlertDialog closed = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("店铺休息中，暂不支持下单！", shadowOf(closed).getTitle().toString());
		closed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the dialog button posted to the main looper, which starts the shop's
		// activity.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("4", shadowOf(list).getNextStartedActivity().getStringExtra("shopid"));
		// the cart holds goods of shop 2: entering shop 1 asks to empty it
		DBDao dao = new DBDao(list);
		dao.save(cartItem("2"));
		shadowOf(listView).performItemClick(0);
		AlertDialog clear = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("进入其他店铺将清空购物车？", shadowOf(clear).getMessage().toString());
		// Nothing starts until the user confirms emptying the cart.
		assertNull(shadowOf(list).getNextStartedActivity());
		clear.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1", shadowOf(list).getNextStartedActivity().getStringExtra("shopid"));
		// Confirming both enters shop 1 and deletes every cart row.
		assertEquals(0, dao.find().size());
	}

	@Test
	public void nearbyListBeforeTheFirstLocationFixGetsTheServersMessage() {
		server();
		DataApplication.mCityCode = ""; // no location fix yet
		Query_Store_Listing_Activity list = Robolectric.buildActivity(Query_Store_Listing_Activity.class).setup().get();
		// The server refuses a query with an empty city code; its message arrives as a toast and
		// no adapter is set.
		waitFor(() -> "City Code不能为空".equals(toast()));
		assertNull(((ListView) list.findViewById(R.id.list_query_store_listing)).getAdapter());
	}

	// ---- the shop's front page ----

	@Test
	public void shopPageShowsTheShopMakesItAFavouriteAndOpensTheCategories() {
		StubServer s = server();
		// A logged-in user, so the page checks this user's favourites with shop_check_userfav.php.
		loginAs("shop-u12");
		Convenience_Store_Activity page = Robolectric.buildActivity(Convenience_Store_Activity.class,
				new Intent().putExtra("shopid", "2")).setup().get();
		TextView collect = (TextView) page.findViewById(R.id.collect_store);
		// The wait covers three things: the favourite check, the shop's name on screen, and the
		// collect label still in its not-yet-favourite state.
		waitFor(() -> s.last("shop_check_userfav.php") != null && texts(page).contains("南河沿网店") && "收藏".equals(collect.getText().toString()));
		String t = texts(page);
		assertTrue(t, t.contains("北京市东城区南河沿大街8号") && t.contains("010-65120002") && t.contains("13800000002"));
		assertTrue(t, t.contains("08:00-22:00") && t.contains("09:00-21:00") && t.contains("5.00") && t.contains("30.00"));
		// The page registers itself as DataApplication.mActivity and stores "store" under
		// successNomal in the hahajing_from preferences.
		assertSame(page, DataApplication.mActivity);
		assertEquals("store", RuntimeEnvironment.getApplication().getSharedPreferences("hahajing_from", Context.MODE_PRIVATE).getString("successNomal", ""));

		// The first click adds the shop on the server, which ShopScripts.favourites then lists for
		// this user.
		collect.performClick();
		waitFor(() -> "已收藏".equals(collect.getText().toString()));
		assertEquals(Arrays.asList("2"), ShopScripts.favourites("shop-u12"));
		collect.performClick(); // already a favourite: the server's message
		waitFor(() -> "您已收藏过该店铺".equals(toast()));

		// Each category entry starts its screen with the shop id. The fbss entry also passes type
		// "8" to DrinksActivity.
		page.findViewById(R.id.text_converience_store_hhj).performClick();
		Intent hhj = shadowOf(page).getNextStartedActivity();
		assertEquals(HaHaJing_Activity.class.getName(), hhj.getComponent().getClassName());
		assertEquals("2", hhj.getStringExtra("shopid"));
		page.findViewById(R.id.text_converience_store_fbss).performClick();
		Intent drinks = shadowOf(page).getNextStartedActivity();
		assertEquals(DrinksActivity.class.getName(), drinks.getComponent().getClassName());
		assertEquals("8", drinks.getStringExtra("type"));
		assertEquals("2", drinks.getStringExtra("shopid"));

		// opened again, the page shows the shop as a favourite
		Convenience_Store_Activity again = Robolectric.buildActivity(Convenience_Store_Activity.class,
				new Intent().putExtra("shopid", "2")).setup().get();
		waitFor(() -> "已收藏".equals(((TextView) again.findViewById(R.id.collect_store)).getText().toString()));
	}

	@Test
	public void shopPageSendsAGuestToLogInToMakeAFavourite() {
		server();
		// "-1" is the user id of a guest.
		loginAs("-1");
		Convenience_Store_Activity page = Robolectric.buildActivity(Convenience_Store_Activity.class,
				new Intent().putExtra("shopid", "1")).setup().get();
		// A guest's click goes straight to the login screen.
		page.findViewById(R.id.collect_store).performClick();
		assertEquals(Login_Activity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	// ---- favourite shops ----

	@Test
	public void favouritesListOpensAShopAndDeletesInEditMode() {
		StubServer s = server();
		loginAs("shop-u13");
		ShopScripts.favourites("shop-u13").addAll(Arrays.asList("1", "4"));
		Collection_Store_Activity fav;
		// While this block holds the lock, the list has not arrived, so the edit click finds
		// nothing and must leave the label at its first text.
		synchronized (ShopScripts.favourites("shop-u13")) { // holds the server's answer back
			fav = Robolectric.buildActivity(Collection_Store_Activity.class).setup().get();
			fav.mEdit.performClick(); // before the list has come there is nothing to edit
		}
		assertEquals("编辑", fav.mEdit.getText().toString());
		ListView listView = ((PullToRefreshListView) fav.findViewById(R.id.list_collection_store_one)).getRefreshableView();
		waitFor(() -> rows(listView).size() == 2);
		assertTrue(texts(fav).contains("正义路网店"));
		// a row view reused for shop 1 (VIP, open, in range) after shop 4 (no VIP) or after an out-of-range shop
		CollectedStoreAdapter a = (CollectedStoreAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
		assertEquals(View.VISIBLE, a.getView(0, a.getView(1, null, listView), listView).findViewById(R.id.vip).getVisibility());
		CollectedStoreEntity one = (CollectedStoreEntity) a.getItem(0);
		// A deliverscope of "0" makes an out-of-range row. After restoring "1", reusing that view
		// must bring the delivery time back.
		one.setDeliverscope("0");
		View outOfRange = a.getView(0, null, listView);
		one.setDeliverscope("1");
		assertEquals(View.VISIBLE, a.getView(0, outOfRange, listView).findViewById(R.id.delivertime).getVisibility());

		shadowOf(listView).performItemClick(1); // position 0 is the pull-to-refresh header
		assertEquals("1", shadowOf(fav).getNextStartedActivity().getStringExtra("shopid"));

		// Edit mode changes the label and shows each row's delete overlay (hintlayout), which the
		// wait checks on the first row.
		fav.findViewById(R.id.text_collection_store_edit).performClick();
		assertEquals("完成", fav.mEdit.getText().toString());
		waitFor(() -> rows(listView).size() == 2 && rows(listView).get(0).findViewById(R.id.hintlayout).getVisibility() == View.VISIBLE);
		rows(listView).get(0).findViewById(R.id.hintlayout).performClick();
		// Deleting the first row removes shop 1 on the server, leaving only "4"; the list then
		// shrinks to one row.
		waitFor(() -> s.last("user_shopfav_del.php") != null && ShopScripts.favourites("shop-u13").equals(Arrays.asList("4")));
		waitFor(() -> rows(listView).size() == 1);

		// removed meanwhile elsewhere: the server's refusal reaches this screen
		ShopScripts.favourites("shop-u13").clear();
		rows(listView).get(0).findViewById(R.id.hintlayout).performClick();
		waitFor(() -> "该店铺不在收藏中".equals(toast()));
		// After the refusal the empty-page layout is visible.
		assertEquals(View.VISIBLE, fav.mRelativeLayout.getVisibility());

		// with no favourites the empty page shows
		Collection_Store_Activity none = Robolectric.buildActivity(Collection_Store_Activity.class).setup().get();
		waitFor(() -> none.mRelativeLayout.getVisibility() == View.VISIBLE);
		// pulled to refresh (what a pull sets off: refreshing, then the listener), still none: the list stops refreshing
		PullToRefreshListView ptr = (PullToRefreshListView) none.findViewById(R.id.list_collection_store_one);
		// Clearing first means the wait can only see the list request sent by this refresh.
		s.clearRequests();
		refresh(ptr);
		waitFor(() -> s.last("user_shopfav_list.php") != null && !ptr.isRefreshing());
		// The empty page's button leads to the shop map.
		none.findViewById(R.id.text_collect_store_one).performClick();
		assertEquals(Query_store_Activity.class.getName(), shadowOf(none).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void favouritesPickerReturnsTheShopToTheCustomOrder() {
		server();
		loginAs("shop-u13p");
		ShopScripts.favourites("shop-u13p").add("5");
		// With "right" set, the screen acts as a picker: a tap returns the shop instead of opening
		// it.
		Intent intent = new Intent().putExtra("right", true);
		Collection_Store_Activity picker = Robolectric.buildActivity(Collection_Store_Activity.class, intent).setup().get();
		ListView listView = ((PullToRefreshListView) picker.findViewById(R.id.list_collection_store_one)).getRefreshableView();
		waitFor(() -> rows(listView).size() == 1);
		// Position 1 is the first shop, because the pull-to-refresh header takes position 0.
		shadowOf(listView).performItemClick(1);
		assertTrue(picker.isFinishing());
		// The picker answers with result code 30 and the shop's fields as extras. The open and
		// delivery times carry their label prefixes.
		assertEquals(30, shadowOf(picker).getResultCode());
		Intent shop = shadowOf(picker).getResultIntent();
		assertEquals("5", shop.getStringExtra("shopid"));
		assertEquals("朝阳门网店", shop.getStringExtra("name"));
		assertEquals("010-65120005", shop.getStringExtra("phone"));
		assertEquals("13800000005", shop.getStringExtra("mobile"));
		assertEquals("正常营业 00:00-24:00", shop.getStringExtra("opentime"));
		assertEquals("配送时间 08:00-23:00", shop.getStringExtra("delivery"));
		assertEquals(StubServer.pic("shop-5"), shop.getStringExtra("picture"));

		Collection_Store_Activity back = Robolectric.buildActivity(Collection_Store_Activity.class, intent).setup().get();
		// Leaving with back returns an intent whose noChoice extra is true.
		back.findViewById(R.id.back).performClick();
		assertTrue(shadowOf(back).getResultIntent().getBooleanExtra("noChoice", false));
	}

	// ---- nearby promotions ----

	@Test
	public void nearbyPromotionsAreOrderedByDistanceAndATapOpensTheShop() {
		StubServer s = server();
		locate();
		MyNearByFavorableActivity promo = Robolectric.buildActivity(MyNearByFavorableActivity.class,
				new Intent().putExtra("pic", StubServer.pic("ad-2"))).setup().get();
		ListView listView = ((PullToRefreshListView) promo.findViewById(R.id.nearbyFavorable)).getRefreshableView();
		// The pull-to-refresh header wraps the rows in a HeaderViewListAdapter, so the wait reads
		// the wrapped adapter's count of 3.
		waitFor(() -> listView.getAdapter() instanceof HeaderViewListAdapter
				&& ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter() != null
				&& ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter().getCount() == 3);
		// 131 is the city code from the default stub fix that locate took.
		assertEquals("131", s.last("promotionnear.php").param("citycode"));
		ListAdapter rows = ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
		assertEquals("东华门便利店", text(rows.getView(0, null, listView), R.id.shopName));
		assertEquals("339米", text(rows.getView(1, null, listView), R.id.distance));
		assertEquals("新品八折", text(rows.getView(2, null, listView), R.id.title));
		// Position 2 is the second promotion row, after the header, and it belongs to shop 2.
		shadowOf(listView).performItemClick(2);
		Intent shop = shadowOf(promo).getNextStartedActivity();
		assertEquals(Convenience_Store_Activity.class.getName(), shop.getComponent().getClassName());
		assertEquals("2", shop.getStringExtra("shopid"));
		// while a refresh waits, the old rows are gone from the list (a tap cannot reach them)
		int shown = listView.getCount();
		// Replaces the promotionnear.php script with a plain "0" answer. The finally block
		// re-registers the shop scripts so later tests get the usual answers.
		s.register("promotionnear.php", r -> StubServer.ok("0"));
		try {
			PullToRefreshListView ptr = (PullToRefreshListView) promo.findViewById(R.id.nearbyFavorable);
			refresh(ptr);
			// The three old rows leave the list as soon as the refresh starts, before any answer
			// has come.
			assertEquals(shown - 3, listView.getCount());
			waitFor(() -> !ptr.isRefreshing());
		} finally {
			ShopScripts.register(s);
		}
	}

	@Test
	public void nearbyPromotionsInACityWithoutAnySayThereAreNone() {
		server();
		// Overrides the stub fix with a point in another city, whose city code has no promotions
		// on the stub server. The property is cleared right after, so later fixes use the default.
		System.setProperty("stub.location", "31.2304,121.4737,上海市,289,上海市");
		try {
			locate();
		} finally {
			System.clearProperty("stub.location");
		}
		MyNearByFavorableActivity promo = Robolectric.buildActivity(MyNearByFavorableActivity.class).setup().get();
		waitFor(() -> "周边店铺暂无活动".equals(toast()));
		// pulling to refresh ends even when there is still nothing
		PullToRefreshListView ptr = (PullToRefreshListView) promo.findViewById(R.id.nearbyFavorable);
		// Clears earlier toasts, so the wait below can only pass on a toast raised by this
		// refresh.
		ShadowToast.reset();
		refresh(ptr);
		waitFor(() -> "周边店铺暂无活动".equals(toast()));
		assertTrue(!ptr.isRefreshing());
	}

	// ---- helpers ----

	/** A pull to refresh as the user's release starts it. */
	@SuppressWarnings("unchecked")
	private static void refresh(PullToRefreshListView ptr) {
		// Puts the view into its refreshing state and runs the main looper's posted work, as a
		// release does before the listener is called.
		ptr.setRefreshing(false);
		ShadowLooper.idleMainLooper();
		try {
			// The listener sits in a private field of PullToRefreshBase, so it is read by
			// reflection and called by hand.
			Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
			f.setAccessible(true);
			((PullToRefreshBase.OnRefreshListener<ListView>) f.get(ptr)).onRefresh(ptr);
		} catch (ReflectiveOperationException e) {
			// A missing field fails the test instead of being passed over.
			throw new AssertionError(e);
		}
	}

	/** The location fix as the app takes it: TabHostActivity's listener fills DataApplication. */
	private static void locate() {
		// Emptying the code first lets the wait below tell a fresh fix from a value left by an
		// earlier test.
		DataApplication.mCityCode = "";
		// TabHostActivity's location listener writes the fix into DataApplication.
		Robolectric.buildActivity(TabHostActivity.class).setup();
		waitFor(() -> DataApplication.mCityCode != null && DataApplication.mCityCode.length() > 0);
	}

	private static void config(String firstKey) {
		// commit writes at once, so an activity built next reads the flag.
		RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean(firstKey, false).commit();
	}

	/**
	 * A one-unit cart row for the given shop, saved under the guest user id "-1".
	 */
	private static HaHaJingProductEntity cartItem(String shopid) {
		HaHaJingProductEntity e = new HaHaJingProductEntity();
		e.setUserid("-1");
		e.setGid("101");
		e.setShopid(shopid);
		e.setName("矿泉水");
		e.setPrice("2.00");
		e.setmCount(1);
		return e;
	}

	private static List<Marker> markers(MapView mapView) {
		List<Marker> list = new ArrayList<Marker>();
		for (Overlay o : mapView.getMap().getOverlays()) {
			// Shop markers carry "&"-joined titles; markers without such a title are left out.
			if (o instanceof Marker && ((Marker) o).getTitle() != null && ((Marker) o).getTitle().contains("&")) {
				list.add((Marker) o);
			}
		}
		return list;
	}

	private static List<Polyline> routes(MapView mapView) {
		List<Polyline> list = new ArrayList<Polyline>();
		for (Overlay o : mapView.getMap().getOverlays()) {
			if (o instanceof Polyline) {
				list.add((Polyline) o);
			}
		}
		return list;
	}

	/** Shop ids of the markers (title phone&name&id&...), sorted, without repeats. */
	private static List<String> shopIds(MapView mapView) {
		List<String> ids = new ArrayList<String>();
		for (Marker m : markers(mapView)) {
			// Field 2 of the "&"-separated title is the shop id.
			String id = m.getTitle().split("&")[2];
			if (!ids.contains(id)) {
				ids.add(id);
			}
		}
		// Sorting lets the result be compared with a fixed list whatever order the markers were
		// drawn in.
		java.util.Collections.sort(ids);
		return ids;
	}

	/** The newest marker of a shop (the one the app answers taps on). */
	private static Marker marker(MapView mapView, String shopid) {
		// When a shop has several markers, the last match in overlay order is kept.
		Marker found = null;
		for (Marker m : markers(mapView)) {
			if (m.getTitle().split("&")[2].equals(shopid)) {
				found = m;
			}
		}
		return found;
	}

	private static Object icon(Marker m) throws Exception {
		Field f = Marker.class.getDeclaredField("mIcon");
		f.setAccessible(true);
		return f.get(m);
	}

	/** The list rows on screen (children holding a name or a shop name), top first. */
	private static List<View> rows(ListView listView) {
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < listView.getChildCount(); i++) {
			View child = listView.getChildAt(i);
			// Rows are told from headers and footers by holding a name or a shop name view.
			if (child.findViewById(R.id.name) != null || child.findViewById(R.id.shopName) != null) {
				rows.add(child);
			}
		}
		return rows;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String toast() {
		// Returns null when there is no toast, or when the toast's view is not a TextView.
		if (ShadowToast.getLatestToast() == null || !(ShadowToast.getLatestToast().getView() instanceof TextView)) {
			return null;
		}
		return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}
}

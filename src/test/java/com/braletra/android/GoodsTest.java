/*
 * Exercises the shop flow under Robolectric. It browses goods with pull-to-refresh paging in
 * HaHaJing_Activity and DrinksActivity, adds items to the cart table kept by DBDao, and edits the
 * cart and picks a coupon in My_Shopping_Cart_Activity. It then checks out in
 * Account_center_Activity with an address, a voucher, a delivery type and a booked time, and
 * follows the stored order to Back_Activity. setUp gives each test an emptied cart table, a
 * cleared request log and no selected coupon, and loginAs must run before a screen is built. The
 * private helpers fill the cart directly, post an address to the server, and drive pulls, dialogs
 * and grid cells without touch gestures.
 */
package com.braletra.android;

import static com.braletra.android.TestSupport.loginAs;
import static com.braletra.android.TestSupport.next;
import static com.braletra.android.TestSupport.server;
import static com.braletra.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.braletra.android.adapter.Coupons_ClickAdapter;
import com.braletra.android.entity.HaHaJingProductEntity;
import com.braletra.application.DataApplication;
import com.braletra.sqlite.util.DBDao;
import com.braletra.sqlite.util.DBHelper;
import com.braletra.sqlite.util.SqliteDatabase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import stubserver.GoodsScripts;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GoodsTest {
	/**
	 * This is the shared server; its request log is cleared in setUp, so last(...) sees only the
	 * current test's requests.
	 */
	private StubServer s;
	/**
	 * This DAO reads and writes the same cart table the screens use, so assertions can check what
	 * a tap stored.
	 */
	private DBDao dao;

	@Before
	public void setUp() {
		s = server();
		s.clearRequests();
		dao = new DBDao(RuntimeEnvironment.getApplication());
		// Each test starts from an empty cart table; the DAO used afterwards is a fresh one made
		// after the wipe.
		dao.deleteAll();
		dao = new DBDao(RuntimeEnvironment.getApplication());
		// mSelectID holds the chosen coupon's id, and it is static, so a coupon picked in one test
		// would otherwise carry into the next.
		DataApplication.mSelectID = "";
	}

	@Test
	public void browseSearchPageAndAddToTheCart() throws Exception {
		// The logged-in id ends up as the userid of each cart row that the screen saves.
		loginAs("7014");
		HaHaJing_Activity a = Robolectric.buildActivity(HaHaJing_Activity.class,
				new Intent().putExtra("shopid", "2")).setup().get();
		PullToRefreshGridView ptr = (PullToRefreshGridView) a.findViewById(R.id.hahajingProduct);
		// The first page holds 20 goods, and the category label is filled from a separate answer,
		// so the test waits for both.
		waitFor(() -> count(ptr) == 20 && text(a, R.id.text_hahajing_shousi).equals("手撕"));
		assertEquals("鸭货", text(a, R.id.text_hahajing_yaxi));
		// A pull-up asks for page 2 of the same query and appends its 2 goods, giving 22.
		pull(ptr, false);
		waitFor(() -> count(ptr) == 22);
		assertEquals("2", s.last("shop_searchgoods.php").param("page"));
		// a search starts again at page 1 and its next page is page 2
		a.findViewById(R.id.searchButton).performClick();
		((EditText) a.findViewById(R.id.searchGoodsEditText)).setText("鸭");
		a.findViewById(R.id.searchGoodsButton).performClick();
		waitFor(() -> count(ptr) == 20);
		pull(ptr, false);
		waitFor(() -> count(ptr) == 22);
		assertEquals("鸭 1 2", s.last("shop_searchgoods.php").param("where") + " "
				+ s.last("shop_searchgoods.php").param("sort") + " " + s.last("shop_searchgoods.php").param("page"));
		// pull-down: the category before "1" is "5", page 1 without the search
		pull(ptr, true);
		waitFor(() -> count(ptr) == 1);
		assertEquals("5", s.last("shop_searchgoods.php").param("sort"));

		// The cell is built straight from the adapter, so clicks on it go through the adapter's
		// own listeners.
		View cell = cell(ptr, 0);
		// The size is recorded first, because the send list is global and may already hold
		// entries.
		int sent = DataApplication.mSendList.size();
		// Tapping the image adds one unit of gid 501 at 39.0, and the bar shows 1 unit and 39.0.
		cell.findViewById(R.id.image).performClick();
		assertEquals(1, dao.find("501").getmCount());
		assertEquals("1 39.0", text(a, R.id.total_count) + " " + text(a, R.id.total_price));
		// Plus, plus, minus: 1 + 1 + 1 - 1 = 2 units, or 2 × 39 = 78.0.
		cell.findViewById(R.id.plus).performClick();
		cell.findViewById(R.id.plus).performClick();
		cell.findViewById(R.id.subtract).performClick();
		assertEquals("2", ((EditText) cell.findViewById(R.id.number)).getText().toString());
		assertEquals("2 78.0", text(a, R.id.total_count) + " " + text(a, R.id.total_price));
		// subtract takes its unit out of the send list, and the list item keeps the new count
		assertEquals(sent + 2, DataApplication.mSendList.size());
		assertEquals(2, ((HaHaJingProductEntity) ptr.getRefreshableView().getAdapter().getItem(0)).getmCount());
		HaHaJingProductEntity row = dao.find().get(0);
		// The saved row takes user 7014 from the login and shop 2 from the intent, with the total
		// at 2 × 39.0.
		assertEquals("7014 2 78.0", row.getUserid() + " " + row.getShopid() + " " + row.getTotalprice());

		a.findViewById(R.id.settle).performClick();
		// Settling opens the cart screen and finishes the goods screen.
		next(a, My_Shopping_Cart_Activity.class);
		assertTrue(a.isFinishing());
	}

	@Test
	public void drinksTabsPageFromTheirFirstPage() throws Exception {
		loginAs("7015");
		DrinksActivity d = Robolectric.buildActivity(DrinksActivity.class,
				new Intent().putExtra("type", "7").putExtra("shopid", "2")).setup().get();
		PullToRefreshGridView ptr = (PullToRefreshGridView) d.findViewById(R.id.drinks_gridView);
		waitFor(() -> count(ptr) == 11);
		// The title and first tab come from the type "7" data, and the first tab's request carries
		// sonsort 15.
		assertEquals("烟酒茶饮 酒类 15", text(d, R.id.titleName) + " " + text(d, R.id.class_1) + " "
				+ s.last("shop_searchgoods.php").param("sonsort"));
		pull(ptr, false);
		// Pulling up past the last page gives a toast and no new rows.
		waitFor(() -> "没有更多商品".equals(toast()));
		// Switching tabs reloads from page 1: the second tab holds 2 goods, and going back to the
		// first restores 11.
		d.findViewById(R.id.class_2).performClick();
		waitFor(() -> count(ptr) == 2);
		d.findViewById(R.id.class_1).performClick();
		waitFor(() -> count(ptr) == 11);
		// After switching back, the next pull-up must ask for page 2 of sonsort 15 rather than
		// continue an earlier page count.
		s.clearRequests();
		pull(ptr, false);
		waitFor(() -> s.last("shop_searchgoods.php") != null);
		assertEquals("15 2", s.last("shop_searchgoods.php").param("sonsort") + " "
				+ s.last("shop_searchgoods.php").param("page"));

		cell(ptr, 0).findViewById(R.id.image).performClick();
		assertEquals("1 5.0", text(d, R.id.total_count) + " " + text(d, R.id.total_price));
		// The cart row's shop comes from the screen's "shopid" extra.
		assertEquals("2", dao.find().get(0).getShopid());
		cell(ptr, 0).findViewById(R.id.plus).performClick();
		cell(ptr, 0).findViewById(R.id.subtract).performClick();
		// Plus followed by subtract returns the count to 1 and the total to 5.0.
		assertEquals("1 5.0", text(d, R.id.total_count) + " " + text(d, R.id.total_price));
		// a search that finds nothing leaves the grid empty, not showing the old count
		ShadowToast.reset();
		((EditText) d.findViewById(R.id.searchGoodsEditText)).setText("无此商品");
		d.findViewById(R.id.searchGoodsButton).performClick();
		waitFor(() -> "没有更多商品".equals(toast()));
		// The grid count must drop to 0 for a search that finds nothing, rather than keep the
		// earlier rows.
		assertEquals(0, ptr.getRefreshableView().getCount());
		// Tapping the total also opens the cart.
		d.findViewById(R.id.total_count).performClick();
		next(d, My_Shopping_Cart_Activity.class);
	}

	@Test
	public void cartChangesCountsRemovesAtZeroChoosesACouponAndEmpties() throws Exception {
		loginAs("7016");
		// The cart rows are saved directly under user 7018 for shop 2: 1 × 8.0 and 2 × 39.0, or 3
		// units.
		save("202", "卤豆干", "8.0", 1);
		save("501", "手撕牛肉", "39.0", 2);
		My_Shopping_Cart_Activity cart = Robolectric.buildActivity(My_Shopping_Cart_Activity.class).setup().get();
		ListView coupons = (ListView) cart.findViewById(R.id.favorableListView);
		waitFor(() -> coupons.getAdapter() != null);
		assertEquals(View.VISIBLE, cart.findViewById(R.id.layout_my_shopping_cart_three).getVisibility());
		// The cart shows 3 units and offers 2 coupons, which are asked for the shop of the cart
		// rows.
		assertEquals("3 2", text(cart, R.id.my_shoppig_cart_txt_a) + " " + coupons.getAdapter().getCount());
		assertEquals("2", s.last("user_usefulcoupons.php").param("shopid"));

		View coupon = coupons.getAdapter().getView(0, null, coupons);
		assertEquals("满30减6", ((TextView) coupon.findViewById(R.id.name)).getText().toString());
		// The check box toggles the selection: the first tap selects coupon id "11", and the
		// second clears it to "".
		coupon.findViewById(R.id.favorableIsCheck).performClick();
		assertEquals("11", DataApplication.mSelectID);
		coupon.findViewById(R.id.favorableIsCheck).performClick();
		assertEquals("", DataApplication.mSelectID);

		ListView rows = (ListView) cart.findViewById(R.id.list_my_shopping_cart);
		View beef = rows.getAdapter().getView(1, null, rows);
		// A row shows its name with the pungency in brackets and its line total, 2 × 39.0 = 78.0.
		assertEquals("手撕牛肉(微辣) 78.0", ((TextView) beef.findViewById(R.id.name)).getText() + " "
				+ ((TextView) beef.findViewById(R.id.price)).getText());
		beef.findViewById(R.id.plus).performClick();
		// Plus gives 3 × 39.0 = 117.0 on the row, and the cart's unit count rises to 4.
		assertEquals("117.0 4", ((TextView) beef.findViewById(R.id.price)).getText() + " "
				+ text(cart, R.id.my_shoppig_cart_txt_a));
		View tofu = rows.getAdapter().getView(0, null, rows);
		tofu.findViewById(R.id.subtract).performClick();
		// Subtracting from a count of 1 removes the row from both the list and the table, leaving
		// 1 row and 3 units.
		assertEquals("1 3", rows.getAdapter().getCount() + " " + text(cart, R.id.my_shoppig_cart_txt_a));
		assertNull(dao.find("202"));
		assertEquals("117.0", dao.find("501").getTotalprice());
		View redrawn = rows.getAdapter().getView(0, null, rows); // the changed row, drawn again after the removal
		assertEquals("3 117.0", ((TextView) redrawn.findViewById(R.id.number)).getText() + " "
				+ ((TextView) redrawn.findViewById(R.id.price)).getText());

		// Emptying the cart asks for confirmation; confirming clears the table and finishes the
		// screen.
		cart.findViewById(R.id.delete_shop_car).performClick();
		positive((AlertDialog) ShadowAlertDialog.getLatestDialog());
		assertTrue(cart.isFinishing());
		assertEquals(0, new DBDao(cart).find().size());
	}

	@Test
	public void checkoutWithCouponVoucherAndBookedTimeStoresTheOrder() throws Exception {
		loginAs("7017");
		// The address is stored on the server before checkout, so the account screen finds it as
		// the user's address.
		addAddress("7017", "王小明", "13900001111", "101", "东华门大街1号");
		save("202", "卤豆干", "8.0", 1);
		save("501", "手撕牛肉", "39.0", 2);
		My_Shopping_Cart_Activity cart = Robolectric.buildActivity(My_Shopping_Cart_Activity.class).setup().get();
		ListView coupons = (ListView) cart.findViewById(R.id.favorableListView);
		waitFor(() -> coupons.getAdapter() != null);
		coupons.getAdapter().getView(0, null, coupons).findViewById(R.id.favorableIsCheck).performClick();
		CountDownLatch slow = new CountDownLatch(1);
		// The reminder handler blocks on the latch, which holds its answer back until the test
		// releases it.
		s.register("remind.php", r -> { slow.await(); return StubServer.ok(GoodsScriptsData.REMIND); });
		cart.findViewById(R.id.text_my_shopping_account).performClick();
		Account_center_Activity ac = next(cart, Account_center_Activity.class);
		ac.findViewById(R.id.text_account_go).performClick(); // before the reminder has answered
		AlertDialog early = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Going ahead before the reminder has arrived shows a confirmation with an empty message.
		assertEquals("", shadowOf(early).getMessage().toString());
		early.dismiss();
		slow.countDown();
		// After the held answer is released, the goods scripts are registered on the server again.
		GoodsScripts.register(s);
		// The screen is ready once the address name, the goods total and the single reminder have
		// all arrived.
		waitFor(() -> text(ac, R.id.userName).equals("王小明") && text(ac, R.id.text_account_total_price).equals("￥86")
				&& ((List<?>) field(ac, "reminList")).size() == 1);
		// goods 8 + 2 x 39 = 86, coupon 11 takes 6 off, shop 2 delivers for 5
		assertEquals("￥86 ￥6 ￥5 ￥85.0", text(ac, R.id.text_account_total_price) + " "
				+ text(ac, R.id.text_account_favorable_price) + " " + text(ac, R.id.text_account_deliver_price) + " "
				+ text(ac, R.id.text_account_shoule_pay_price));

		// backing out of the address list leaves no address; a tap in the list picks one again
		ac.findViewById(R.id.choice_address_layout).performClick();
		Intent toList = shadowOf(ac).getNextStartedActivity();
		My_Address_Activity addresses = Robolectric.buildActivity(My_Address_Activity.class, toList).setup().get();
		addresses.findViewById(R.id.back).performClick();
		// Backing out answers with code 20 and no chosen address, so the "no address" prompt
		// becomes visible.
		shadowOf(ac).receiveResult(toList, 20, shadowOf(addresses).getResultIntent());
		assertEquals(View.VISIBLE, ac.findViewById(R.id.prompt).getVisibility());
		addresses = Robolectric.buildActivity(My_Address_Activity.class, toList).setup().get();
		GridView rows = ((PullToRefreshGridView) addresses.findViewById(R.id.list_my_address_one)).getRefreshableView();
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
		shadowOf(rows).performItemClick(0);
		// Tapping row 0 returns that address, which fills the name and hides the prompt.
		shadowOf(ac).receiveResult(toList, 20, shadowOf(addresses).getResultIntent());
		assertEquals("王小明 " + View.GONE, text(ac, R.id.userName) + " " + ac.findViewById(R.id.prompt).getVisibility());

		// a typed voucher that has expired, then one picked from the list
		Coupons_Click_Activity pick = chooseVoucher(ac);
		// A voucher code can be typed into a dialog instead of being picked from the list.
		pick.findViewById(R.id.coupons_add).performClick();
		AlertDialog typed = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) typed.findViewById(R.id.edtInput)).setText("DJ20");
		positive(typed);
		// The voucher screen answers with code 10; peekNextStartedActivity in chooseVoucher left
		// the intent in place, so it is taken here.
		shadowOf(ac).receiveResult(shadowOf(ac).getNextStartedActivity(), 10, shadowOf(pick).getResultIntent());
		ac.findViewById(R.id.commit).performClick();
		// The typed voucher is checked only on commit, and the server rejects it as expired.
		waitFor(() -> "代金券已过期".equals(toast()));
		pick = chooseVoucher(ac);
		ListView vouchers = (ListView) pick.findViewById(R.id.coupons_list);
		waitFor(() -> vouchers.getAdapter() != null && vouchers.getAdapter().getCount() == 2);
		((Coupons_ClickAdapter) vouchers.getAdapter()).setIndex(0); // row 0 highlighted
		View recycled = vouchers.getAdapter().getView(1, vouchers.getAdapter().getView(0, null, vouchers), vouchers);
		assertEquals(Color.rgb(51, 51, 51), ((TextView) recycled.findViewById(R.id.Cname)).getCurrentTextColor());
		shadowOf(vouchers).performItemClick(0);
		shadowOf(ac).receiveResult(shadowOf(ac).getNextStartedActivity(), 10, shadowOf(pick).getResultIntent());
		assertEquals("10元代金券", text(ac, R.id.edit_account_center_voucher));
		// pickup drops the delivery fee, before and after the voucher; every delivery type keeps the
		// coupon and the voucher
		ac.findViewById(R.id.check_account_center_chkbx6).performClick();
		ac.findViewById(R.id.commit).performClick();
		waitFor(() -> text(ac, R.id.text_account_voucher_price).equals("10"));
		// Pickup drops the delivery fee: 86 - 6 coupon - 10 voucher = 70.0.
		assertEquals("验证成功   代金券抵扣10元 ￥70.0", toast() + " " + text(ac, R.id.text_account_shoule_pay_price));
		// booked delivery: a time beyond seven days is refused, the picked one is booked
		ac.findViewById(R.id.check_account_center_chkbx5).performClick();
		// Booked delivery puts the fee of 5 back, giving 75.0, while the coupon and the voucher
		// stay applied.
		assertEquals("￥75.0", text(ac, R.id.text_account_shoule_pay_price));
		ac.findViewById(R.id.text_account_center_date).performClick();
		Dialog wheel = ShadowDialog.getLatestDialog();
		// A time more than seven days ahead is refused with a toast.
		ac.checkTime("2099-01-01 10:00:00");
		waitFor(() -> "添加七天以内的时间！".equals(toast()));
		// The wheel's confirm button books its current time, which the date field then shows.
		wheel.findViewById(R.id.btn_datetime_sure).performClick();
		waitFor(() -> !wheel.isShowing());
		String booked = text(ac, R.id.text_account_center_date);

		((EditText) ac.findViewById(R.id.edit_account_center_message)).setText("放门口");
		ac.findViewById(R.id.text_account_go).performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The confirmation shows the reminder text the server returned.
		assertEquals(GoodsScriptsData.REMIND, shadowOf(confirm).getMessage().toString());
		positive(confirm);
		// Submitting finishes the screen, and the cart table is emptied.
		waitFor(() -> ac.isFinishing());
		assertEquals(0, dao.find().size());
		List<Map<String, Object>> orders = GoodsScripts.orders("7017");
		Map<String, Object> order = orders.get(orders.size() - 1);
		// The last stored order for the user has delivery type 2, isbook 1, the booked time, the
		// note, voucher DJ10 and the chosen address.
		assertEquals("2 1 " + booked + " 放门口 DJ10 王小明", order.get("delivertype") + " " + order.get("isbook") + " "
				+ order.get("booktime") + " " + order.get("info") + " " + order.get("voucher") + " "
				+ ((Map<?, ?>) order.get("address")).get("name"));

		// Back_Activity sends its back tap to the page named by "successNomal", and the test sets
		// it to "my" here.
		RuntimeEnvironment.getApplication().getSharedPreferences("hahajing_from", Context.MODE_PRIVATE).edit()
				.putString("successNomal", "my").commit();
		Back_Activity back = next(ac, Back_Activity.class);
		String shown = TestSupport.texts(back);
		// The success page lists the order code, the shop name, the goods total of 86 and the
		// amount paid of 75.
		assertTrue(shown, shown.contains(order.get("code") + "\n") && shown.contains("南河沿网店\n")
				&& shown.contains("86\n") && shown.contains("75\n"));
		back.findViewById(R.id.backLayout).performClick();
		assertEquals("my", shadowOf(back).getNextStartedActivity().getStringExtra("tag"));
		back.findViewById(R.id.text_back_look_this_indent).performClick();
		Intent indent = shadowOf(back).getNextStartedActivity();
		// "View this order" opens My_Indent_Activity with the amount to pay, 75.
		assertEquals(My_Indent_Activity.class.getName() + " 75", indent.getComponent().getClassName() + " "
				+ indent.getStringExtra("shouldpay"));
	}

	@Test
	public void cartDatabaseRules() {
		// save always uses user 7018 and shop 2; the total is price × count, 12.5 × 2 = 25.0.
		save("601", "青岛啤酒", "12.5", 2);
		assertEquals("2 25.0", dao.find("601").getmCount() + " " + dao.find("601").getTotalprice());
		assertEquals("2 7018", dao.find("601").getShopid() + " " + dao.find("601").getUserid());
		// upDate adds its step to the count and recomputes the total: 3 × 12.5 = 37.5, and -1
		// brings it back to 2.
		dao.upDate(1, new String[] { "601" });
		assertEquals("3 37.5", dao.find("601").getmCount() + " " + dao.find("601").getTotalprice());
		dao.upDate(-1, new String[] { "601" });
		save("701", "可乐", "3", 1);
		// findSum adds up units across rows: 2 + 1 = 3.
		assertEquals(3, dao.findSum());
		HaHaJingProductEntity first = dao.find().get(0);
		assertEquals("601 2 25.0 7018", first.getGid() + " " + first.getShopid() + " " + first.getTotalprice() + " "
				+ first.getUserid());
		// updateByGid sets the count and total as given rather than adding to them.
		dao.updateByGid(5, "62.5", "601");
		assertEquals("5 62.5", dao.findByGid(new String[] { "601" }).getmCount() + " "
				+ dao.findByGid(new String[] { "601" }).getTotalprice());
		dao.deleteByGid("601");
		assertNull(dao.find("601"));
		dao.deleteAll();
		assertEquals(0, new DBDao(RuntimeEnvironment.getApplication()).find().size());
		assertEquals(0, dao.findSum()); // the same DAO still works after emptying
		// pro.db is opened through SqliteDatabase before DBHelper is used on it.
		new SqliteDatabase(RuntimeEnvironment.getApplication(), "pro.db", null, 1).open();
		DBHelper helper = new DBHelper(RuntimeEnvironment.getApplication());
		assertEquals(false, helper.tabbleIsExist("hs_user")); // false: the table exists
		helper.close();
		// sql still returns true after close.
		assertTrue(helper.sql("delete from hs_user"));
	}

	@Test
	public void loggedOutCannotAddOrSettleAndTheBarSumsTheCart() {
		// These rows belong to user 7018, yet the bar of a logged-out user shows them, so the bar
		// sums every row in the table.
		save("202", "卤豆干", "8.0", 1);
		save("501", "手撕牛肉", "39.0", 2);
		loginAs("-1");
		HaHaJing_Activity a = Robolectric.buildActivity(HaHaJing_Activity.class,
				new Intent().putExtra("shopid", "2")).setup().get();
		PullToRefreshGridView ptr = (PullToRefreshGridView) a.findViewById(R.id.hahajingProduct);
		waitFor(() -> count(ptr) == 20 && text(a, R.id.total_count).equals("3"));
		assertEquals("86.0", text(a, R.id.total_price));
		cell(ptr, 0).findViewById(R.id.image).performClick();
		assertEquals("您还没有登陆，请先登录", toast());
		// A logged-out tap only shows a toast and stores nothing.
		assertNull(dao.find("101"));
		a.findViewById(R.id.settle).performClick();
		assertEquals("您还没有登陆，不能购买", toast());
		// Settling while logged out opens no screen.
		assertNull(shadowOf(a).getNextStartedActivity());
		DrinksActivity out = Robolectric.buildActivity(DrinksActivity.class,
				new Intent().putExtra("type", "6").putExtra("shopid", "2")).setup().get();
		out.findViewById(R.id.settle).performClick();
		assertEquals("您还没有登陆，不能购买", toast());

		dao.deleteAll();
		loginAs("7019");
		DrinksActivity d = Robolectric.buildActivity(DrinksActivity.class,
				new Intent().putExtra("type", "6").putExtra("shopid", "2")).setup().get();
		d.findViewById(R.id.settle).performClick();
		// A logged-in user with an empty cart is stopped by a different toast.
		assertEquals("您还没有选购任何商品", toast());
	}

	// ---- steps ----

	private static class GoodsScriptsData {
		/**
		 * The expected reminder text is read from the same "goods" data that the server answers
		 * with.
		 */
		static final String REMIND = StubServer.data("goods").get("remind").getAsString();
	}

	/** Taps a dialog's positive button (the dialog runs its listener through the main looper). */
	private static void positive(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the looper lets the listener's work finish before the caller asserts.
		ShadowLooper.idleMainLooper();
	}

	private Coupons_Click_Activity chooseVoucher(Account_center_Activity ac) {
		ac.findViewById(R.id.edit_account_center_voucher).performClick();
		// The intent is only peeked, so the caller can still take it with getNextStartedActivity
		// when it delivers the result.
		Intent intent = shadowOf(ac).peekNextStartedActivity();
		assertEquals(Coupons_Click_Activity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(Coupons_Click_Activity.class, intent).setup().get();
	}

	/**
	 * Writes a cart row straight to the table for user 7018 and shop 2, bypassing the screens.
	 */
	private void save(String gid, String name, String price, int count) {
		HaHaJingProductEntity e = new HaHaJingProductEntity();
		e.setUserid("7018");
		e.setGid(gid);
		e.setShopid("2");
		e.setName(name);
		e.setPrice(price);
		e.setPungent("微辣");
		e.setPic(StubServer.pic("goods-" + gid));
		e.setmCount(count);
		dao.save(e);
	}

	/** Adds an address through the address script, as the address screen does. */
	private static void addAddress(String userid, String name, String phone, String area, String address) throws Exception {
		// The vcode is an MD5 over the fields in this order, with the user id, area, phone and
		// source "2" each hashed first, which is the form the server checks.
		String vcode = StubServer.md5(StubServer.md5(userid) + name + StubServer.md5(area) + StubServer.md5(phone) + address
				+ StubServer.md5("2"));
		String body = "userid=" + userid + "&name=" + enc(name) + "&phone=" + phone + "&area=" + area + "&address="
				+ enc(address) + "&source=2&vcode=" + vcode;
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.store.example/api/user_address_add.php").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		String answer = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// The answer must contain "ok"; otherwise the failure shows the server's text.
		assertTrue(answer, answer.contains("\"ok\""));
	}

	private static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}

	private static int count(PullToRefreshGridView ptr) {
		GridView grid = ptr.getRefreshableView();
		// -1 before an adapter exists keeps count waits from matching before the first load.
		return grid.getAdapter() == null ? -1 : grid.getAdapter().getCount();
	}

	private static View cell(PullToRefreshGridView ptr, int position) {
		GridView grid = ptr.getRefreshableView();
		// Each call builds a new cell, so a view held by the caller does not show later changes.
		return grid.getAdapter().getView(position, null, grid);
	}

	/** What a pull on the list does: its listener's pull-down or pull-up. */
	@SuppressWarnings("unchecked")
	private static void pull(PullToRefreshGridView ptr, boolean down) throws Exception {
		// The private listener is read by reflection and called directly, which runs the pull's
		// paging without simulating a drag.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2<GridView> listener = (PullToRefreshBase.OnRefreshListener2<GridView>) f.get(ptr);
		if (down) {
			listener.onPullDownToRefresh(ptr);
		} else {
			listener.onPullUpToRefresh(ptr);
		}
	}

	private static Object field(Object o, String name) {
		try {
			// Only fields declared on the object's own class are found; a field on a superclass
			// fails the test.
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String toast() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null) {
			return null;
		}
		// A toast with a TextView view gives that view's text; otherwise the shadow's recorded
		// text is used, and null means no toast was shown.
		return t.getView() instanceof TextView ? ((TextView) t.getView()).getText().toString() : ShadowToast.getTextOfLatestToast();
	}
}

/*
 * Robolectric tests for the order list, the friends screen and the coupons screen, each run
 * against the stub server with a logged-in user. Orders are maps placed in OrderScripts.orders
 * before the screen starts; the screen shows one as the current order and the rest as history
 * rows, and tests watch a map's status turn 5 when a done button is pressed. Row lookups first let
 * the main looper run so the list lays out, then search the children on screen. The Contacts
 * provider answers the contact picker with one person.
 */
package com.braletra.android;

import static com.braletra.android.TestSupport.loginAs;
import static com.braletra.android.TestSupport.server;
import static com.braletra.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.braletra.android.entity.ActivitiesEntity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import stubserver.OrderScripts;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {

	@Test
	public void myOrdersShowTheCurrentOrderMarkItDoneAndMarkAHistoryRowDone() {
		StubServer s = server();
		loginAs("9101");
		List<Map<String, Object>> orders = OrderScripts.orders("9101");
		// Insertion order matters: index 0 is A1, 1 is C3 and 2 is B2, and later lines address the
		// maps by those indexes; B2 becomes the current order.
		orders.add(order("A1", "1", false));
		orders.add(order("C3", "3", false));
		orders.add(order("B2", "2", true));
		My_Indent_Activity a = Robolectric.buildActivity(My_Indent_Activity.class).setup().get();
		ListView history = historyList(a);
		waitFor(() -> text(a, R.id.order_code).equals("B2") && row(history, "A1") != null);
		assertEquals("支付成功", text(a, R.id.order_status));
		assertEquals("货到付款", text(a, R.id.pay_type));
		// contact1 is 010-000 plus the shop id, so shop 2 gives 010-0002; should_pay is the fee
		// map's pay, 21 goods + 2 delivery − 0 discount = 23.
		assertEquals("010-0002", text(a, R.id.phone));
		assertEquals("￥23", text(a, R.id.should_pay));
		assertEquals(1, ((ListView) a.findViewById(R.id.goods_list)).getAdapter().getCount());
		// The single discount row is B2's gift.
		assertEquals(1, ((ListView) a.findViewById(R.id.discount_list)).getAdapter().getCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_my_indent_seven).getVisibility());
		a.findViewById(R.id.zxkf).performClick(); // customer service about this order
		assertEquals("com.mechat.mechatlibrary.MCConversationActivity",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

		// the tab pictures are the dots: the history one shows the second page
		a.findViewById(R.id.my_indent_history_indent).performClick();
		// The history dot selects page 1 and disables itself while that page shows.
		assertEquals(1, ((ViewPager) a.findViewById(R.id.viewpager_my_indent)).getCurrentItem());
		assertFalse(a.findViewById(R.id.my_indent_history_indent).isEnabled());
		assertNull(shadowOf(a).getNextStartedActivity());

		// a row opens and closes its details
		View rowA = row(history, "A1");
		// The row's position is looked up from the view, since the list may not start at position
		// 0.
		int pos = history.getPositionForView(rowA);
		history.performItemClick(rowA, pos, pos);
		assertEquals(View.VISIBLE, rowA.findViewById(R.id.layout_my_IndentRightFragment_careful).getVisibility());
		history.performItemClick(rowA, pos, pos);
		assertEquals(View.VISIBLE, rowA.findViewById(R.id.more_details).getVisibility());

		// a row's button marks that row's order done (C3 is not the last row drawn)
		row(history, "C3").findViewById(R.id.my_indent_right_fragment_submit).performClick();
		// Index 1 is C3: its status turns 5, while A1 at index 0 stays 1.
		waitFor(() -> "5".equals(orders.get(1).get("status")));
		assertEquals("1", orders.get(0).get("status"));
		waitFor(() -> text(row(history, "C3"), R.id.my_indent_right_fragment_submit).equals("已完成"));

		// The left button marks the current order B2 done, sending its shop id 2.
		a.findViewById(R.id.my_indent_left_fragment_submit).performClick();
		waitFor(() -> "5".equals(orders.get(2).get("status")));
		assertEquals("2", s.last("shop_ordermanage.php").param("shopid"));
		waitFor(() -> text(a, R.id.my_indent_left_fragment_submit).equals("已完成"));

		// B2 has moved to the history
		ShadowToast.reset();
		orders.get(0).put("status", "2"); // A1 is on its way
		// A fresh screen reloads everything; with B2 finished there is no current order.
		My_Indent_Activity again = Robolectric.buildActivity(My_Indent_Activity.class).setup().get();
		waitFor(() -> toast().equals("暂无当前订单") && row(historyList(again), "B2") != null);
		assertEquals("已完成", text(row(historyList(again), "B2"), R.id.my_indent_right_fragment_submit));
		// B2's row shows the youhui view because its gift list is not empty.
		assertEquals(View.VISIBLE, row(historyList(again), "B2").findViewById(R.id.youhui).getVisibility());
		again.findViewById(R.id.my_indent_left_fragment_submit).performClick(); // no current order: nothing to mark

		// A1 scrolls into a finished row's place and shows its own button
		ListView h = historyList(again);
		// Scrolling down one list height brings A1's row into view, possibly in a view a finished
		// row drew.
		h.scrollListBy(h.getHeight());
		TextView buttonA = (TextView) row(h, "A1").findViewById(R.id.my_indent_right_fragment_submit);
		assertEquals("确认收货", buttonA.getText().toString());
		// the shop no longer knows A1: its button stays for another try
		orders.get(0).put("code", "A1-gone");
		buttonA.performClick();
		waitFor(() -> toast().equals("订单不存在"));
		assertEquals("确认收货", buttonA.getText().toString());

		// a refused refresh still ends the pull
		s.register("user_order_history.php", r -> StubServer.fail("系统繁忙"));
		try {
			PullToRefreshListView pull = (PullToRefreshListView) again.findViewById(R.id.list_my_indent_right_fragment);
			h.scrollListBy(-h.getHeight());
			// A down, moves in 60-pixel steps from 60 to 600 and an up drag the list past its top
			// to start a refresh.
			pull.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
			for (int y = 60; y <= 600; y += 60) {
				pull.dispatchTouchEvent(android.view.MotionEvent.obtain(0, y, android.view.MotionEvent.ACTION_MOVE, 10, y, 0));
			}
			pull.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 700, android.view.MotionEvent.ACTION_UP, 10, 600, 0));
			waitFor(() -> toast().equals("系统繁忙") && !pull.isRefreshing());
		} finally {
			OrderScripts.register(s);
		}
	}

	@Test
	public void friendsInviteByNumberAndFromContactsThenDeleteTheTickedOnes() {
		StubServer s = server();
		loginAs("9201");
		// The provider is registered under the contacts authority so the picker's URI resolves to
		// Contacts.
		Robolectric.buildContentProvider(Contacts.class).create("com.android.contacts");
		My_Friends_Activity a = Robolectric.buildActivity(My_Friends_Activity.class).setup().get();
		EditText phone = (EditText) a.findViewById(R.id.edit_my_friends_phone);
		// Seven digits are refused as a phone number; the spaced number below is accepted.
		phone.setText("1390000");
		a.findViewById(R.id.text_my_friends_track).performClick();
		waitFor(() -> toast().equals("请输入正确的手机号码"));
		ShadowToast.reset();
		phone.setText("139 0000 9201");
		a.findViewById(R.id.text_my_friends_track).performClick();
		waitFor(() -> toast().equals("发送邀请成功"));

		a.findViewById(R.id.text_my_friends_linkman).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Contact 7 resolves through Contacts to 138 0000 0002, shown with its spaces; the invite
		// request sends 13800000002 without them.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/contacts/7")));
		assertEquals("138 0000 0002", phone.getText().toString());
		ShadowToast.reset();
		a.findViewById(R.id.text_my_friends_track).performClick();
		waitFor(() -> toast().equals("发送邀请成功"));
		assertEquals("13800000002", s.last("user_invite.php").param("phone"));

		My_Friends_Activity b = Robolectric.buildActivity(My_Friends_Activity.class).setup().get();
		ListView list = (ListView) b.findViewById(R.id.list_my_friends);
		// A new screen lists both invited numbers from the server.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		layout(list);
		assertEquals("13900009201", text(list.getChildAt(0), R.id.phone));
		assertEquals("已注册", text(list.getChildAt(1), R.id.status));
		assertEquals("已获得", text(list.getChildAt(1), R.id.getcoupon));

		b.findViewById(R.id.my_friends_history_friends).performClick();
		b.findViewById(R.id.edit).performClick();
		assertEquals("完成", text(b, R.id.edit));
		layout(list);
		// Ticking the first row and pressing the delete bar removes it, leaving 13800000002 as the
		// only row.
		list.getChildAt(0).findViewById(R.id.delete).performClick();
		b.findViewById(R.id.deleteLayout).performClick();
		waitFor(() -> toast().equals("删除成功") && list.getAdapter().getCount() == 1);
		layout(list);
		assertEquals("13800000002", text(list.getChildAt(0), R.id.phone));

		// the screen comes back after a rotation: it still invites and edits
		My_Friends_Activity turned = Robolectric.buildActivity(My_Friends_Activity.class).setup().recreate().get();
		((EditText) turned.findViewById(R.id.edit_my_friends_phone)).setText("13900009202");
		ShadowToast.reset();
		turned.findViewById(R.id.text_my_friends_track).performClick();
		waitFor(() -> toast().equals("发送邀请成功"));
		turned.findViewById(R.id.my_friends_history_friends).performClick();
		turned.findViewById(R.id.edit).performClick();
		assertEquals(View.VISIBLE, turned.findViewById(R.id.deleteLayout).getVisibility());
	}

	@Test
	public void leavingEditModeDropsTheTicksAndTheDeleteBar() {
		server();
		loginAs("1");
		My_Friends_Activity a = Robolectric.buildActivity(My_Friends_Activity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.list_my_friends);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		a.findViewById(R.id.my_friends_history_friends).performClick();
		View edit = a.findViewById(R.id.edit);
		edit.performClick();
		layout(list);
		list.getChildAt(0).findViewById(R.id.delete).performClick();
		// leaving through the first page's dot ends edit mode
		a.findViewById(R.id.my_friends_this_friends).performClick();
		assertEquals("编辑", text(a, R.id.edit));
		assertEquals(View.GONE, a.findViewById(R.id.deleteLayout).getVisibility());

		a.findViewById(R.id.my_friends_history_friends).performClick();
		edit.performClick();
		layout(list);
		// Row 1 is ticked, then edit mode is left and entered again; deleting then finds nothing
		// ticked.
		list.getChildAt(1).findViewById(R.id.delete).performClick();
		edit.performClick();
		layout(list);
		edit.performClick();
		a.findViewById(R.id.deleteLayout).performClick();
		waitFor(() -> toast().equals("请选择要删除的好友"));
	}

	@Test
	public void couponsExchangeAndTheCityPromotions() {
		server();
		loginAs("1");
		My_Favorable_Activity a = Robolectric.buildActivity(My_Favorable_Activity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.list_my_favorable);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		assertEquals("满30减5元代金券", text(rowAt(list, 0), R.id.favorable_title));
		// The third coupon is expired, so its button shows that state instead of an exchange.
		assertEquals("已过期", text(rowAt(list, 2), R.id.convert));
		rowAt(list, 0).findViewById(R.id.convert).performClick();
		// Exchanging replaces the button text with the code the server returns.
		waitFor(() -> text(rowAt(list, 0), R.id.convert).equals("HJ30518"));
		rowAt(list, 2).findViewById(R.id.convert).performClick();
		waitFor(() -> toast().equals("优惠券已过期"));

		a.findViewById(R.id.promotio).performClick();
		// The promotions tab fills the same list with ActivitiesEntity items.
		waitFor(() -> list.getAdapter().getCount() == 2 && list.getAdapter().getItem(0) instanceof ActivitiesEntity);
		assertEquals("夏日饮品节", text(rowAt(list, 0), R.id.favorable_title));

		// City code 257 in the city preferences is one the stub answers with no promotions.
		RuntimeEnvironment.getApplication().getSharedPreferences("city", Context.MODE_PRIVATE).edit().putString("citycode", "257").commit();
		a.findViewById(R.id.promotio).performClick();
		waitFor(() -> toast().equals("该城市暂无优惠活动"));

		// User 9301 has no coupons, so the screen only toasts.
		loginAs("9301");
		Robolectric.buildActivity(My_Favorable_Activity.class).setup();
		waitFor(() -> toast().equals("暂无优惠卷"));
	}

	/** An order of that shop as checkout (user_order.php) stores it, with a gift when asked. */
	private static Map<String, Object> order(String code, String shopid, boolean gift) {
		// Shop-dependent fields append the shop id: shop 3 gives contact1 010-0003 and contact2
		// 13800000003. gift is an empty string rather than an empty list when there is none, and
		// goods 2 × 10.5 = 21 matches the fee map's goods.
		List<Object> gifts = new ArrayList<Object>();
		if (gift) {
			gifts.add(StubServer.map("gid", "701", "name", "可乐", "pic", StubServer.pic("goods-701"), "count", "1", "price", "3",
					"pungent", ""));
		}
		return StubServer.map("id", code, "code", code, "userid", "9101", "shopid", shopid, "shopname", "网店" + shopid,
				"contact1", "010-000" + shopid, "contact2", "1380000000" + shopid, "status", "1", "addtime",
				"2015-06-0" + shopid + " 12:30:00", "paytype", "2", "delivertype", "1", "booktime", "",
				"goods", Arrays.asList(StubServer.map("gid", "101", "name", "卤鸭脖", "price", "10.5", "count", "2", "pic",
						StubServer.pic("goods-101"), "pungent", "微辣")),
				"gift", gift ? gifts : "", "fee", StubServer.map("goods", "21", "deliver", "2", "discount", "0", "pay", "23",
						"voucherFee", "0"), "address", StubServer.map("uaid", "1"));
	}

	/** Contacts with one person (id 7) and one number. */
	public static class Contacts extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Contact URIs get one row with _ID 7; any other URI is treated as a phone lookup
			// whose first selection argument is the contact id, and only id 7 has a number.
			if (uri.getPath().startsWith("/contacts")) {
				MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.Contacts._ID });
				c.addRow(new Object[] { "7" });
				return c;
			}
			MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER });
			if ("7".equals(args[0])) {
				c.addRow(new Object[] { "138 0000 0002" });
			}
			return c;
		}

		public String getType(Uri uri) {
			// The remaining operations return null or 0.
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static ListView historyList(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.list_my_indent_right_fragment)).getRefreshableView();
	}

	/** The history row showing that order code, or null. */
	private static View row(ListView list, String code) {
		// Only rows currently on screen are searched, so a row scrolled out returns null until it
		// is scrolled back.
		layout(list);
		for (int i = 0; i < list.getChildCount(); i++) {
			View number = list.getChildAt(i).findViewById(R.id.text_my_IndentRightFragment_number);
			if (number != null && code.equals(((TextView) number).getText().toString())) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** The list's row at that position: the row on screen, or the adapter's view of it. */
	private static View rowAt(ListView list, int i) {
		layout(list);
		// The child index is the position minus the first visible position; off screen, the
		// adapter builds a detached view for it.
		View v = list.getChildAt(i - list.getFirstVisiblePosition());
		return v != null ? v : list.getAdapter().getView(i, null, list);
	}

	/** Lets the list lay out its rows. */
	private static void layout(View v) {
		// Runs main-looper tasks due within 50 ms, which lets pending layout passes happen.
		ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static String toast() {
		// Returns empty text rather than null when no toast exists, so callers can call equals on
		// it inside waitFor.
		return ShadowToast.getLatestToast() == null ? "" : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}
}

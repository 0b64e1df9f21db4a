/*
 * Robolectric tests for the address screens: listing and setting a default, adding with the city
 * and area pickers, refusing incomplete input, editing, deleting, and returning a picked address
 * to checkout. seed posts an address straight to the server in the add screen's form, so a test
 * can start with known rows. from writes the hahajing_from preference that decides whether a tap
 * in the list sets the default or returns the address. Tests wait for the list through listWith
 * and check the stored records through AddressScripts.
 */
package com.braletra.android;

import static com.braletra.android.TestSupport.loginAs;
import static com.braletra.android.TestSupport.server;
import static com.braletra.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.braletra.android.entity.MyAddressEntity;
import com.braletra.android.entity.zimu_info;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import stubserver.AddressScripts;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {

	/** Adds an address for the user through the stand-in server, as Address_Add_Activity posts it. */
	private static String seed(String userid, String name, String phone, String area, String address) throws Exception {
		server();
		// vcode hashes userid, area, phone and the source 2, keeps name and address raw, and joins
		// them in that order; a different order or hashing choice gives a different vcode.
		String vcode = StubServer.md5(StubServer.md5(userid) + name + StubServer.md5(area) + StubServer.md5(phone) + address
				+ StubServer.md5("2"));
		// Only name and address are URL-encoded; phone and area are sent raw, which suits
		// digit-only values such as 103.
		String form = "userid=" + userid + "&name=" + URLEncoder.encode(name, "UTF-8") + "&phone=" + phone + "&area=" + area
				+ "&address=" + URLEncoder.encode(address, "UTF-8") + "&source=2&vcode=" + vcode;
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.store.example/api/user_address_add.php").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		String json = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// Extracts the digits of the quoted rs field, which callers use as the new address id. If
		// rs is not a quoted number, the reply comes back unchanged.
		return json.replaceAll(".*\"rs\":\"(\\d+)\".*", "$1");
	}

	private static void from(String where) {
		// My_Address_Activity reads add_address from these preferences. With my, a row tap sets
		// the default; with accountCenter, a row tap returns the address with result 20.
		RuntimeEnvironment.getApplication().getSharedPreferences("hahajing_from", Context.MODE_PRIVATE).edit().putString("add_address", where).commit();
	}

	private static GridView grid(My_Address_Activity a) {
		return ((PullToRefreshGridView) a.findViewById(R.id.list_my_address_one)).getRefreshableView();
	}

	private static My_Address_Activity listWith(int rows) {
		My_Address_Activity list = Robolectric.buildActivity(My_Address_Activity.class).setup().get();
		// Waits for both the adapter count and the laid-out child count, because later steps read
		// row views through getChildAt.
		waitFor(() -> grid(list).getAdapter() != null && grid(list).getAdapter().getCount() == rows && grid(list).getChildCount() == rows);
		return list;
	}

	/** The text of the latest toast (the app's toasts carry their own TextView). */
	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		return t == null ? null : ((TextView) t.getView()).getText().toString();
	}

	private static int colour(View row) {
		// Rows use ColorDrawable backgrounds: 0xFFFFECE6 marks the default address, and other rows
		// are white.
		return ((ColorDrawable) row.getBackground()).getColor();
	}

	@Test
	public void listShowsAddressesAndATapFromMySetsTheDefault() throws Exception {
		loginAs("u-list");
		// Area codes show up as a city and district in the row text; for example, 103 with 建国路1号
		// gives 北京朝阳区建国路1号.
		String first = seed("u-list", "张三", "13800000001", "103", "建国路1号");
		String second = seed("u-list", "李四", "13800000002", "302", "天河路2号");
		from("my");
		My_Address_Activity list = listWith(2);
		assertTrue(TestSupport.texts(list).contains("北京朝阳区建国路1号\n"));
		assertTrue(TestSupport.texts(list).contains("广州天河区天河路2号\n"));
		// Row 0 starts highlighted as the default, and row 1 is white.
		assertEquals(0xFFFFECE6, colour(grid(list).getChildAt(0)));
		assertEquals(0xFFFFFFFF, colour(grid(list).getChildAt(1)));

		// With from set to my, tapping row 1 makes the server mark it default and the other one
		// not. The list stays open while the highlight moves.
		shadowOf(grid(list)).performItemClick(1);
		waitFor(() -> "设置默认地址成功".equals(toast()));
		assertEquals("1", AddressScripts.address("u-list", second).get("default"));
		assertEquals("0", AddressScripts.address("u-list", first).get("default"));
		assertEquals(0xFFFFECE6, colour(grid(list).getChildAt(1)));
		assertEquals(0xFFFFFFFF, colour(grid(list).getChildAt(0)));
		assertFalse(list.isFinishing());
	}

	@Test
	public void addAnAddressWithCityAndAreaThenTheListShowsIt() {
		server();
		loginAs("u-add");
		from("my");
		ActivityController<My_Address_Activity> listController = Robolectric.buildActivity(My_Address_Activity.class).setup();
		My_Address_Activity list = listController.get();
		PullToRefreshGridView pull = (PullToRefreshGridView) list.findViewById(R.id.list_my_address_one);
		// Waits for the first list request before clearing the record, so the pull below produces
		// the only new request.
		waitFor(() -> server().last("user_address_list.php") != null);
		// an empty list answers rs "0": a pull still completes
		server().clearRequests();
		// Touch points run from y 10 to 700, 50 ms apart: one DOWN, four MOVEs and one UP, far
		// enough to start a refresh.
		float[] ys = { 10, 60, 70, 600, 700, 700 };
		for (int i = 0; i < ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			pull.dispatchTouchEvent(MotionEvent.obtain(0, i * 50, action, 100, ys[i], 0));
		}
		assertTrue(pull.isRefreshing());
		waitFor(() -> server().last("user_address_list.php") != null && !pull.isRefreshing());
		// a failed request ends the pull too
		pull.setRefreshing(false);
		assertTrue(pull.isRefreshing());
		// httpFailed is called directly to play the failure callback, which must end the refresh.
		list.httpFailed("user_address_list.php", "信息获取失败");
		assertFalse(pull.isRefreshing());
		list.findViewById(R.id.add_address).performClick();
		// The list is paused and stopped as it would be behind the add screen, so
		// restart().resume() later replays the return to it.
		listController.pause().stop();
		Address_Add_Activity add = TestSupport.next(list, Address_Add_Activity.class);
		ListView cities = (ListView) add.findViewById(R.id.cityList);
		waitFor(() -> cities.getAdapter() != null);
		add.findViewById(R.id.choiceCity).performClick();
		assertEquals(View.VISIBLE, add.findViewById(R.id.cityLayout).getVisibility());
		// the letter bar jumps to the first city of a letter
		ListView letters = (ListView) add.findViewById(R.id.cityLetterListView);
		// Position 18 of the letter bar leads to S. The selected city is an S city and the one
		// before it is not, so it is the first S city.
		shadowOf(letters).performItemClick(18);
		int first = cities.getSelectedItemPosition();
		assertEquals("S", ((zimu_info) cities.getItemAtPosition(first)).getZimu_city_alpha());
		assertFalse("S".equals(((zimu_info) cities.getItemAtPosition(first - 1)).getZimu_city_alpha()));
		// City 0 is 北京, whose area list has 4 entries; area 3 is 海淀区.
		shadowOf(cities).performItemClick(0);
		assertEquals("北京", ((TextView) add.findViewById(R.id.choiceCity)).getText().toString());

		ListView areas = (ListView) add.findViewById(R.id.areaList);
		add.findViewById(R.id.choiceArea).performClick();
		waitFor(() -> areas.getAdapter() != null && areas.getAdapter().getCount() == 4);
		shadowOf(areas).performItemClick(3);
		assertEquals("海淀区", ((TextView) add.findViewById(R.id.choiceArea)).getText().toString());
		// choosing the city again shows the list again
		add.findViewById(R.id.choiceCity).performClick();
		assertEquals(View.VISIBLE, cities.getVisibility());
		// 北京 is picked again, and the saved address below still has 海淀区, so re-choosing the same
		// city keeps its area.
		shadowOf(cities).performItemClick(0);

		((EditText) add.findViewById(R.id.contacts_ed)).setText("王五");
		((EditText) add.findViewById(R.id.phone_number_ed)).setText("13900000003");
		((EditText) add.findViewById(R.id.address_ed)).setText("中关村大街3号");
		add.findViewById(R.id.text_my_address_save).performClick();
		waitFor(add::isFinishing);
		assertEquals("成功", toast());

		// Returning to the list reloads it: the new address is the only row, with the chosen city
		// and area, and it is marked default.
		listController.restart().resume();
		waitFor(() -> grid(list).getAdapter() != null && grid(list).getAdapter().getCount() == 1);
		MyAddressEntity saved = (MyAddressEntity) grid(list).getAdapter().getItem(0);
		assertEquals("王五", saved.getmName());
		assertEquals("北京", saved.getmCityName());
		assertEquals("海淀区", saved.getmAreaName());
		assertEquals("1", saved.getmDefault());
	}

	@Test
	public void addRefusesMissingFieldsAndAnAreaBeforeACity() {
		server();
		loginAs("u-bad");
		Address_Add_Activity add = Robolectric.buildActivity(Address_Add_Activity.class).setup().get();
		waitFor(() -> ((ListView) add.findViewById(R.id.cityList)).getAdapter() != null);
		// Before a city is chosen, the area picker shows a toast and the area list stays hidden.
		add.findViewById(R.id.choiceArea).performClick();
		waitFor(() -> "对不起，暂无区域信息".equals(toast()));
		assertEquals(View.GONE, add.findViewById(R.id.areaList).getVisibility());

		((EditText) add.findViewById(R.id.contacts_ed)).setText("赵六");
		((EditText) add.findViewById(R.id.phone_number_ed)).setText("13900000004");
		((EditText) add.findViewById(R.id.address_ed)).setText("某路4号");
		// Saving without a city and area is refused locally; afterwards the server holds no
		// address 1 for this user.
		add.findViewById(R.id.text_my_address_save).performClick();
		waitFor(() -> "请选择城市和区域".equals(toast()));
		assertFalse(add.isFinishing());
		assertNull(AddressScripts.address("u-bad", "1"));

		// another city drops the area picked for the first one
		ListView cities = (ListView) add.findViewById(R.id.cityList);
		ListView areas = (ListView) add.findViewById(R.id.areaList);
		add.findViewById(R.id.choiceCity).performClick();
		shadowOf(cities).performItemClick(0);
		add.findViewById(R.id.choiceArea).performClick();
		waitFor(() -> areas.getAdapter() != null && areas.getAdapter().getCount() == 4);
		shadowOf(areas).performItemClick(3);
		add.findViewById(R.id.choiceCity).performClick();
		// Picking city 1 after 北京 and 海淀区 blanks the area field.
		shadowOf(cities).performItemClick(1);
		assertEquals("", ((TextView) add.findViewById(R.id.choiceArea)).getText().toString());
		server().clearRequests();
		add.findViewById(R.id.text_my_address_save).performClick();
		waitFor(() -> server().last("user_address_add.php") != null);
		// This time the save is not stopped locally: the request reaches the server with an empty
		// area.
		assertEquals("", server().last("user_address_add.php").param("area"));
	}

	@Test
	public void editAnAddressFromTheList() throws Exception {
		loginAs("u-edit");
		String uaid = seed("u-edit", "张三", "13800000001", "101", "王府井1号");
		from("my");
		My_Address_Activity list = listWith(1);
		View row = grid(list).getChildAt(0);
		// Amend buttons stay hidden until edit mode. The edit button then reads 完成, and the
		// buttons appear.
		assertEquals(View.GONE, row.findViewById(R.id.text_my_address_amend).getVisibility());
		list.findViewById(R.id.text_my_address_edit).performClick();
		assertEquals("完成", ((TextView) list.findViewById(R.id.text_my_address_edit)).getText().toString());
		waitFor(() -> grid(list).getChildAt(0).findViewById(R.id.text_my_address_amend).getVisibility() == View.VISIBLE);
		grid(list).getChildAt(0).findViewById(R.id.text_my_address_amend).performClick();
		// The amend button starts Address_Edit_Activity for a result, and that intent prefills the
		// name and area.
		Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
		Address_Edit_Activity edit = Robolectric.buildActivity(Address_Edit_Activity.class, intent).setup().get();
		assertEquals("张三", ((EditText) edit.findViewById(R.id.contacts_ed)).getText().toString());
		assertEquals("东城区", ((TextView) edit.findViewById(R.id.choiceArea)).getText().toString());

		ListView cities = (ListView) edit.findViewById(R.id.cityList);
		waitFor(() -> cities.getAdapter() != null);
		edit.findViewById(R.id.choiceCity).performClick();
		assertTrue(cities.isShown());
		int shanghai = 0;
		// The list is scanned by name to find 上海's position instead of relying on a fixed index.
		while (!"上海".equals(((zimu_info) cities.getItemAtPosition(shanghai)).getZimu_city_name()))
			shanghai++;
		shadowOf(cities).performItemClick(shanghai);
		assertEquals(View.GONE, edit.findViewById(R.id.cityLayout).getVisibility());
		// the old city's area is not saved with the new city
		assertEquals("", ((TextView) edit.findViewById(R.id.choiceArea)).getText().toString());
		edit.findViewById(R.id.text_my_address_save).performClick();
		waitFor(() -> "请选择城市和区域".equals(toast()));
		assertFalse(edit.isFinishing());
		ListView areas = (ListView) edit.findViewById(R.id.areaList);
		edit.findViewById(R.id.choiceArea).performClick();
		// 上海 has 3 areas, and item 2 is 浦东新区, as the saved record confirms.
		waitFor(() -> areas.getAdapter() != null && areas.getAdapter().getCount() == 3);
		shadowOf(areas).performItemClick(2);
		((EditText) edit.findViewById(R.id.contacts_ed)).setText("张三丰");
		((EditText) edit.findViewById(R.id.address_ed)).setText("世纪大道5号");
		edit.findViewById(R.id.text_my_address_save).performClick();
		waitFor(edit::isFinishing);
		assertEquals("修改成功", toast());
		Map<String, Object> a = AddressScripts.address("u-edit", uaid);
		assertEquals("张三丰", a.get("name"));
		assertEquals("上海", a.get("cityName"));
		assertEquals("浦东新区", a.get("areaName"));
		assertEquals("世纪大道5号", a.get("address"));
		// After saving, the edit screen starts My_Address_Activity, whose single row shows the new
		// city, area and address.
		My_Address_Activity again = TestSupport.next(edit, My_Address_Activity.class);
		waitFor(() -> grid(again).getChildCount() == 1);
		assertTrue(TestSupport.texts(again).contains("上海浦东新区世纪大道5号\n"));
	}

	@Test
	public void deleteTheDefaultAddressLeavesAnotherDefault() throws Exception {
		loginAs("u-del");
		String first = seed("u-del", "张三", "13800000001", "201", "南京东路1号");
		String second = seed("u-del", "李四", "13800000002", "401", "深南大道2号");
		from("my");
		My_Address_Activity list = listWith(2);
		list.findViewById(R.id.text_my_address_edit).performClick();
		waitFor(() -> grid(list).getChildAt(0).findViewById(R.id.text_my_address_remove).getVisibility() == View.VISIBLE);
		// Row 0 is the first seeded address, the default. Deleting it makes the server mark the
		// remaining address default.
		grid(list).getChildAt(0).findViewById(R.id.text_my_address_remove).performClick();
		waitFor(() -> "删除成功".equals(toast()));
		assertNull(AddressScripts.address("u-del", first));
		assertEquals("1", AddressScripts.address("u-del", second).get("default"));
		// The list drops to one row, the remaining address.
		waitFor(() -> grid(list).getAdapter().getCount() == 1);
		assertEquals("李四", ((MyAddressEntity) grid(list).getAdapter().getItem(0)).getmName());
	}

	@Test
	public void aTapFromCheckoutReturnsTheAddressToTheCaller() throws Exception {
		loginAs("u-pick");
		String uaid = seed("u-pick", "张三", "13800000001", "502", "西湖路1号");
		from("accountCenter");
		// Clearing the requests lets the final assertNull show that the tap sent no default
		// request.
		server().clearRequests();
		My_Address_Activity list = listWith(1);
		shadowOf(grid(list)).performItemClick(0);
		assertTrue(list.isFinishing());
		// The caller receives result code 20, click set to true, and the address fields, including
		// the uaid that seed returned.
		assertEquals(20, shadowOf(list).getResultCode());
		Intent back = shadowOf(list).getResultIntent();
		assertTrue(back.getBooleanExtra("click", false));
		assertEquals("张三", back.getStringExtra("name"));
		assertEquals("13800000001", back.getStringExtra("phone"));
		assertEquals("杭州", back.getStringExtra("city"));
		assertEquals("西湖区", back.getStringExtra("area"));
		assertEquals("西湖路1号", back.getStringExtra("address"));
		assertEquals(uaid, back.getStringExtra("uaid"));
		assertNull(server().last("user_address_default.php"));
	}
}

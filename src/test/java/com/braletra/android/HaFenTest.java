/*
 * Robolectric tests drive the custom-product flow against a stub server: the product screen, the
 * cart, the order form, the success screen and the user's custom-order list. Each test logs in as
 * its own user id and first posts an address straight to the stub, so the order form has a name to
 * fill in. The helpers form, pickShop and order stand in for the cart and the shop picker: they
 * build the form's intent themselves and feed it the picker's result. HaFenScripts.orders exposes
 * the orders the stub stored, so tests read the assigned codes from it or edit statuses before a
 * screen loads.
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

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.braletra.android.entity.HaFenEntity;
import com.braletra.android.view.GalleryFlow;

import stubserver.HaFenScripts;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HaFenTest {

	@Test
	public void browseACustomProductOrderItAndCheckTheOrder() throws Exception {
		StubServer s = server();
		loginAs("701");
		String uaid = addAddress("701", "王芳");
		HaFeng_customization_Activity hafen = Robolectric.buildActivity(HaFeng_customization_Activity.class).setup().get();
		// The product loads in the background and the arrival-date text stays empty until the
		// answer arrives, so this wait gates every assertion after it.
		waitFor(() -> text(hafen, R.id.time).length() > 0);
		// The expected arrival is computed as today plus seven days at run time, so the check
		// holds on any day.
		assertEquals("预计到货  " + LocalDate.now().plusDays(7), text(hafen, R.id.time));
		assertEquals("200", text(hafen, R.id.mimIndanNumber));
		assertEquals("瓶", text(hafen, R.id.miniUnit));
		assertEquals("api.beeshop.example", s.last("fansgoods_list.php").host());

		hafen.findViewById(R.id.buy).performClick();
		CustomCarActivity car = next(hafen, CustomCarActivity.class);
		car.findViewById(R.id.plus).performClick();
		car.findViewById(R.id.plus).performClick();
		car.findViewById(R.id.subtract).performClick();
		// From a starting count of 1, two plus taps and one subtract leave 2, and 136.0 / 2 means
		// a unit price of 68.
		assertEquals("2", text(car, R.id.number));
		assertEquals("￥136.0", text(car, R.id.shouldOrderPrice));
		// A second cart built from a bare entity priced 0.1 checks the sum: two taps make 3 items,
		// and 3 × 0.1 in plain double arithmetic prints 0.30000000000000004, so both totals must
		// read exactly 0.3.
		HaFenEntity cents = new HaFenEntity(); // a fractional price adds up without a long tail
		cents.setPrice("0.1");
		CustomCarActivity small = Robolectric.buildActivity(CustomCarActivity.class, new Intent().putExtra("hafen", cents)).setup().get();
		small.findViewById(R.id.plus).performClick();
		small.findViewById(R.id.plus).performClick();
		assertEquals("￥0.3 ￥0.3", text(small, R.id.shouldOrderPrice) + " " + text(small, R.id.totalOrderPrice));
		car.findViewById(R.id.text_my_shopping_account).performClick();

		SubmittedToTheCustom form = next(car, SubmittedToTheCustom.class);
		// The form fills the user's name from the address it fetches in the background, so the
		// test waits for it before picking a shop.
		waitFor(() -> text(form, R.id.userName).equals("王芳"));
		pickShop(form);
		assertEquals("010-65120001", text(form, R.id.shopPhone));
		assertEquals("13800000001", text(form, R.id.shopMobile));
		((EditText) form.findViewById(R.id.edit_account_center_message)).setText("请周末送达");
		form.findViewById(R.id.text_account_go).performClick();
		// Submitting is asynchronous; a queued start of the next screen marks that the order
		// request has finished.
		waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
		assertEquals("请周末送达", s.last("user_fansorder.php").param("info"));
		// The address goes out Base64-encoded in the addr parameter; decoding it must give back
		// the uaid that addAddress returned.
		assertEquals(uaid, new String(android.util.Base64.decode(s.last("user_fansorder.php").param("addr"), android.util.Base64.DEFAULT)));

		HaFenOrderSuccessActivity done = next(form, HaFenOrderSuccessActivity.class);
		// The stub assigns the order code, so the expected value is read from the order it stored
		// for this user.
		String code = (String) HaFenScripts.orders("701").get(0).get("code");
		assertEquals(code, text(done, R.id.order_code));
		assertEquals("定制槐花蜜", text(done, R.id.goods_name));
		assertEquals("￥136.00", text(done, R.id.total_price));
		assertEquals("￥5.00", text(done, R.id.deliver_price));
		// Pay is goods plus delivery: 136.00 + 5.00 = 141.00.
		assertEquals("￥141.00", text(done, R.id.pay));
		assertEquals("送货上门", text(done, R.id.deliver_type));
		assertEquals(LocalDate.now().plusDays(7).toString(), text(done, R.id.predict));

		done.findViewById(R.id.checkOrder).performClick();
		My_Subscribe_Activity mine = next(done, My_Subscribe_Activity.class);
		// The list loads from the server; waiting for the current order's code comes before
		// reading its branch and total.
		waitFor(() -> text(mine, R.id.text_my_indent_number).equals(code));
		assertEquals("东华门便利店", text(mine, R.id.text_my_indent_branch));
		assertEquals("￥141.00", text(mine, R.id.my_indent_goods_gross));
	}

	@Test
	public void myCustomOrdersShowTheCurrentOneAndTheHistoryRowsExpand() throws Exception {
		loginAs("702");
		addAddress("702", "李雷");
		// Two orders for different product ids: the first delivered home, the second picked up at
		// the shop.
		order("1", 1, false);
		order("2", 1, true);
		List<Map<String, Object>> orders = HaFenScripts.orders("702");
		// Status 5 with its text takes the first order out of the current slot, leaving the second
		// as current and the first as the only history row.
		orders.get(0).put("statusid", "5"); // the shop delivered the first one
		orders.get(0).put("status", "已完成");

		My_Subscribe_Activity mine = Robolectric.buildActivity(My_Subscribe_Activity.class,
				new Intent().putExtra("tag", "my")).setup().get();
		ListView history = (ListView) mine.findViewById(R.id.list_my_subscribe_right_fragment);
		// The current order and the history row come from separate loads, so the wait covers both.
		waitFor(() -> text(mine, R.id.text_my_indent_number).equals(orders.get(1).get("code"))
				&& history.getChildCount() == 1);
		assertEquals("到店自提", text(mine, R.id.deliverType));
		assertEquals("￥0.00", text(mine, R.id.text_my_indent_goods_freight));
		assertEquals("￥128.00", text(mine, R.id.my_indent_goods_gross));

		View row = history.getChildAt(0);
		assertEquals(orders.get(0).get("code"), ((TextView) row.findViewById(R.id.codeNumber)).getText().toString());
		assertEquals("￥73.00", ((TextView) row.findViewById(R.id.totalPrice)).getText().toString());
		View careful = row.findViewById(R.id.layout_my_IndentRightFragment_careful);
		View brief = row.findViewById(R.id.moreDetails);
		assertEquals(View.GONE, careful.getVisibility());
		// A click toggles the row between its detailed and brief layouts; a second click restores
		// the brief one.
		history.performItemClick(row, 0, 0);
		assertEquals(View.VISIBLE, careful.getVisibility());
		assertEquals(View.GONE, brief.getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.lineBottom).getVisibility());
		history.performItemClick(row, 0, 0);
		assertEquals(View.GONE, careful.getVisibility());
		assertEquals(View.VISIBLE, brief.getVisibility());
	}

	@Test
	public void closedProductNoShopAndThePickedAddress() throws Exception {
		StubServer s = server();
		loginAs("703");
		addAddress("703", "韩梅");
		String other = addAddress("703", "韩梅梅");
		HaFeng_customization_Activity hafen = Robolectric.buildActivity(HaFeng_customization_Activity.class).setup().get();
		waitFor(() -> text(hafen, R.id.time).length() > 0);
		GalleryFlow gallery = (GalleryFlow) hafen.findViewById(R.id.goods_gallery_flow);
		// Moving the gallery two items along selects a product whose description starts with the
		// full-period notice; buying it must toast and start nothing.
		gallery.setSelection(gallery.getSelectedItemPosition() + 2);
		waitFor(() -> text(hafen, R.id.desc).startsWith("本期订制已满"));
		hafen.findViewById(R.id.buy).performClick();
		assertEquals("暂不支持订制", toast());
		assertNull(shadowOf(hafen).getNextStartedActivity());

		// A form built directly with no shop chosen: submitting must stop at a toast and start no
		// activity.
		SubmittedToTheCustom form = form("1", 1);
		waitFor(() -> text(form, R.id.userName).equals("韩梅"));
		form.findViewById(R.id.text_account_go).performClick();
		waitFor(() -> "请选择店铺".equals(toast()));
		assertNull(shadowOf(form).getNextStartedActivity());

		// The address row opens My_Address_Activity for a result, answered here with request code
		// 20.
		form.findViewById(R.id.address).performClick();
		Intent picker = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(My_Address_Activity.class.getName(), picker.getComponent().getClassName());
		// A result whose click extra is false, as when the picker is left without choosing, leaves
		// the shown name unchanged.
		shadowOf(form).receiveResult(picker, 20, new Intent().putExtra("click", false)); // backed out
		assertEquals("韩梅", text(form, R.id.userName));
		form.findViewById(R.id.address).performClick();
		// With click true, the name and uaid extras replace the form's address, so the stored
		// order must carry the second address's name.
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, 20,
				new Intent().putExtra("click", true).putExtra("name", "韩梅梅").putExtra("uaid", other));
		pickShop(form);
		form.findViewById(R.id.text_account_go).performClick();
		waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
		assertEquals("韩梅梅", ((Map<?, ?>) HaFenScripts.orders("703").get(0).get("address")).get("name"));
	}

	/** An order placed through the order form, as CustomCarActivity opens it. */
	private static void order(String fgid, int count, boolean toShop) {
		// Waits for the default name, picks shop 1, switches to pickup when asked, submits, and
		// returns only once the next screen is queued, so the stub has stored the order before the
		// caller reads it.
		SubmittedToTheCustom form = form(fgid, count);
		waitFor(() -> text(form, R.id.userName).length() > 0);
		pickShop(form);
		if (toShop)
			form.findViewById(R.id.toTheShop).performClick();
		form.findViewById(R.id.text_account_go).performClick();
		waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
	}

	private static SubmittedToTheCustom form(String fgid, int count) {
		// Only the product id is set on the entity; the count travels in its own extra.
		HaFenEntity product = new HaFenEntity();
		product.setFgid(fgid);
		return Robolectric.buildActivity(SubmittedToTheCustom.class,
				new Intent().putExtra("hafen", product).putExtra("count", count)).setup().get();
	}

	/** Shop 1 picked in Collection_Store_Activity (picker mode), returned as that screen returns it. */
	private static void pickShop(SubmittedToTheCustom form) {
		// The shop picker must be launched with the right extra set to true, the picker mode; the
		// result, under request code 30, carries every shop field the form shows.
		form.findViewById(R.id.choiceShop).performClick();
		Intent picker = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(Collection_Store_Activity.class.getName(), picker.getComponent().getClassName());
		assertTrue(picker.getBooleanExtra("right", false));
		shadowOf(form).receiveResult(picker, 30, new Intent().putExtra("shopid", "1").putExtra("name", "东华门便利店")
				.putExtra("phone", "010-65120001").putExtra("mobile", "13800000001")
				.putExtra("picture", StubServer.pic("shop-1")).putExtra("opentime", "正常营业 07:00-23:00")
				.putExtra("delivery", "配送时间 08:00-22:00"));
	}

	/** Adds an address on the server as Address_Add_Activity does (area 101 东城区); returns its uaid. */
	private static String addAddress(String uid, String name) throws Exception {
		// Calls server() before posting, as each test does before touching the network.
		server();
		String phone = "13912345678", area = "101", address = "东华门大街" + uid + "号";
		// The vcode is the MD5 of the fields joined in this order, with uid, area, phone and the
		// source value 2 each MD5ed first; the recipe is kept identical to the app's request.
		String vcode = StubServer.md5(StubServer.md5(uid) + name + StubServer.md5(area) + StubServer.md5(phone)
				+ address + StubServer.md5("2"));
		// The post goes straight over HTTP, bypassing the UI; the new uaid comes back in the rs
		// field of the JSON reply.
		HttpPost post = new HttpPost("http://api.store.example/api/user_address_add.php");
		post.setEntity(new UrlEncodedFormEntity(Arrays.asList(new BasicNameValuePair("userid", uid),
				new BasicNameValuePair("name", name), new BasicNameValuePair("phone", phone),
				new BasicNameValuePair("area", area), new BasicNameValuePair("address", address),
				new BasicNameValuePair("source", "2"), new BasicNameValuePair("vcode", vcode)), "UTF-8"));
		return new JSONObject(EntityUtils.toString(new DefaultHttpClient().execute(post).getEntity(), "UTF-8"))
				.getString("rs");
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String toast() {
		// Returns null when no toast has been shown; otherwise reads the toast's view as a
		// TextView.
		return ShadowToast.getLatestToast() == null ? null
				: ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}
}

/*
 * Robolectric tests that drive the account screens against the scripted server from server():
 * log-in with a remembered password, log-out, registration with an SMS code, password reset, the
 * My tab with avatar upload, and paged messages. Each test builds activities, fills fields through
 * type, clicks views, and then polls with waitFor until background requests have landed. It then
 * reads the latest toast, the "user" shared preferences, or the requests the server recorded.
 * Within one test, later steps build on earlier ones; for example, the reset test logs in with the
 * password it has just set.
 */
package com.braletra.android;

import static com.braletra.android.TestSupport.loginAs;
import static com.braletra.android.TestSupport.next;
import static com.braletra.android.TestSupport.server;
import static com.braletra.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Field;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.braletra.android.entity.HaHaJingProductEntity;
import com.braletra.sqlite.util.DBDao;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import stubserver.AccountScripts;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Test
	public void logInRemembersPhoneAndPasswordAndLogsOut() {
		// s is kept so the test can later read which userid the app sent to
		// user_changephonecode.php after log-in.
		StubServer s = server();
		Login_Activity login = Robolectric.buildActivity(Login_Activity.class).setup().get();
		type(login, R.id.Edit_phone, "13800000001");
		login.findViewById(R.id.promptly_login).performClick();
		// The empty-password check is asserted without waiting, so it must run synchronously on
		// the click, before any request.
		assertEquals("亲 密码不能为空", toast());
		type(login, R.id.Edit_password, "123456");
		// The remember box is ticked before the failing attempt, so the test can show that a wrong
		// password is not stored even with remembering on.
		login.findViewById(R.id.login_rempsw_chkbx).performClick();
		// a failed login keeps no password
		type(login, R.id.Edit_password, "654321");
		login.findViewById(R.id.promptly_login).performClick();
		// The wrong-password answer arrives asynchronously, so waitFor polls the latest toast
		// until it matches.
		waitFor(() -> "密码错误".equals(toast()));
		assertFalse("654321".equals(prefs("user").getString("password", null)));
		type(login, R.id.Edit_password, "123456");
		login.findViewById(R.id.promptly_login).performClick();
		// Success is detected by the activity finishing. Only then does the test check the toast,
		// the started TabHostActivity and the stored userid.
		waitFor(login::isFinishing);
		assertEquals("登陆成功", toast());
		assertEquals(TabHostActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals("1", prefs("user").getString("userid", null));
		// After log-in the app sends the new userid to user_changephonecode.php; the last recorded
		// request for it carries userid 1.
		assertEquals("1", s.last("user_changephonecode.php").param("userid"));

		// remember me: every later visit finds phone and password filled in
		for (int i = 0; i < 2; i++) {
			// Two fresh instances both show the saved phone and password, so the prefill is read
			// from storage on every creation rather than used up once.
			Login_Activity again = Robolectric.buildActivity(Login_Activity.class).setup().get();
			assertTrue(((CheckBox) again.findViewById(R.id.login_rempsw_chkbx)).isChecked());
			assertEquals("13800000001", text(again, R.id.Edit_phone));
			assertEquals("123456", text(again, R.id.Edit_password));
		}

		// A product row for user 1 (count 2, price 3.5) is saved in the local database first, so
		// the test can show that log-out empties it: find() must return nothing afterwards.
		DBDao dao = new DBDao(RuntimeEnvironment.getApplication());
		HaHaJingProductEntity item = new HaHaJingProductEntity();
		item.setUserid("1");
		item.setGid("7");
		item.setShopid("1");
		item.setPrice("3.5");
		item.setmCount(2);
		dao.save(item);
		My_Activity my = Robolectric.buildActivity(My_Activity.class).setup().get();
		my.findViewById(R.id.layout_cancel).performClick();
		// The positive button of the confirmation dialog performs log-out. idleMainLooper runs the
		// posted work before the test checks that userid was reset to -1.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("-1", prefs("user").getString("userid", null));
		assertEquals(0, dao.find().size());
		Intent out = shadowOf(my).getNextStartedActivity();
		assertEquals(Login_Activity.class.getName(), out.getComponent().getClassName());
		// The Login_Activity started by log-out carries isFromCancle set to true.
		assertTrue(out.getBooleanExtra("isFromCancle", false));
	}

	@Test
	public void registerWithTheSmsCodeAndReadTheAgreement() {
		StubServer s = server();
		// Clearing the recorded requests lets the assertNull on mobilecheck.php show that the
		// short number never reached the server.
		s.clearRequests();
		Login_Activity login = Robolectric.buildActivity(Login_Activity.class).setup().get();
		login.findViewById(R.id.Registering_New_Use).performClick();
		// controller checks that Register_User_Activity was the next activity started and builds
		// it from that intent. The finally block pauses, stops and destroys it, even when an
		// assertion fails.
		ActivityController<Register_User_Activity> c = controller(login, Register_User_Activity.class);
		Register_User_Activity reg = c.get();
		TextView obtain = (TextView) reg.findViewById(R.id.text_obtain_register_code);
		try {
			type(reg, R.id.Edit_register_phone, "1390000");
			obtain.performClick();
			// A 7-digit number is refused locally with a toast, and no request goes to
			// mobilecheck.php.
			assertEquals("亲 请正确输入手机号", toast());
			assertNull(s.last("mobilecheck.php"));

			type(reg, R.id.Edit_register_phone, "13900000077");
			obtain.performClick();
			obtain.performClick(); // a quick second tap does nothing
			waitFor(() -> "验证码获取成功".equals(toast()));
			// After a successful code request the button label counts down. Waiting until it shows
			// the 29-second text proves the countdown is running.
			waitFor(() -> "29秒后重新获取".equals(obtain.getText().toString()));
			// smsCode reads the code the server issued for this number, so the test can type the
			// real one.
			String code = AccountScripts.smsCode("13900000077");
			assertNotNull(code);

			type(reg, R.id.Edit_register_password, "pass77");
			type(reg, R.id.Edit_register_password_one, "pass78");
			type(reg, R.id.dialog_register_edittext_code, code);
			reg.findViewById(R.id.text_sure_register_password).performClick();
			// Mismatched passwords (pass77 and pass78) are refused with a toast and no wait, so
			// this check happens before any request.
			assertEquals("亲 两次密码要一致", toast());

			type(reg, R.id.Edit_register_password_one, "pass77");
			// Appending 1 makes the code wrong. The server rejects it, and no uid exists for the
			// number afterwards.
			type(reg, R.id.dialog_register_edittext_code, code + "1");
			reg.findViewById(R.id.text_sure_register_password).performClick();
			waitFor(() -> "验证码错误".equals(toast()));
			assertNull(AccountScripts.uidOf("13900000077"));

			type(reg, R.id.dialog_register_edittext_code, code);
			reg.findViewById(R.id.text_sure_register_password).performClick();
			waitFor(reg::isFinishing);
			assertEquals("注册成功", toast());
			assertNotNull(AccountScripts.uidOf("13900000077"));
			// The new account is proven by logging in with it and matching the stored userid to
			// the uid the server created for the number.
			Login_Activity newUser = Robolectric.buildActivity(Login_Activity.class).setup().get();
			type(newUser, R.id.Edit_phone, "13900000077");
			type(newUser, R.id.Edit_password, "pass77");
			newUser.findViewById(R.id.promptly_login).performClick();
			waitFor(newUser::isFinishing);
			assertEquals(AccountScripts.uidOf("13900000077"), prefs("user").getString("userid", null));

			// reg has already finished, but its view still handles the agreement click, which
			// starts AgreementActivity.
			reg.findViewById(R.id.agreement).performClick();
			AgreementActivity agreement = next(reg, AgreementActivity.class);
			WebView web = (WebView) agreement.findViewById(R.id.agreement);
			waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
			// The agreement screen asks agreement.php for type 4 and loads the page URL from the
			// answer into its WebView.
			assertEquals("4", s.last("agreement.php").param("type"));
			assertEquals(StubServer.page("user-agreement"), shadowOf(web).getLastLoadedUrl());
		} finally {
			c.pause().stop().destroy();
		}
	}

	@Test
	public void resetPasswordThenOnlyTheNewOneLogsIn() {
		Login_Activity login = Robolectric.buildActivity(Login_Activity.class).setup().get();
		login.findViewById(R.id.Forget_password).performClick();
		ActivityController<Forget_number_Activity> c = controller(login, Forget_number_Activity.class);
		Forget_number_Activity forget = c.get();
		try {
			type(forget, R.id.Edit_again_phone, "13800000002");
			forget.findViewById(R.id.text_obtain_code).performClick();
			forget.findViewById(R.id.text_obtain_code).performClick(); // a quick second tap does nothing
			// The code is issued asynchronously, so the test polls the server's record for this
			// number instead of a toast.
			waitFor(() -> AccountScripts.smsCode("13800000002") != null);
			type(forget, R.id.Edit_again_password, "new222");
			type(forget, R.id.dialog_forgetpassword_edittext_code, AccountScripts.smsCode("13800000002"));
			forget.findViewById(R.id.text_sure_new_password).performClick();
			waitFor(forget::isFinishing);
			assertEquals("成功设置新密码", toast());
			// On success the reset screen finishes and starts Login_Activity; next builds that
			// activity from the started intent.
			Login_Activity relogin = next(forget, Login_Activity.class);

			type(relogin, R.id.Edit_phone, "13800000002");
			type(relogin, R.id.Edit_password, "654321");
			relogin.findViewById(R.id.promptly_login).performClick();
			waitFor(() -> "密码错误".equals(toast()));
			assertFalse(relogin.isFinishing());
			// The default passed here is also -1, so this assertion holds whether the key is
			// absent or was stored as -1.
			assertEquals("-1", prefs("user").getString("userid", "-1"));

			type(relogin, R.id.Edit_password, "new222");
			relogin.findViewById(R.id.promptly_login).performClick();
			waitFor(relogin::isFinishing);
			// Only the newly set password logs in, and it logs in as user 2.
			assertEquals("2", prefs("user").getString("userid", null));
		} finally {
			c.pause().stop().destroy();
		}
	}

	@Test
	public void myTabShowsTheFiguresOpensTheLinksAndUploadsTheAvatar() {
		StubServer s = server();
		// loginAs marks user 1 as logged in before My_Activity is built, so the logged-in layout
		// is shown.
		loginAs("1");
		My_Activity my = Robolectric.buildActivity(My_Activity.class).setup().get();
		// The profile fields are filled asynchronously; the username text appearing is the signal
		// that they have loaded.
		waitFor(() -> "13800000001".equals(text(my, R.id.username)));
		assertEquals("银牌会员", text(my, R.id.level));
		assertEquals("积分：   120", text(my, R.id.score));
		ImageView picture = (ImageView) my.findViewById(R.id.picture);
		// width returns -1 until a bitmap drawable is set, so this waits for the avatar download
		// to be shown.
		waitFor(() -> width(picture) == 120); // the stand-in's pictures are 120 x 80
		my.findViewById(R.id.layout_my_information).performClick();
		assertEquals(My_Information_Activity.class.getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());

		// camera: the shot is written to temp_photo.jpg on the card, then cropped
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		my.findViewById(R.id.picture).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent camera = shadowOf(my).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A RESULT_OK with no data makes the app crop the file it asked the camera to write, so
		// the crop intent's data is that file's Uri.
		shadowOf(my).receiveResult(camera, Activity.RESULT_OK, null);
		File temp = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
		assertEquals(Uri.fromFile(temp), shadowOf(my).getNextStartedActivity().getData());

		// gallery: pick, crop, upload to api.shop.example; the answer's picture shows
		my.findViewById(R.id.picture).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent pick = shadowOf(my).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// The gallery result carries the picked content Uri, and the crop intent receives that
		// same Uri unchanged.
		shadowOf(my).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		Intent crop = shadowOf(my).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(picked, crop.getData());
		Bitmap cropped = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
		shadowOf(my).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		// The cropped 250 x 250 bitmap is shown at once, before the upload finishes.
		assertEquals(250, width(picture));
		// The test waits both for the user_avatar.php request and for temp_photo.jpg to be absent
		// before checking the upload.
		waitFor(() -> s.last("user_avatar.php") != null && !temp.exists());
		assertEquals("api.shop.example", s.last("user_avatar.php").host());
		// pic is the file part of the upload. A non-empty body shows that the cropped bitmap was
		// encoded and sent.
		assertTrue(s.last("user_avatar.php").file("pic").length > 0);
		waitFor(() -> width(picture) == 75); // the uploaded 150 x 150 picture, halved by the image loader

		// With userid -1, a new My_Activity shows the logged-out layout, and tapping the address
		// row leads to Login_Activity instead.
		loginAs("-1");
		My_Activity out = Robolectric.buildActivity(My_Activity.class).setup().get();
		assertEquals(View.VISIBLE, out.findViewById(R.id.layout_my_activity_no_login).getVisibility());
		assertEquals(View.GONE, out.findViewById(R.id.layout_my_activity_logined).getVisibility());
		out.findViewById(R.id.layout_my_address).performClick();
		assertEquals(Login_Activity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void messagesComeInPagesWithPullUpAndPullDown() throws Exception {
		StubServer s = server();
		loginAs("1");
		My_Information_Activity inbox = Robolectric.buildActivity(My_Information_Activity.class).setup().get();
		PullToRefreshGridView ptr = (PullToRefreshGridView) inbox.findViewById(R.id.list_my_information);
		GridView grid = ptr.getRefreshableView();
		// The first page holds 20 messages.
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 20);
		// The refresh listener is a private field of PullToRefreshBase. Reflection reads it so the
		// test can call the pull callbacks directly instead of simulating a drag.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		@SuppressWarnings("unchecked")
		PullToRefreshBase.OnRefreshListener2<GridView> pull = (PullToRefreshBase.OnRefreshListener2<GridView>) f.get(ptr);

		// setRefreshing(false) enters the refreshing state without scrolling. This makes the later
		// wait for !isRefreshing depend on the app ending the refresh.
		ptr.setRefreshing(false);
		pull.onPullUpToRefresh(ptr);
		waitFor(() -> !ptr.isRefreshing());
		assertEquals("2", s.last("msg_list.php").param("page"));
		// Page 2 appends 5 rows to the first 20; for example, index 24 is the 25th message.
		assertEquals(25, grid.getAdapter().getCount());
		assertEquals("系统消息 25", ((com.braletra.android.entity.MyInfomationEntity) grid.getAdapter().getItem(24)).getTitle());

		ptr.setRefreshing(false);
		pull.onPullUpToRefresh(ptr);
		waitFor(() -> !ptr.isRefreshing());
		assertEquals("3", s.last("msg_list.php").param("page"));
		// Asking for page 3 leaves the count at 25.
		assertEquals(25, grid.getAdapter().getCount());

		ptr.setRefreshing(false);
		pull.onPullDownToRefresh(ptr);
		waitFor(() -> !ptr.isRefreshing());
		assertEquals("1", s.last("msg_list.php").param("page"));
		// Pull-down requests page 1 again and replaces the list, so the count goes from 25 back to
		// 20.
		assertEquals(20, grid.getAdapter().getCount());

		// a refused pull-down ends and leaves no rows behind
		s.register("msg_list.php", r -> StubServer.fail("请先登录"));
		ptr.setRefreshing(false);
		pull.onPullDownToRefresh(ptr);
		waitFor(() -> !ptr.isRefreshing());
		// getCount is 0 after the refused request, so the 20 earlier rows are cleared rather than
		// kept.
		assertEquals(0, grid.getCount());
		// a first page that fails, then a pull-up that works
		ShadowToast.reset();
		My_Information_Activity again = Robolectric.buildActivity(My_Information_Activity.class).setup().get();
		waitFor(() -> "请先登录".equals(toast()));
		// The normal account scripts are registered again, so the following pull-up succeeds.
		AccountScripts.register(s);
		PullToRefreshGridView ptr2 = (PullToRefreshGridView) again.findViewById(R.id.list_my_information);
		@SuppressWarnings("unchecked")
		PullToRefreshBase.OnRefreshListener2<GridView> pull2 = (PullToRefreshBase.OnRefreshListener2<GridView>) f.get(ptr2);
		ptr2.setRefreshing(false);
		pull2.onPullUpToRefresh(ptr2);
		waitFor(() -> !ptr2.isRefreshing());
		// After the failed first load, the pull-up brings 5 rows, the same count page 2 returned
		// earlier, with nothing kept from the failed load.
		assertEquals(5, ptr2.getRefreshableView().getAdapter().getCount());
	}

	/**
	 * Asserts that the next started activity is of the given type, then builds it fully set up
	 * from that same intent so its extras reach it.
	 */
	private static <T extends Activity> ActivityController<T> controller(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	private static void type(Activity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The app's toasts carry their own TextView. */
	private static String toast() {
		// Returns null while no toast exists, so the equals checks inside waitFor keep polling
		// instead of throwing.
		return ShadowToast.getLatestToast() == null ? null
				: ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	private static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * Returns -1 when the drawable is not a BitmapDrawable, which keeps width-based waits polling
	 * until a bitmap is set.
	 */
	private static int width(ImageView v) {
		Drawable d = v.getDrawable();
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
	}
}

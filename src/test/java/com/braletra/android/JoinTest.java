/*
 * Robolectric tests cover joining: the join tab, the terms screen, the agreement page with its
 * checkbox, and the application forms for an online shop, a dealer and an agency. Each form is
 * filled through fill, given pictures through photo, which plays the camera or gallery result and
 * then the crop result back to the activity, and submitted. Assertions then read the multipart
 * request the stub server recorded, including its file parts. JoinScripts.OPEN is static state
 * shared with the stub, so the test that changes it sets it back.
 */
package com.braletra.android;

import static com.braletra.android.TestSupport.loginAs;
import static com.braletra.android.TestSupport.next;
import static com.braletra.android.TestSupport.server;
import static com.braletra.android.TestSupport.texts;
import static com.braletra.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.JoinScripts;
import stubserver.Request;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class JoinTest {

	@Test
	public void joinTabOpensTheTermsAndTheAgreementOfAnOpenType() {
		StubServer s = server();
		loginAs("5");
		// With joinsale set to 1, the agency tab answers with the paused toast instead of opening
		// anything.
		JoinScripts.OPEN.put("joinsale", "1");
		Join_Activity join = Robolectric.buildActivity(Join_Activity.class).setup().get();
		// taps do nothing until joinclose.php has answered
		waitFor(() -> {
			join.findViewById(R.id.text_join_online_store).performClick();
			// The loop clicks again on each pass, since a click landing before the answer starts
			// nothing.
			return shadowOf(join).peekNextStartedActivity() != null;
		});
		join.findViewById(R.id.text_join_agency).performClick();
		assertEquals("代售点目前暂停加盟", ShadowToast.getTextOfLatestToast());
		// Restored right after the check so later tests see agency joining open again.
		JoinScripts.OPEN.put("joinsale", "0");

		Dealer_Activity terms = next(join, Dealer_Activity.class);
		// The terms must hold the heading and the online_store string in one text, separated by a
		// newline.
		assertTrue(texts(terms).contains("网店加盟\n" + terms.getString(R.string.online_store)));
		terms.findViewById(R.id.text_dealer_go).performClick();
		InfomationActivity info = next(terms, InfomationActivity.class);
		WebView web = (WebView) info.findViewById(R.id.infomation);
		// The WebView loads the page the agreement.php answer points to; type 1 in that request
		// selects the online-shop agreement.
		waitFor(() -> StubServer.page("online-shop-agreement").equals(shadowOf(web).getLastLoadedUrl()));
		assertEquals("1", s.last("agreement.php").param("type"));
		info.findViewById(R.id.nextStep).performClick();
		// With the checkbox unticked, next step only toasts and opens nothing.
		assertEquals("请阅读完本声明！", toast());
		assertNull(shadowOf(info).getNextStartedActivity());
		((CheckBox) info.findViewById(R.id.agreeCheckBox)).setChecked(true);
		info.findViewById(R.id.nextStep).performClick();
		assertEquals(OnLineActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void onlineShopApplicationUploadsTheFormAndFivePictures() {
		StubServer s = server();
		OnLineActivity form = Robolectric.buildActivity(OnLineActivity.class).setup().get();
		fill(form, R.id.applyName_EidtText, "王小明", R.id.idCard_EidtText, "110101199001011234",
				R.id.mobile_EidtText, "13800000001", R.id.phone_EidtText, "010-66668888",
				R.id.applyStoreName_EidtText, "小明便利店", R.id.licenseNumber_EidtText, "L-2024-01",
				R.id.shopkeeperName_EidtText, "王大明", R.id.shopkeeperPhone_EidtText, "010-88886666",
				R.id.shopkeeperMobile_EidtText, "13900000002", R.id.shopAddress_EidtText, "北京市东城区一号",
				R.id.bankUserName_EidtText, "王大明", R.id.sub_branch_EidtText, "东城支行",
				R.id.bankCard_EidtText, "6222000011112222");
		form.findViewById(R.id.commit).performClick();
		// With no pictures yet, commit stops at the photo toast.
		assertEquals("照片资料上传有误！", toast());
		File front = photo(form, R.id.idcardFront, true);
		// The camera writes into idcard_front.jpg under external storage, the file named in the
		// capture intent.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "idcard_front.jpg"), front);
		assertTrue(front.length() > 0);
		// one picture is not enough
		form.findViewById(R.id.commit).performClick();
		assertEquals("照片资料上传有误！", toast());
		photo(form, R.id.idcardBehind, false);
		photo(form, R.id.idPhoto, true);
		photo(form, R.id.licensePhoto, false);
		photo(form, R.id.uploadBankCard, true);

		form.findViewById(R.id.commit).performClick();
		// Finishing the form is the sign that the upload was answered with success.
		waitFor(() -> form.isFinishing());
		assertEquals("申请提交成功", toast());
		Request r = s.last("joinshop_new.php");
		assertEquals("www.shop.example", r.host());
		assertEquals("13900000002", r.param("ownermobile"));
		assertEquals("010-88886666", r.param("ownerphone"));
		for (String pic : new String[] { "pic_card", "pic_positive", "pic_back", "pic_license", "pic_bank" }) {
			assertTrue(pic, r.file(pic).length > 0);
		}
		// After a successful upload the front picture's file no longer exists.
		assertTrue(!front.exists());
	}

	@Test
	public void dealerAndAgencyApplicationsFollowTheirTerms() {
		StubServer s = server();
		Dealer_Activity terms = Robolectric.buildActivity(Dealer_Activity.class,
				new Intent().putExtra("type", "dealer")).setup().get();
		terms.findViewById(R.id.text_dealer_go).performClick();
		InfomationActivity info = next(terms, InfomationActivity.class);
		waitFor(() -> StubServer.page("dealer-agreement").equals(shadowOf((WebView) info.findViewById(R.id.infomation)).getLastLoadedUrl()));
		((CheckBox) info.findViewById(R.id.agreeCheckBox)).setChecked(true);
		info.findViewById(R.id.nextStep).performClick();
		FormActivity dealer = next(info, FormActivity.class);
		// The dealer form takes only the two ID-card pictures; with empty fields the check is left
		// to the server, whose message is shown.
		photo(dealer, R.id.idcardFront, true);
		photo(dealer, R.id.idcardBehind, false);
		// an empty form gets the server's message
		dealer.findViewById(R.id.commit).performClick();
		waitFor(() -> "请填写完整的申请资料".equals(toast()));
		fill(dealer, R.id.applyName_EidtText, "李经销", R.id.idCard_EidtText, "110101198001011111",
				R.id.mobile_EidtText, "13700000003", R.id.applyCompanyName_EidtText, "东城商贸有限公司",
				R.id.applyCompanyJoinInAre_EidtText, "北京东城");
		dealer.findViewById(R.id.commit).performClick();
		waitFor(() -> dealer.isFinishing());
		Request r = s.last("joindealer_new.php");
		assertEquals("东城商贸有限公司", r.param("company"));
		assertEquals("北京东城", r.param("joinarea"));
		assertNotNull(r.file("pic_back"));

		Dealer_Activity agencyTerms = Robolectric.buildActivity(Dealer_Activity.class,
				new Intent().putExtra("type", "agency")).setup().get();
		// The type extra agency switches the same terms screen to the agency heading and leads to
		// AgentActivity.
		assertTrue(texts(agencyTerms).contains("代售点加盟"));
		agencyTerms.findViewById(R.id.text_dealer_go).performClick();
		AgentActivity agent = next(agencyTerms, AgentActivity.class);
		fill(agent, R.id.applyName_EidtText, "赵代售", R.id.idCard_EidtText, "110101197001012222",
				R.id.mobile_EidtText, "13600000004", R.id.applyStoreName_EidtText, "赵家小卖部",
				R.id.shopkeeperName_EidtText, "赵店主", R.id.shopkeeperPhone_EidtText, "010-12345678",
				R.id.shopkeeperMobile_EidtText, "13500000005", R.id.shopAddress_EidtText, "北京市西城区二号");
		photo(agent, R.id.idcardFront, true);
		photo(agent, R.id.idcardBehind, true);
		// The agency form wants three pictures: with two, commit stops at the photo toast; the
		// third, from the gallery, lets it through.
		agent.findViewById(R.id.commit).performClick();
		assertEquals("照片资料上传有误！", toast());
		photo(agent, R.id.idPhoto, false);
		agent.findViewById(R.id.commit).performClick();
		waitFor(() -> agent.isFinishing());
		assertEquals("申请提交成功", toast());
		r = s.last("joinsale_new.php");
		assertEquals("13500000005", r.param("ownermobile"));
		assertEquals("赵家小卖部", r.param("shopname"));
		assertNotNull(r.file("pic_card"));
	}

	/** Takes a picture for the control through UploadPhoto's dialog (camera or gallery) and the crop. */
	private static File photo(Activity a, int controlId, boolean camera) {
		a.findViewById(controlId).performClick();
		// Dialog item 0 is the camera and item 1 the gallery; they launch with request codes 1 and
		// 2.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(camera ? 0 : 1);
		ShadowActivity sa = shadowOf(a);
		ShadowActivity.IntentForResult pick = sa.getNextStartedActivityForResult();
		assertEquals(camera ? 1 : 2, pick.requestCode);
		File file = null;
		if (camera) {
			// The camera writes to the file named in EXTRA_OUTPUT, so its result is sent with no
			// data intent.
			Uri out = pick.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			file = new File(out.getPath());
			sa.receiveResult(pick.intent, Activity.RESULT_OK, null);
		} else {
			// A gallery result gives a content URI and no file, so photo returns null on this
			// path.
			sa.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		}
		// Either path then opens the crop with request code 3; on the camera path it crops the
		// file just written.
		ShadowActivity.IntentForResult crop = sa.getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(3, crop.requestCode);
		if (camera) {
			assertEquals(Uri.fromFile(file), crop.intent.getData());
		}
		// The crop result hands back a 500 × 250 bitmap in the data extra as the cropped picture.
		sa.receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(500, 250, Bitmap.Config.ARGB_8888)));
		return file;
	}

	private static void fill(Activity a, Object... idsAndTexts) {
		// Arguments come as id, text pairs; an odd count throws on the missing text, and a
		// non-Integer id throws ClassCastException.
		for (int i = 0; i < idsAndTexts.length; i += 2) {
			((EditText) a.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
		}
	}

	/** The text of the latest toast, whether made with makeText or with its own TextView. */
	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null) {
			return null;
		}
		// A toast built with its own TextView is read from that view; one from makeText goes
		// through ShadowToast's recorded text.
		return t.getView() instanceof TextView ? ((TextView) t.getView()).getText().toString() : ShadowToast.getTextOfLatestToast();
	}
}

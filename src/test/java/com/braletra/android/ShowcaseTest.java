/*
 * Robolectric tests for the product showcase and its likes, the help and about pages, and the
 * customer-service chat, run against the stub server and login helpers from TestSupport. They
 * follow each screen's clicks through the intents it starts and the text it shows. The chat tests
 * check that the chat screen names the user, and the order when one is passed.
 */
package com.braletra.android;

import static com.braletra.android.JoinTest.toast;
import static com.braletra.android.TestSupport.loginAs;
import static com.braletra.android.TestSupport.next;
import static com.braletra.android.TestSupport.server;
import static com.braletra.android.TestSupport.texts;
import static com.braletra.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.braletra.android.entity.OrderEntity;
import com.mechat.mechatlibrary.MCConversationActivity;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ShowcaseTest {

	@Test
	public void productShowcaseShowsProductsBySortAndTakesLikes() {
		StubServer s = server();
		loginAs("8");
		Home_Activity home = Robolectric.buildActivity(Home_Activity.class).setup().get();
		home.findViewById(R.id.text_cpzs).performClick();
		// next builds the activity that home just started, so the cover comes from the click
		// rather than from a fresh intent.
		ProductCoverActivity cover = next(home, ProductCoverActivity.class);
		TextView name = (TextView) cover.findViewById(R.id.product_name);
		waitFor(() -> name.getText().toString().equals("自营 卤鸭脖"));
		// The gallery holds 7 products of the default sort; the first one's name and price are
		// shown.
		assertEquals(7, ((Gallery) cover.findViewById(R.id.product_show_gallery_flow)).getCount());
		assertEquals("￥18.00/盒", ((TextView) cover.findViewById(R.id.price)).getText().toString());

		// This sort button asks for sort 5, and the details switch to that sort's first product.
		cover.findViewById(R.id.sushiType).performClick();
		waitFor(() -> name.getText().toString().equals("自营 手撕鸭"));
		assertEquals("5", s.last("goods_show_bysort.php").param("sort"));
		TextView like = (TextView) cover.findViewById(R.id.support_number_tv);
		assertEquals("赞 12", like.getText().toString());
		// A like raises the count from 12 to 13, and the label changes to its liked form. A second
		// like gets the server's refusal toast.
		cover.findViewById(R.id.fav_linear).performClick();
		waitFor(() -> like.getText().toString().equals("已赞 13"));
		cover.findViewById(R.id.fav_linear).performClick();
		waitFor(() -> "您已经赞过了".equals(toast()));
		// A sort with no goods shows the server's toast and hides the details panel.
		cover.findViewById(R.id.pickleType).performClick();
		waitFor(() -> "暂无商品".equals(toast()));
		assertEquals(View.INVISIBLE, ((View) name.getParent()).getVisibility()); // no product's details
		s.clearRequests();
		// With no product shown, a like sends no goods_like.php request, as the assertion below
		// checks.
		cover.findViewById(R.id.fav_linear).performClick(); // nothing to like
		cover.findViewById(R.id.sushiType).performClick(); // its first product is read and shown again
		waitFor(() -> s.last("goods_show.php") != null && name.isShown());
		assertNull(s.last("goods_like.php"));

		// Back returns to the tab host and finishes the cover.
		cover.findViewById(R.id.backLayout).performClick();
		assertEquals(TabHostActivity.class.getName(), shadowOf(cover).getNextStartedActivity().getComponent().getClassName());
		assertTrue(cover.isFinishing());

		// not logged in: liking asks for the login
		loginAs("-1");
		// A guest sees the same cover, with its own like count, and a like click goes to login.
		ProductCoverActivity guest = Robolectric.buildActivity(ProductCoverActivity.class).setup().get();
		waitFor(() -> ((TextView) guest.findViewById(R.id.support_number_tv)).getText().toString().equals("赞 25"));
		guest.findViewById(R.id.fav_linear).performClick();
		assertEquals(Login_Activity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void helpCentreAndAboutOpenFromTheMyTabAndCloseOnBack() {
		server();
		loginAs("8");
		My_Activity my = Robolectric.buildActivity(My_Activity.class).setup().get();
		my.findViewById(R.id.layout_help_center).performClick();
		HelpCenterActivity help = next(my, HelpCenterActivity.class);
		assertTrue(texts(help).contains("1. 如何下单？"));
		help.findViewById(R.id.backLayout).performClick();
		assertTrue(help.isFinishing());
		my.findViewById(R.id.layout_my_copyright).performClick();
		My_Copyright_Activity about = next(my, My_Copyright_Activity.class);
		assertTrue(texts(about).contains("版本 1.0"));
		about.findViewById(R.id.backLayout).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void customerServiceNamesTheUserAndTheOrder() {
		// User name and id are written into the my_user preferences directly, and the chat reads
		// them from there.
		RuntimeEnvironment.getApplication().getSharedPreferences("my_user", Context.MODE_PRIVATE).edit()
				.putString("Mname", "13800000008").putString("Mid", "8").commit();
		OrderEntity order = new OrderEntity();
		order.setOrderCode("A20240001");
		order.setShopname("东城便利店");
		order.setContact1("010-1");
		order.setContact2("138");
		order.setTotalPrice("30.00");
		order.setDeliverPrice("5.00");
		order.setDiscountPrice("0");
		order.setVoucherFee("0");
		order.setPayPrice("35.00");
		ArrayList<OrderEntity> cart = new ArrayList<OrderEntity>();
		cart.add(order);
		// The orders travel in the "cart" extra; the first order's code and shop name appear in
		// the chat.
		Back_Activity back = Robolectric.buildActivity(Back_Activity.class,
				new Intent().putExtra("cart", cart).putExtra("shopid", "1")).setup().get();
		back.findViewById(R.id.text_back_look_kefu).performClick();
		// The chat is started through the application context, so the intent is read from the
		// application's shadow.
		Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MCConversationActivity.class.getName(), chat.getComponent().getClassName());
		// Building the chat activity from that intent shows the user and order text passed to it.
		String shown = texts(Robolectric.buildActivity(MCConversationActivity.class, chat).setup().get());
		assertTrue(shown, shown.contains("appUserName：13800000008") && shown.contains("订单编号：A20240001")
				&& shown.contains("配送网店：东城便利店"));

		loginAs("8");
		My_Activity my = Robolectric.buildActivity(My_Activity.class).setup().get();
		my.findViewById(R.id.layout_my_kefu).performClick();
		assertEquals(MCConversationActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

		// from My orders before a current order has come: the chat names the user
		My_Indent_Activity indent = Robolectric.buildActivity(My_Indent_Activity.class).setup().get();
		// With no current order loaded yet, the chat still carries the user name.
		indent.findViewById(R.id.zxkf).performClick();
		chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue(texts(Robolectric.buildActivity(MCConversationActivity.class, chat).setup().get())
				.contains("appUserName：13800000008"));
	}
}

/*
 * Hosts a two-page ViewPager with the current-order fragment on the left and the order-history
 * fragment on the right, plus a row of dot images that tracks the visible page. onCreate builds
 * the views and the pager, then reads the "tag" extra from the launching Intent. Page swipes
 * update the dots through onPageSelected, and tapping a dot moves the pager to that page. The back
 * layout and the hardware back key share the same tag-based navigation: "my" finishes the screen
 * and "hafen" opens HaFeng_customization_Activity.
 */
package com.braletra.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.braletra.android.adapter.My_Indent_page_ActivityAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * “我预约的产品”界面
 */
public class My_Subscribe_Activity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Navigation tag from the launching Intent's "tag" extra; onClick and onKeyDown compare it
	 * with "my" and "hafen".
	 */
	private String mTag = "";
	private ImageView my_subscribe_this_subscribe;
	private ImageView my_subscribe_history_subscribe;
	private List<Fragment> list_fragment;
	private ViewPager viewpager_my_subscribe;
	/**
	 * Only the length of this array is used, to size dots, so two layouts give two dots, one per
	 * page.
	 */
	private int fragmentId[] = new int[] { R.layout.my_subscribe_left_fragment, R.layout.my_subscribe_right_fragment };
	private ImageView[] dots = null;
	private LinearLayout mBackLayout = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my__subscribe_activity);
		initView();
		// Read after initView, so it is set by the time onCreate returns and any click or key can
		// arrive.
		mTag = getIntent().getStringExtra("tag");
	}

	private void initView() {
		mBackLayout = (LinearLayout) findViewById(R.id.backLayout);
		mBackLayout.setOnClickListener(this);
		list_fragment = new ArrayList<Fragment>();
		my_subscribe_this_subscribe = (ImageView) findViewById(R.id.my_subscribe_this_subscribe);
		my_subscribe_history_subscribe = (ImageView) findViewById(R.id.my_subscribe_history_subscribe);
		viewpager_my_subscribe = (ViewPager) findViewById(R.id.viewpager_my_subscribe);

		my_subscribe_this_subscribe.setOnClickListener(this);
		my_subscribe_history_subscribe.setOnClickListener(this);

		// 创建左fragment
		Fragment left_fragment = new My_Subscribe_Left_Fragment();
		// 创建右fragment
		Fragment Right_fragment = new My_Subscribe_Right_Fragment();
		list_fragment.add(left_fragment);
		list_fragment.add(Right_fragment);
		viewpager_my_subscribe.setAdapter(new My_Indent_page_ActivityAdapter(
				getSupportFragmentManager(), list_fragment));
		viewpager_my_subscribe.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageScrollStateChanged(int state) {

			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			// Re-enables every dot and then disables the selected one, so the disabled dot marks
			// the current page; moving to page 1 leaves dot 0 enabled and dot 1 disabled.
			public void onPageSelected(int position) {
				for (int i = 0; i < dots.length; i++) {
					dots[i].setEnabled(true);
				}
				dots[position].setEnabled(false);
			}
		});

		// onPageSelected reads dots, so dots must be filled here before the user can change pages.
		initDots();

	}

	private void initDots() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.layout_my_subscribe_two);

		dots = new ImageView[fragmentId.length];

		// 循环取得小点图片
		for (int i = 0; i < dots.length; i++) {
			// The first fragmentId.length children of the container are taken as the dots, so that
			// layout needs at least that many ImageView children.
			dots[i] = (ImageView) ll.getChildAt(i);
			dots[i].setEnabled(true);// 都设为灰色
			dots[i].setTag(i);// 设置位置tag，方便取出与当前位置对应

			dots[i].setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// The tag set above is the page index, so tapping dot i shows page i.
					viewpager_my_subscribe.setCurrentItem((Integer) v.getTag());
				}
			});
		}

		// Page 0 is shown first, so its dot starts disabled.
		dots[0].setEnabled(false);

	}

	@Override
	public void onClick(View v) {
		// The two header images also route here but match no case, so tapping them does nothing.
		switch (v.getId()) {
		case R.id.backLayout:
			// "my" closes this screen; "hafen" starts HaFeng_customization_Activity without
			// finishing this one; any other tag makes the back layout do nothing.
			if (mTag.equals("my")) {
				finish();
			} else if (mTag.equals("hafen")) {
				Intent intentA = new Intent(this, HaFeng_customization_Activity.class);
				startActivity(intentA);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mTag.equals("my")) {
				finish();
			} else if (mTag.equals("hafen")) {
				Intent intentA = new Intent(this, HaFeng_customization_Activity.class);
				startActivity(intentA);
			}
		}
		// The key is still passed to the superclass, so the back key's default handling follows
		// the tag-based navigation above.
		return super.onKeyDown(keyCode, event);
	}
}

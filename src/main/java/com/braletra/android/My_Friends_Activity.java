/*
 * Hosts two pages of friends in a NoScrollViewPager with two indicator dots, plus an edit toggle
 * that acts only on the second page. initView builds the left and right fragments and hands them
 * to the pager adapter. It also installs a page listener that moves the dot selection and records
 * the page in mPage. Tapping edit on page 1 flips mIsShow and calls the right fragment's
 * deleteOrNot to show or hide its delete controls, and returning to page 0 forces edit mode off.
 * Back and recommend both close the activity.
 */
package com.braletra.android;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braletra.android.adapter.My_Indent_page_ActivityAdapter;
import com.braletra.android.util.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * @Descruption 我的朋友 界面
 * 
 */
public class My_Friends_Activity extends FragmentActivity implements
		View.OnClickListener {
	private static final String TAG = "My_Friends_Activity";
	private ImageView my_friends_this_friends, my_friends_history_friends;
	private Fragment left_fragment, Right_fragment;
	private List<Fragment> list_fragment;
	private NoScrollViewPager viewpager_my_friends;

	// 编辑->完成
	private TextView mEditTextView;
	// 返回
	private ImageView mBackImageView;
	// 我要推荐
	private TextView mRecommendFriendsTextView;
	// 编辑状态
	private boolean mIsShow = false;
	// 是否全选
	private boolean mIsChecked = false;

	/**
	 * Static, so the last selected page is shared by every instance in the process; it starts at 0
	 * and only onPageSelected changes it.
	 */
	public static int mPage = 0;

	/**
	 * 表示ViewPager有几页
	 */
	private int[] fragmentId = { R.layout.my_friends_left_fragment,
			R.layout.my_friends_right_fragment };

	// 圆点
	private ImageView[] dots = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my__friends_activity);
		// 找控件
		initView();
	}

	/**
	 * 找控件
	 */
	public void initView() {

		// 返回
		mBackImageView = (ImageView) findViewById(R.id.back);
		// 编辑
		mEditTextView = (TextView) findViewById(R.id.edit);

		// 我要推荐
		mRecommendFriendsTextView = (TextView) findViewById(R.id.recommendFriends);

		// 监听
		mBackImageView.setOnClickListener(this);
		mEditTextView.setOnClickListener(this);
		mRecommendFriendsTextView.setOnClickListener(this);

		list_fragment = new ArrayList<Fragment>();
		viewpager_my_friends = (NoScrollViewPager) findViewById(R.id.viewpager_my_friends);
		my_friends_this_friends = (ImageView) findViewById(R.id.my_friends_this_friends);
		my_friends_history_friends = (ImageView) findViewById(R.id.my_friends_history_friends);
		my_friends_this_friends.setOnClickListener(this);
		my_friends_history_friends.setOnClickListener(this);
		// The left fragment receives this activity in its constructor and is always newly built;
		// only the right one is looked up first.
		left_fragment = new My_Fridends_Left_Fragment(this);
		// after a rotation the pager shows the restored page (its tag is the pager adapter's), not a new one
		Right_fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager_my_friends + ":1");
		// Falls back to a new instance on first creation; the casts in onPageSelected and onClick
		// need this to be a My_Fridends_Right_Fragment.
		if (Right_fragment == null) Right_fragment = new My_Fridends_Right_Fragment();
		list_fragment.add(left_fragment);
		list_fragment.add(Right_fragment);
		viewpager_my_friends.setAdapter(new My_Indent_page_ActivityAdapter(
				getSupportFragmentManager(), list_fragment));

		/**
		 * viewpager_my_friends 滑动过程事件监听
		 */
		viewpager_my_friends
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					// 当稳定滚动到某一个页面，触发此事件
					@Override
					public void onPageSelected(int position) {// 当选中某一页
						Log.d(TAG, "onPageSelected             " + position);

						// Leaving the invited list for page 0 ends edit mode: the label, the
						// fragment's delete controls (keepChecks false) and mIsShow all go back to
						// their defaults.
						if (0 == position) {
							mEditTextView.setText("编辑");

							((My_Fridends_Right_Fragment) Right_fragment)
									.deleteOrNot(false, false);

							mIsShow = false;
						}

						mPage = position;

						// A disabled dot marks the current page: all dots are reset to enabled and
						// then the current one is disabled, so position 1 leaves dot 0 enabled and
						// dot 1 disabled.
						for (int i = 0; i < dots.length; i++) {
							// 按钮还原到初始值
							dots[i].setEnabled(true);
						}
						// 按钮在当前位置
						dots[position].setEnabled(false);
					}

					// 当页面滚动过程中，回调此方法
					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {// 当所有页面被滚动的时候调用的
					}

					@Override
					public void onPageScrollStateChanged(int state) {// 滑动状态变了的时候调用
					}

				});
		// dots is filled here, after the listener that reads it is installed; that listener runs
		// only when a page is selected.
		initDots();
	}

	private void initDots() {
		// Child i of this layout becomes dot i, so it needs at least as many ImageView children as
		// fragmentId has entries (two), in page order.
		LinearLayout ll = (LinearLayout) findViewById(R.id.layout_my_friends_two);
		// 总点数
		dots = new ImageView[fragmentId.length];

		// fragmentId is used only for its length, which fixes the dot count at two.
		for (int i = 0; i < dots.length; i++) {
			dots[i] = (ImageView) ll.getChildAt(i);
			dots[i].setEnabled(true); // 都设为未选中
			dots[i].setTag(i); // 设置位置tag，方便取出与当前位置对应
			dots[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag set above maps the tapped dot back to its page index.
					int position = (Integer) v.getTag();
					viewpager_my_friends.setCurrentItem(position);
				}
			});
		}
		// 第一页设为选中
		dots[0].setEnabled(false);
	}

	// UI事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 编辑
		case R.id.edit:
			// On page 0 the edit button does nothing. Otherwise mIsShow flips first, and the
			// branch applies the new state: true shows the delete controls with keepChecks true,
			// false hides them with keepChecks false.
			if (mPage != 0) {
				mIsShow = !mIsShow;
				if (mIsShow) {
					((My_Fridends_Right_Fragment) Right_fragment).deleteOrNot(
							mIsShow, true);
					
					// 编辑状态->完成
					mEditTextView.setText("完成");

					// 已邀请好友列表显示checkbox
					mIsShow = true;
				} else {
					// 编辑
					mEditTextView.setText("编辑");

					// 已邀请好友列表隐藏checkbox
					((My_Fridends_Right_Fragment) Right_fragment).deleteOrNot(
							mIsShow, false);

					mIsShow = false;
				}
			}
			break;
		// 返回
		case R.id.back:
			finish();
			break;
		// 我要推荐
		case R.id.recommendFriends:
			// Recommend closes the activity, just as back does.
			finish();
			break;

		// 默认
		default:
			break;
		}
	}
}

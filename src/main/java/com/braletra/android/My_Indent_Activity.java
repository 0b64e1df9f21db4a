/*
 * Shows the user's orders in a two-page ViewPager of current and history fragments, with two
 * indicator dots that follow the page. onCreate reads the shouldpay extra before initView.
 * initView bundles that extra with the user ID as arguments for both fragments, then sets up the
 * pager, the page listener and the dots. The current-order and history-order buttons recolour the
 * two tab labels: history moves the pager to page 1, while current starts a fresh instance of this
 * activity and finishes this one. Back and the orders title both finish the activity.
 */
package com.braletra.android;

import android.content.Intent;
import android.graphics.Color;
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
import com.braletra.android.util.GetUserIDUtil;
import com.braletra.http.helper.HttpConnector;

import java.util.ArrayList;
import java.util.List;

/**
 * @Descruption 我的订单
 * 
 */
public class My_Indent_Activity extends FragmentActivity implements
		View.OnClickListener {
	private static final String TAG = "My_Indent_Activity";
	public HttpConnector httpConnector;
	// 返回按钮
	private ImageView mBackImageView;
	// 订单按钮
	private TextView mBackTextView;

	private ImageView my_indent_this_indent, my_indent_history_indent;

	private List<Fragment> list_fragment;
	private ViewPager viewpager_my_indent;

	/**
	 * 表示ViewPager有几页
	 */
	private int[] fragmentId = { R.layout.my_indent_left_fragment,
			R.layout.my_indent_right_fragment };

	// 圆点
	private ImageView[] dots = null;

	// 当前订单
	private TextView mCurrentTextView;
	// 历史订单
	private TextView mHistoryTextView;

	// 用户ID
	private String mUserID = "";

	// 从Intent传入的shouldpay
	private String mShouldPay = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my__indent_activity);
		// getStringExtra returns null when the extra is absent, and that null is what goes into
		// the fragments' bundle.
		mShouldPay = getIntent().getStringExtra("shouldpay");
		// 找控件
		initView();

		// Runs after initView, so the pager and its adapter already exist.
		viewpager_my_indent.setCurrentItem(0);

	}

	/**
	 * 找控件
	 */
	public void initView() {

		// 返回
		mBackImageView = (ImageView) findViewById(R.id.back);
		mBackTextView = (TextView) findViewById(R.id.indent);

		// 监听
		mBackImageView.setOnClickListener(this);
		mBackTextView.setOnClickListener(this);

		// 当前订单
		mCurrentTextView = (TextView) findViewById(R.id.current);
		// 历史订单
		mHistoryTextView = (TextView) findViewById(R.id.histoy);

		list_fragment = new ArrayList<Fragment>();
		viewpager_my_indent = (ViewPager) findViewById(R.id.viewpager_my_indent);

		my_indent_this_indent = (ImageView) findViewById(R.id.my_indent_this_indent);
		my_indent_history_indent = (ImageView) findViewById(R.id.my_indent_history_indent);
		my_indent_this_indent.setOnClickListener(this);
		my_indent_history_indent.setOnClickListener(this);

		// 请求接口需要
		mUserID = GetUserIDUtil.getUserid(this);
		Log.d(TAG, "activity中的userID     " + mUserID);

		// Both fragments are created anew on every initView call and are given the same Bundle
		// instance below.
		Fragment left_fragment = new My_Indent_Left_Fragment();
		Fragment Right_fragment = new My_Indent_Right_Fragment();
		list_fragment.add(left_fragment);
		list_fragment.add(Right_fragment);

		// Fragment传值
		Bundle bundle = new Bundle();
		bundle.putString("userid", mUserID);
		bundle.putString("shouldpay", mShouldPay);
		// Arguments are attached before the pager adapter receives the fragments.
		left_fragment.setArguments(bundle);
		Right_fragment.setArguments(bundle);

		viewpager_my_indent.setAdapter(new My_Indent_page_ActivityAdapter(
				getSupportFragmentManager(), list_fragment));

		/**
		 * viewpager_my_indent 滑动过程事件监听
		 */
		viewpager_my_indent
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					// 当稳定滚动到某一个页面，触发此事件
					@Override
					public void onPageSelected(int position) {// 当选中某一页
						// A disabled dot marks the selected page; every dot is reset before the
						// current one is disabled.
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
		initDots();
	}

	private void initDots() {
		// Child i of this layout becomes dot i, so it needs at least two ImageView children in
		// page order.
		LinearLayout ll = (LinearLayout) findViewById(R.id.layout_my_indent_two);
		// 总点数
		dots = new ImageView[fragmentId.length];

		for (int i = 0; i < dots.length; i++) {
			dots[i] = (ImageView) ll.getChildAt(i);
			dots[i].setEnabled(true); // 都设为未选中
			dots[i].setTag(i); // 设置位置tag，方便取出与当前位置对应
			dots[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = (Integer) v.getTag();
					viewpager_my_indent.setCurrentItem(position);
				}
			});
		}
		// 第一页设为选中
		dots[0].setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 我的订单
		case R.id.indent:
			finish();
			break;
		// 返回
		case R.id.back:
			finish();
			break;
		// 当前订单
		case R.id.my_indent_this_indent:
			// 当前订单和历史订单的背景颜色
			mCurrentTextView.setBackgroundColor(Color.rgb(235, 235, 235));
			// 235 is the lighter grey for the chosen label and 204 the darker one for the other;
			// the history case swaps them.
			mHistoryTextView.setBackgroundColor(Color.rgb(204, 204, 204));

			// Instead of paging back, this starts a new My_Indent_Activity and finishes the
			// current one; the new Intent carries no shouldpay extra, so the new instance passes
			// null to its fragments.
			startActivity(new Intent(My_Indent_Activity.this,
					My_Indent_Activity.class));
			finish();
			break;
		// 历史订单
		case R.id.my_indent_history_indent:
			// 当前订单和历史订单的背景颜色
			mHistoryTextView.setBackgroundColor(Color.rgb(235, 235, 235));
			mCurrentTextView.setBackgroundColor(Color.rgb(204, 204, 204));

			// History only pages to 1, and the page listener then moves the dot selection.
			viewpager_my_indent.setCurrentItem(1);
			break;

		// 默认
		default:
			break;
		}
	}
}

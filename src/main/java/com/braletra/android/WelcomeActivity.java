/*
 * Shows a swipeable guide of four full-screen coloured pages in a ViewPager. When the button on
 * the last page is tapped, it records that the guide has been seen and moves on to
 * TabHostActivity. onCreate builds every page view up front into mPages. The anonymous
 * PagerAdapter only attaches and detaches those same views, so pages are never recreated. The
 * activity itself is the button's click listener.
 */
package com.braletra.android;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.braletra.android.util.SharedConfig;

import java.util.ArrayList;

/**
 * 第一次启动时的引导页
 */
public class WelcomeActivity extends Activity implements View.OnClickListener {

	/**
	 * 引导页的颜色，每种一页
	 */
	private static final int[] PAGE_COLORS = { 0xFFFFC94D, 0xFFFF9F43, 0xFF6CC1E0, 0xFF7ED07E };

	private ViewPager mViewPager;
	/**
	 * Holds one prebuilt view per entry of PAGE_COLORS, in page order; the adapter's count and
	 * positions come straight from this list.
	 */
	private ArrayList<View> mPages = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features can't be requested once content
		// has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_welcome);

		mViewPager = (ViewPager) findViewById(R.id.viewpage);

		for (int i = 0; i < PAGE_COLORS.length; i++) {
			LinearLayout page = new LinearLayout(this);
			page.setBackgroundColor(PAGE_COLORS[i]);
			page.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
			// 最后一页有"立即体验"按钮
			if (i == PAGE_COLORS.length - 1) {
				Button start = new Button(this);
				start.setText("立即体验");
				start.setTextColor(Color.BLACK);
				start.setOnClickListener(this);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// Converts 60 dp to pixels for the gap under the button; for example, a density of
				// 2.0 gives 120 px.
				lp.bottomMargin = (int) (60 * getResources().getDisplayMetrics().density);
				page.addView(start, lp);
			}
			mPages.add(page);
		}

		mViewPager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return mPages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as the key, so an identity
				// comparison is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(mPages.get(position));
				return mPages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// 引导页只显示一次
		SharedPreferences.Editor editor = new SharedConfig(this).GetConfig().edit();
		// commit writes synchronously, so the flag is stored before this activity finishes.
		editor.putBoolean("GuideFirst", false);
		editor.commit();

		startActivity(new Intent(this, TabHostActivity.class));
		// Finishing removes the guide from the back stack, so Back from the tab screen doesn't
		// return here.
		finish();
	}
}

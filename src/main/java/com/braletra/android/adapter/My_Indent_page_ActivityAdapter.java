/*
 * Serves a caller-supplied list of fragments to a ViewPager, one page per entry in list order;
 * getItem returns the stored instance instead of creating a new one.
 */
package com.braletra.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 两页（左、右fragment）ViewPager的适配器，我的订单、我预约的产品、我的朋友共用。
 */
public class My_Indent_page_ActivityAdapter extends FragmentPagerAdapter {

	private List<Fragment> mList;

	public My_Indent_page_ActivityAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm);
		mList = list;
	}

	@Override
	public Fragment getItem(int position) {
		return mList.get(position);
	}

	@Override
	public int getCount() {
		return mList.size();
	}
}

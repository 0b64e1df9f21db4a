/*
 * Base adapter whose every row is a new horizontal LinearLayout holding a left and a right view
 * that subclasses build per position; convertView is not reused, so each call creates fresh views.
 */
package com.braletra.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public abstract class SwipAdapter extends BaseAdapter{
	public Context mContext;
	
	public SwipAdapter(Context context) {
		mContext = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout layout = new LinearLayout(mContext);
		layout.addView(generateLeftView(position));
		layout.addView(generateRightView(position));
		return layout;
	}
	
	protected abstract View generateLeftView(int position);
	
	protected abstract View generateRightView(int position);
	
}

/*
 * Lists zimu_info entries one row per city, showing getZimu_city_name in the shared R.layout.city
 * row. Rows follow the view-holder pattern. The list is held by reference, so changes the caller
 * makes show up after notifyDataSetChanged.
 */
package com.braletra.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braletra.android.R;
import com.braletra.android.entity.zimu_info;

import java.util.ArrayList;

/**
 * 添加/编辑地址时的城市列表，每个城市一行，只显示城市名称。
 */
public class CityAdapter extends BaseAdapter {

	private ArrayList<zimu_info> mList;
	private LayoutInflater mInflater;

	public CityAdapter(ArrayList<zimu_info> list, Context context) {
		mList = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids change when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.city, null);
			holder.name = (TextView) convertView.findViewById(R.id.city_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every bind overwrites the text, so a recycled row never keeps an earlier city's name.
		holder.name.setText(mList.get(position).getZimu_city_name());
		return convertView;
	}

	class ViewHolder {
		TextView name;
	}
}

/*
 * Binds NearbyFavorablesEntity promotions to nearbyfavorable_item rows: store name, distance,
 * title, content, validity period, remaining amount, address and phone. Each getView call reuses
 * the ViewHolder kept in a recycled row's tag and rewrites every field, so no text from a previous
 * promotion survives. The list is held by reference; changes appear after the caller calls
 * notifyDataSetChanged.
 */
package com.braletra.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braletra.android.R;
import com.braletra.android.entity.NearbyFavorablesEntity;

import java.util.ArrayList;

/**
 * 附近店铺优惠活动列表的适配器：店铺、活动标题与内容、有效期、剩余、地址、电话、距离。
 */
public class NearbyFavorablesAdapter extends BaseAdapter {

	private ArrayList<NearbyFavorablesEntity> mList;
	private LayoutInflater mInflater;

	public NearbyFavorablesAdapter(Context context, ArrayList<NearbyFavorablesEntity> list) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.nearbyfavorable_item, null);
			holder.shopName = (TextView) convertView.findViewById(R.id.shopName);
			holder.distance = (TextView) convertView.findViewById(R.id.distance);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.content = (TextView) convertView.findViewById(R.id.favorable_content);
			holder.date = (TextView) convertView.findViewById(R.id.favorable_date);
			holder.remain = (TextView) convertView.findViewById(R.id.favourable_endday);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			holder.phone = (TextView) convertView.findViewById(R.id.phone);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		NearbyFavorablesEntity entity = mList.get(position);
		holder.shopName.setText(entity.getShopname());
		// The distance gets 米 appended; for example, "800" shows as "800米".
		holder.distance.setText(entity.getDistance() + "米");
		holder.title.setText(entity.getTitle());
		holder.content.setText(entity.getContent());
		// Start and end times are shown as received, joined by a hyphen with no reformatting.
		holder.date.setText(entity.getStartime() + "-" + entity.getEndtime());
		// The remaining value is shown unchanged, with no unit added.
		holder.remain.setText(entity.getRemain());
		holder.address.setText(entity.getAddress());
		holder.phone.setText(entity.getPhone());
		return convertView;
	}

	class ViewHolder {
		TextView shopName, distance, title, content, date, remain, address, phone;
	}
}

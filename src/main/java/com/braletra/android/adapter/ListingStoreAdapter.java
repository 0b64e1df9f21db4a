/*
 * Turns StoreEntity records into rows of nearby stores. Each row shows the picture, name, phones,
 * sales count, distance, delivery fee, minimum order, delivery hours, VIP and free-delivery marks,
 * and a status line. getView rebinds every field on each call, reusing views cached in a
 * ViewHolder. It picks one of three status lines and dims the whole row for stores that are closed
 * or out of delivery range. Pictures go through the shared ImageLoader singleton, which the
 * constructor initialises with the library defaults.
 */
package com.braletra.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braletra.android.R;
import com.braletra.android.entity.StoreEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

/**
 * 附近店铺列表的适配器：店铺图片、名称、电话、营业与配送信息、距离。
 */
public class ListingStoreAdapter extends BaseAdapter {

	private ArrayList<StoreEntity> mList;
	private LayoutInflater mInflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public ListingStoreAdapter(Context context, ArrayList<StoreEntity> list) {
		mList = list;
		mInflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// Configures the process-wide loader with the library's default settings rather than a
		// custom disk cache.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		// Same look as the other goods lists: hahajing placeholder for loading, empty URL and
		// failure; memory and disk caching; corners rounded to 20 px.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.hahajing)
				.showImageForEmptyUri(R.drawable.hahajing)
				.showImageOnFail(R.drawable.hahajing).cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(20)).build();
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
			convertView = mInflater.inflate(R.layout.query_store_listing_item_left, null);
			// This container's alpha is what dims or restores the whole row in the status logic
			// below.
			holder.cover = (RelativeLayout) convertView.findViewById(R.id.relativeLayout1);
			holder.picture = (ImageView) convertView.findViewById(R.id.picture);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.vip = (TextView) convertView.findViewById(R.id.vip);
			holder.isfree = (TextView) convertView.findViewById(R.id.isfree);
			holder.mobile = (TextView) convertView.findViewById(R.id.mobile);
			holder.phone = (TextView) convertView.findViewById(R.id.phone);
			holder.ordercount = (TextView) convertView.findViewById(R.id.ordercount);
			holder.distance = (TextView) convertView.findViewById(R.id.distance);
			holder.deliverfee = (TextView) convertView.findViewById(R.id.deliverfee);
			holder.updeliverfee = (TextView) convertView.findViewById(R.id.updeliverfee);
			holder.delivertime = (TextView) convertView.findViewById(R.id.delivertime);
			holder.isopen = (TextView) convertView.findViewById(R.id.isopen);
			holder.notOpen = (TextView) convertView.findViewById(R.id.notOpen);
			holder.deliverscope = (TextView) convertView.findViewById(R.id.is_deliverscope);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		StoreEntity entity = mList.get(position);
		holder.name.setText(entity.getName());
		holder.mobile.setText(entity.getMobile());
		holder.phone.setText(entity.getPhone());
		holder.ordercount.setText("已售：" + entity.getOrdercount());
		// The distance is shown as received with 米 appended; for example, "350" shows as "350米".
		holder.distance.setText(entity.getDistance() + "米");
		holder.deliverfee.setText("配送费   " + entity.getDeliverfee());
		// The minimum order amount arrives as a string, is parsed, then truncated toward zero, so
		// "20.00" shows as "20元起送" and "15.8" as "15元起送". A string that is not a number makes
		// parseDouble throw NumberFormatException.
		int fee = (int) Double.parseDouble(entity.getUpdeliverfee());
		holder.updeliverfee.setText(String.valueOf(fee) + "元起送");
		holder.delivertime.setText("配送时间   " + entity.getDelivertime1() + "-" + entity.getDelivertime2());
		// Only the exact string "1" shows the mark. INVISIBLE, unlike GONE, keeps the view's
		// space, so the neighbouring texts don't shift between rows.
		holder.vip.setVisibility(entity.getIsvip().equals("1") ? View.VISIBLE : View.INVISIBLE);
		holder.isfree.setVisibility(entity.getIsfree().equals("1") ? View.VISIBLE : View.INVISIBLE);

		// 休息中优先；其次是超出配送范围；两种情况整行变淡
		if (entity.getIsopen().equals("0")) {
			// Every branch sets all three status views and the alpha, because a recycled row may
			// still show another store's state. For example, isopen "0" together with deliverscope
			// "0" shows only notOpen.
			holder.notOpen.setVisibility(View.VISIBLE);
			holder.isopen.setVisibility(View.GONE);
			holder.deliverscope.setVisibility(View.GONE);
			holder.cover.setAlpha(0.3f);
		} else if (entity.getDeliverscope().equals("0")) {
			holder.deliverscope.setVisibility(View.VISIBLE);
			holder.isopen.setVisibility(View.GONE);
			holder.notOpen.setVisibility(View.GONE);
			holder.cover.setAlpha(0.3f);
		} else {
			holder.isopen.setVisibility(View.VISIBLE);
			holder.isopen.setText("正常营业   " + entity.getOpentime1() + "-" + entity.getOpentime2());
			holder.notOpen.setVisibility(View.GONE);
			holder.deliverscope.setVisibility(View.GONE);
			// Full opacity must be restored explicitly, since this row view may have been dimmed
			// for a previous store.
			holder.cover.setAlpha(1.0f);
		}

		imageLoader.displayImage(entity.getAvatar(), holder.picture, options, null);
		return convertView;
	}

	class ViewHolder {
		RelativeLayout cover;
		ImageView picture;
		TextView name, vip, isfree, mobile, phone, ordercount, distance;
		TextView deliverfee, updeliverfee, delivertime, isopen, notOpen, deliverscope;
	}
}

/*
 * Adapts a list of CurrentCustomizeHistoryEntity orders to rows of the
 * my_subscribe_right_fragment_list_item layout. Each row shows the order code, delivery type,
 * arrival text, payment and delivery fees, times, shop name, and the goods name, count and price.
 * An entity's isOpen flag picks which of two sections is visible, so changing that flag and
 * redrawing the row switches between the detailed and brief forms. Views are looked up once per
 * inflated row and kept in a ViewHolder stored as the view's tag.
 */
package com.braletra.android.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braletra.android.R;
import com.braletra.android.entity.CurrentCustomizeHistoryEntity;

import java.util.ArrayList;

public class CurrentCustomHistoryAdapter extends BaseAdapter {
	private Context mContext = null;
	private ArrayList<CurrentCustomizeHistoryEntity> mList = null;
	private static final String TAG = "HistoryOrderAdapter";

	/**
	 * The list is held by reference, so additions or removals made by the caller show up in
	 * getCount and getView once the list redraws.
	 */
	public CurrentCustomHistoryAdapter(Context context,
			ArrayList<CurrentCustomizeHistoryEntity> list) {
		mContext = context;
		mList = list;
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
			// Inflating with a null parent means the root layout parameters from the XML are not
			// resolved against the list at this point.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.my_subscribe_right_fragment_list_item, null);
			holder.moreDetailsLayout = (LinearLayout) convertView
					.findViewById(R.id.moreDetails);
			holder.mArrive = (TextView) convertView.findViewById(R.id.arrive);
			holder.mDelivertype = (TextView) convertView
					.findViewById(R.id.diliverType);
			holder.orderNumberTextView = (TextView) convertView
					.findViewById(R.id.codeNumber);
			holder.moneryTextView = (TextView) convertView
					.findViewById(R.id.totalPrice);
			holder.timeTextView = (TextView) convertView
					.findViewById(R.id.hoursTime);
			holder.shopNameTextView = (TextView) convertView
					.findViewById(R.id.shopName);
			holder.yearTimeTextView = (TextView) convertView
					.findViewById(R.id.text_my_SubscribeRightFragment_date);
			holder.deliverfeeTextView = (TextView) convertView
					.findViewById(R.id.deliverfee);
			holder.nameTextView = (TextView) convertView
					.findViewById(R.id.name);
			holder.countTextView = (TextView) convertView
					.findViewById(R.id.count);
			holder.priceTextView = (TextView) convertView
					.findViewById(R.id.price);
			holder.relativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.layout_my_IndentRightFragment_careful);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CurrentCustomizeHistoryEntity entity = mList.get(position);
		System.out.println(">]adapter订单：" + entity.getCode());
		// Exactly one of the two sections is visible after this branch. Both visibilities are set
		// each time because a recycled row may still carry the other state from an earlier entity.
		if (entity.isOpen()) {
			/**
			 * 显示详细
			 */
			holder.relativeLayout.setVisibility(View.VISIBLE);
			holder.moreDetailsLayout.setVisibility(View.GONE);
		} else {
			/**
			 * 显示简要
			 */
			holder.moreDetailsLayout.setVisibility(View.VISIBLE);
			holder.relativeLayout.setVisibility(View.GONE);
		}
		holder.mDelivertype.setText(entity.getDelivertype());
		holder.mArrive.setText(entity.getArrive());
		holder.orderNumberTextView.setText(entity.getCode());
		holder.orderNumberTextView.setText(entity.getCode());
		// Amounts are built by string concatenation, so a payfee of 12.5 displays as ￥12.5 and a
		// null value as ￥null.
		holder.moneryTextView.setText("￥" + entity.getPayfee());
		holder.timeTextView.setText(entity.getTime_hi());
		holder.yearTimeTextView.setText(entity.getTime());
		holder.shopNameTextView.setText(entity.getShopname());
		/**
		 * 配送费
		 */
		holder.deliverfeeTextView.setText("￥" + entity.getDeliverfee());
		Log.d("TAG", entity.getGoodsname());
		holder.nameTextView.setText(entity.getGoodsname());
		holder.countTextView.setText(entity.getCount());
		holder.priceTextView.setText("￥" + entity.getGoodsprice());

		return convertView;
	}

	/**
	 * Holds the views found in a freshly inflated row so that reused rows skip findViewById.
	 */
	public class ViewHolder {

		private TextView moneryTextView;
		private TextView deliverTypeTextView;
		private TextView timeTextView;
		private TextView shopNameTextView;
		private TextView deliverfeeTextView;
		private TextView orderNumberTextView;
		private TextView yearTimeTextView;
		private TextView nameTextView;
		private TextView countTextView;
		private TextView priceTextView;
		private LinearLayout moreDetailsLayout;
		private TextView mDelivertype;
		private TextView mArrive;
		private RelativeLayout relativeLayout;

	}
}

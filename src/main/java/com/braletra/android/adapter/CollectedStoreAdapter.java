/*
 * Shows the user's collected stores as rows with picture, name, phone numbers, opening or delivery
 * status, sales count, VIP mark and fees, and lets each row be deleted. setIsbuttonShow turns the
 * delete area on every row on or off by rebinding. A delete tap sends the removal through the
 * owning Collection_Store_Activity, then removes the entry from the list and refreshes. When that
 * entry was the last one, the activity hides its list and shows its empty layout first. Pictures
 * load through Universal Image Loader with rounded corners.
 */
package com.braletra.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braletra.android.Collection_Store_Activity;
import com.braletra.android.R;
import com.braletra.android.entity.CollectedStoreEntity;
import com.braletra.android.util.AutoScaleTextView;
import com.braletra.android.util.GetUserIDUtil;
import com.braletra.http.helper.HttpConnector;
import com.braletra.http.helper.HttpHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class CollectedStoreAdapter extends BaseAdapter {
	private static final String TAG = "CollectedStoreAdapter";

	private ArrayList<CollectedStoreEntity> mList;

	private LayoutInflater mInflater = null;
	private Context mContext = null;
	/**
	 * Provides the delete request and the views that are switched when the list empties.
	 */
	private Collection_Store_Activity mActivity;

	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	/**
	 * False at construction and changed only through setIsbuttonShow.
	 */
	private boolean mIsDeleteShown;

	public CollectedStoreAdapter(Context context,
			ArrayList<CollectedStoreEntity> list,
			Collection_Store_Activity activity) {
		mContext = context;
		mIsDeleteShown = false;
		this.mList = list;
		mActivity = activity;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		CollectedStoreEntity csEntity;
		Log.d(TAG, "集合的大小          " + mList.size());

		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.collect_store_item, null);

			holder.picture = (ImageView) convertView.findViewById(R.id.picture);
			holder.deleteLayout = (RelativeLayout) convertView
					.findViewById(R.id.hintlayout);
			holder.isfree = (AutoScaleTextView) convertView
					.findViewById(R.id.isfree);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.mobile = (TextView) convertView.findViewById(R.id.mobile);
			holder.openLayout = (RelativeLayout) convertView
					.findViewById(R.id.open);
			holder.isopen = (TextView) convertView.findViewById(R.id.isopen);

			holder.ordercount = (AutoScaleTextView) convertView
					.findViewById(R.id.ordercount);

			holder.vip = (TextView) convertView.findViewById(R.id.vip);
			holder.phone = (TextView) convertView.findViewById(R.id.phone);
			holder.delivery = (TextView) convertView
					.findViewById(R.id.delivertime);
			holder.deliverfee = (TextView) convertView
					.findViewById(R.id.deliverfee);
			holder.distance = (TextView) convertView.findViewById(R.id.distance);
			holder.updeliverfee = (TextView) convertView
					.findViewById(R.id.updeliverfee);
			holder.restTextView = (TextView) convertView
					.findViewById(R.id.notOpen);
			holder.mCoverLayout = (RelativeLayout) convertView
					.findViewById(R.id.relativeLayout1);
			holder.isdeliverscope = (TextView) convertView
					.findViewById(R.id.is_deliverscope);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		csEntity = mList.get(position);

		final String shopidString = csEntity.getId();

		if (mIsDeleteShown) {
			holder.deleteLayout.setVisibility(android.view.View.VISIBLE);
		} else {
			holder.deleteLayout.setVisibility(android.view.View.GONE);
		}

		// Only "0" and "1" change the free badge; any other value leaves whatever visibility the
		// recycled row had.
		if (csEntity.getIsfree().equals("0")) {
			holder.isfree.setVisibility(android.view.View.INVISIBLE);
		} else if (csEntity.getIsfree().equals("1")) {
			holder.isfree.setVisibility(android.view.View.VISIBLE);
		}

		holder.name.setText(csEntity.getName());
		holder.mobile.setText(csEntity.getMobile());
		// Reset to visible before the status branches, because the out-of-scope branch hides it
		// and rows are reused.
		holder.delivery.setVisibility(View.VISIBLE);
		// Three cases, checked in order. A closed store (isopen "0") shows the rest label. A store
		// out of delivery range (deliverscope "0") shows the scope label and hides the delivery
		// time while keeping its space. Both dim the row to 30% alpha; otherwise the row is opaque
		// on white and shows its opening hours.
		if (csEntity.getIsopen().equalsIgnoreCase("0")) {
			holder.restTextView.setVisibility(View.VISIBLE);
			holder.isopen.setVisibility(View.GONE);
			holder.isdeliverscope.setVisibility(View.GONE);
			holder.mCoverLayout.setAlpha(0.3f);

		} else if (csEntity.getDeliverscope().equals("0")) {
			holder.isopen.setVisibility(View.GONE);
			holder.restTextView.setVisibility(View.GONE);
			holder.delivery.setVisibility(View.INVISIBLE);
			holder.mCoverLayout.setAlpha(0.3f);
			
			holder.isdeliverscope.setVisibility(View.VISIBLE);

		} else {
			holder.mCoverLayout.setBackgroundColor(Color.WHITE);
			holder.mCoverLayout.setAlpha(1.0f);

			holder.restTextView.setVisibility(View.GONE);
			holder.isdeliverscope.setVisibility(View.GONE);
			holder.isopen.setVisibility(View.VISIBLE);
			holder.isopen.setText("正常营业   " + csEntity.getOpentime1() + "-"
					+ csEntity.getOpentime2());
		}
		holder.phone.setText(csEntity.getPhone());

		holder.ordercount.setText("已售：" + csEntity.getOrdercount());

		// Any value other than "0" shows the VIP mark.
		if (csEntity.getIsvip().equals("0")) {
			holder.vip.setVisibility(android.view.View.INVISIBLE);
		} else {
			holder.vip.setVisibility(android.view.View.VISIBLE);
		}

		holder.delivery.setTextColor(Color.RED);
		holder.delivery.setText("配送时间   " + csEntity.getDelivertime1() + "-"
				+ csEntity.getDelivertime2());
		if (csEntity.getDeliverfee().equals("0.00")) {
			holder.deliverfee.setTextColor(Color.RED);
		}

		// position and shopidString are captured when the row is bound.
		holder.deleteLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("TAGTAG", "删除");
				// Checked before removal: a size of 1 means this tap empties the list, so the
				// activity switches to its empty layout.
				if (mList.size() == 1) {
					mActivity.mPullToRefreshListView.setVisibility(View.GONE);
					mActivity.mRelativeLayout.setVisibility(View.VISIBLE);

					mActivity.mEdit.setText("完成");
				}

				String userId = GetUserIDUtil.getUserid(mContext);

				HttpConnector httpConnector = HttpConnector.getInstance();
				// A new handler bound to the activity is installed on the connector from
				// getInstance before each delete request.
				httpConnector.initHandler(new HttpHandler(
						mActivity));
				mActivity.deleteCollectedStore(httpConnector,
						shopidString, userId);
				// The entry is removed locally as soon as deleteCollectedStore returns, and the
				// list is refreshed from the shortened data.
				mList.remove(position);
				notifyDataSetChanged();
			}
		});

		holder.deliverfee.setText("配送费   " + csEntity.getDeliverfee());
		holder.deliverfee.setTextColor(Color.RED);
		// The amount is parsed as a double and cast to int, which truncates: "15.80" shows as 15
		// followed by the suffix; a non-numeric string throws NumberFormatException.
		int fee = (int) Double.parseDouble(csEntity.getUpdeliverfee());
		holder.updeliverfee.setText(String.valueOf(fee) + "元起送");

		String url = csEntity.getAcatar();

		// displayImage reads this field, so it must be set before that call.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		displayImage(url, holder.picture);

		return convertView;
	}

	/**
	 * Rebinds every visible row so the delete area appears or disappears at once.
	 */
	public void setIsbuttonShow(boolean isDeleteShown) {
		mIsDeleteShown = isDeleteShown;
		notifyDataSetChanged();
	}

	/**
	 * One placeholder drawable is used while loading, for an empty URL and on failure; images are
	 * cached in memory and on disk and drawn with 20-pixel rounded corners.
	 */
	public void displayImage(String url, ImageView picture) {
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.hahajing)
				.showImageForEmptyUri(R.drawable.hahajing)
				.showImageOnFail(R.drawable.hahajing).cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(20)).build();
		imageLoader.displayImage(url, picture, options, null);
	}

	/**
	 * Holds each row's views so that recycled rows skip the findViewById lookups.
	 */
	class ViewHolder {
		ImageView picture;
		RelativeLayout deleteLayout;
		AutoScaleTextView isfree;
		RelativeLayout openLayout;
		TextView name;
		TextView mobile;
		TextView isopen;
		AutoScaleTextView ordercount;
		TextView vip;
		TextView phone;
		TextView delivery;
		TextView deliverfee;
		TextView distance;
		TextView updeliverfee, restTextView, isdeliverscope;
		RelativeLayout mCoverLayout;// 背景图
	}
}

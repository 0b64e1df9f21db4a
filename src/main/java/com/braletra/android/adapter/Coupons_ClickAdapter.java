/*
 * Binds a list of CouponsEntity objects to rows of the coupons_click_item layout, each showing a
 * name, some content and a start-end range. Rows alternate between two background colours by
 * position. The row whose position equals index gets a highlight background and white text, and
 * every other row gets grey text. Callers move the highlight with setIndex, and the change shows
 * only when getView runs again for the affected rows.
 */
package com.braletra.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braletra.android.R;
import com.braletra.android.entity.CouponsEntity;

import java.util.ArrayList;

/**
 * 优惠券点击之后的数据使用类
 */

public class Coupons_ClickAdapter extends BaseAdapter {
	private Context mContext = null;
	/**
	 * Static, so every instance reads the list passed to the most recent constructor call.
	 */
	private static ArrayList<CouponsEntity> mList;
	private LayoutInflater mInflater = null;
	private static final String TAG = "Coupons_ClickAdapter";
	// 选中的Item的位置
	int index = -1;
	// 判断是否已经记录了点击的Item的位置
	private int mPosition = 100000;
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public Coupons_ClickAdapter(Context context, ArrayList<CouponsEntity> list) {
		mContext = context;
		mList = list;

		mInflater = LayoutInflater.from(mContext);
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
		Log.d(TAG, "集合的大小          " + mList.size());
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.coupons_click_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.Cname);
			holder.content = (TextView) convertView.findViewById(R.id.Ccontent);
			holder.startday = (TextView) convertView
					.findViewById(R.id.Cstartday);
			holder.endday = (TextView) convertView.findViewById(R.id.Cendday);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CouponsEntity entity = mList.get(position);
		
		// Text and alternating background are rebound only when position differs from mPosition.
		// While mPosition keeps its initial 100000, that covers every row of a list shorter than
		// that.
		if (position != mPosition) {
			// 奇数
			if (position % 2 != 0) {
				convertView.setBackgroundColor(Color
						.rgb(235, 235, 235));
			} else {
				// 偶数
				convertView.setBackgroundColor(Color
						.rgb(255, 255, 255));
			}
			holder.name.setText(entity.getName());
			holder.content.setText(entity.getContent());
			// The trailing hyphen joins the start text to the end text shown in the next view, so
			// start A and end B read as A-B.
			holder.startday.setText(entity.getStartday() + "-");
			holder.endday.setText(entity.getEndday());
		}
		// Text colours are set on every call, not only for the highlighted row, because a recycled
		// view may still carry the white text of a row that was highlighted earlier.
		if (position >= 0 ) {
			// The highlight background set here replaces the alternating colour chosen above for
			// the same row.
			if (position == index) {
				convertView.setBackgroundColor(Color
						.rgb(207, 73, 62));
				holder.name.setTextColor(Color.rgb(255, 255, 255));
				holder.content.setTextColor(Color.rgb(255, 255, 255));
				holder.startday.setTextColor(Color.rgb(255, 255, 255));
				holder.endday.setTextColor(Color.rgb(255, 255, 255));
			} else {
				holder.name.setTextColor(Color.rgb(51, 51, 51));
				holder.content.setTextColor(Color.rgb(102, 102, 102));
				holder.startday.setTextColor(Color.rgb(153, 153, 153));
				holder.endday.setTextColor(Color.rgb(153, 153, 153));
			}
		}

		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView content;
		TextView startday;
		TextView endday;
		TextView remain;
		TextView code;
		TextView ucid;
		TextView gettime;
		TextView couponx;
		TextView coupony;
	}
}

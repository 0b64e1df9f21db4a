/*
 * Lists favorable entries with their code, name and expiry, each with a checkbox, and lets taps
 * keep at most one entry selected. The selected entry's id goes to DataApplication.mSelectID,
 * which becomes an empty string when the selection is cleared. Each entity's checked flag drives
 * its checkbox on every bind, and mChoicePosition remembers which row holds the selection.
 */
package com.braletra.android.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.braletra.android.R;
import com.braletra.android.entity.AllUsefulFavroableEntity;
import com.braletra.android.util.AutoScaleTextView;
import com.braletra.application.DataApplication;

import java.util.ArrayList;

public class AllUsefulFavorableAdapter extends BaseAdapter {
	private static final String TAG = "AllUsefulFavorableAdapter";
	private ArrayList<AllUsefulFavroableEntity> mList;
	private Context mContext;
	private LayoutInflater mInflater = null;
	/**
	 * True until the first checkbox tap, which takes a shorter path that does not clear the other
	 * entries.
	 */
	private boolean mFirstCheck = true;
	
	/**
	 * Position of the selected row, with 10000 meaning none. Example: tapping row 2 sets it to 2;
	 * tapping row 2 again clears every flag, empties mSelectID and resets it to 10000; a third tap
	 * selects row 2 again.
	 */
	private int mChoicePosition = 10000;

	private int mSecondPosition = 10000;

	public AllUsefulFavorableAdapter(Context context, 
			ArrayList<AllUsefulFavroableEntity> list) {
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
		final int positionF= position;
		
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.all_useful_favorable, null);
			
			holder = new ViewHolder();
			
			holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.favorableIsCheck);
			holder.mCode = (AutoScaleTextView) convertView.findViewById(R.id.code);
			holder.mName = (AutoScaleTextView) convertView.findViewById(R.id.name);
			holder.mExpiredtime = (AutoScaleTextView) convertView.findViewById(R.id.expiredtime);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final AllUsefulFavroableEntity checkedEntity = mList.get(position);
		
		holder.mCode.setText(checkedEntity.getCode());
		holder.mName.setText(checkedEntity.getName());
		holder.mExpiredtime.setText(checkedEntity.getExpiredtime());
		
		// Set on every bind because rows are recycled, so a reused row never shows the previous
		// row's checkbox state.
		if(checkedEntity.isChecked()){
			holder.mCheckBox.setChecked(true);
		}else {
			holder.mCheckBox.setChecked(false);
		}
		
		// A new listener is attached on each bind so that it captures this row's position and
		// entity.
		holder.mCheckBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!mFirstCheck) {
					mSecondPosition = positionF;

					// Every flag is cleared first, so after notifyDataSetChanged at most the newly
					// tapped entry shows as checked.
					for (int i = 0; i < mList.size(); i++) {
						mList.get(i).setChecked(false);
					}

					if (mChoicePosition != mSecondPosition) {
						checkedEntity.setChecked(true);
						DataApplication.mSelectID = checkedEntity.getId();
					} else {
						DataApplication.mSelectID = "";
						// nothing selected now, so the next tap on this item selects it again
						mSecondPosition = 10000;
					}
					notifyDataSetChanged();
					mChoicePosition = mSecondPosition;
				} else {
					mChoicePosition = positionF;

					checkedEntity.setChecked(true);

					notifyDataSetChanged();

					mFirstCheck = false;
					
					DataApplication.mSelectID = checkedEntity.getId();
					
					Log.d(TAG, "positionF: " + positionF + "   mChoicePosition:  "
							+ mChoicePosition + "   mSecondPosition:  " + mSecondPosition);
				}
			}
		});
		
		return convertView;
	}
	
	public class ViewHolder {
		CheckBox mCheckBox;
		AutoScaleTextView mCode;
		AutoScaleTextView mName;
		AutoScaleTextView mExpiredtime;
	}

	
}

/*
 * Shows invited friends with phone, status and coupon text, and gives each row a delete checkbox
 * that can be shown or hidden. A checkbox click toggles the entity's checked flag and keeps
 * mCheckedList in step with it. showOrNot switches checkbox visibility; when told not to keep
 * checks, it clears that list and makes the next redraw reset the flag of each row it binds.
 * deleteCheckedItem hands the caller the selected entities.
 */
package com.braletra.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braletra.android.R;
import com.braletra.android.entity.HadInvitedFriendsEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的界面的右侧fragment   邀请的好友列表的适配器
 * 
 * @Package com.braletra.android.adapter
 * @FileName InvitationAdapter.java
 */
public class InvitationAdapter extends BaseAdapter {
	
	private ArrayList<HadInvitedFriendsEntity> mList;
	
	private LayoutInflater inflater;
	
	/**
	 * Whether rows show the checkbox container; it changes only through showOrNot.
	 */
	private boolean mIsShowOrNot = false;
	
	/**
	 * When false, getView clears the checked flag of each entity it binds; it is set through
	 * showOrNot.
	 */
	private boolean mKeepChecks = true;
	
	/**
	 * Entities whose checkbox was ticked, in click order. An entity is added when a click sets its
	 * flag and removed when a click clears it.
	 */
	private List<HadInvitedFriendsEntity> mCheckedList = new ArrayList<HadInvitedFriendsEntity>();
	
	
	public InvitationAdapter(Context context, ArrayList<HadInvitedFriendsEntity> list) {
		
		mList = list;		
		
		inflater = LayoutInflater.from(context);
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
		
		Log.d("TAG", "POSITION" + ":     " + position);
		
		ViewHolder holder = null;
		
		if(convertView == null){
			
			convertView = inflater.inflate(R.layout.my_friends_right_item, null);
			
			holder = new ViewHolder();
			
			holder.phoneTextView = (TextView) convertView.findViewById(R.id.phone);
			holder.statusTextView = (TextView) convertView.findViewById(R.id.status);
			holder.getcouponTextView = (TextView) convertView.findViewById(R.id.getcoupon);
			
			holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.delete_layout);
			holder.deleteCheckBox = (CheckBox) convertView.findViewById(R.id.delete);
			
			
			convertView.setTag(holder);									
		}
		else{
			holder = (ViewHolder) convertView.getTag();			
		}
		
		final HadInvitedFriendsEntity entity = mList.get(position);				
		
		final CheckBox checkBox = holder.deleteCheckBox;
		
		holder.phoneTextView.setText(entity.getPhone() + "");
		String status = entity.getStatus();
		
		convertView.setBackgroundColor(Color.rgb(255, 255, 255));
		
		Log.d("TAG2", "mNotChecked " + "    mNotChecked     " + mKeepChecks);		
		
		// Runs before the checkbox is set from the flag, so with mKeepChecks false every bound row
		// shows as unchecked.
		if(mKeepChecks){
			Log.d("TAG2", "mNotChecked" + ":   " + mKeepChecks);
		}
		else{
			entity.setChecked(false);
		}		
		
		/**
		 *  设置checkbox是否被选中了
		 */
		if(entity.isChecked()){
			holder.deleteCheckBox.setChecked(true);
		}
		else{
			holder.deleteCheckBox.setChecked(false);
		}
		
		/**
		 * 设置checkbox是否显示
		 */
		if(mIsShowOrNot){
			holder.relativeLayout.setVisibility(View.VISIBLE);
		}
		else{
			holder.relativeLayout.setVisibility(View.INVISIBLE);
		}
		
		// The listener is replaced on every bind so that it refers to this row's entity. It flips
		// the entity flag itself and then sets the checkbox from it, keeping the view and the
		// entity in agreement.
		holder.deleteCheckBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				entity.setChecked(!entity.isChecked());
				
				if(entity.isChecked()){
					mCheckedList.add(entity);
				}
				else{
					mCheckedList.remove(entity);
				}
				
				Log.d("TAG2", "checkBox的点击事件：     "  + entity.isChecked());
				
				checkBox.setChecked(entity.isChecked());
			}
		});
		
		holder.statusTextView.setText(status + "");
		holder.getcouponTextView.setText(entity.getGetcoupon());
		
		return convertView;
	}
	
	/**
	 * 用来处理checkbox是否显示
	 */
	public void showOrNot(boolean isShowOrNot, boolean keepChecks){
		Log.d("TAG", "真假3" + "：" + isShowOrNot);
		// For example, passing false and false leaves delete mode: the list is emptied and the
		// redraw unchecks each bound row. Passing true and true shows the boxes and keeps earlier
		// choices.
		mIsShowOrNot = isShowOrNot;
		mKeepChecks = keepChecks;
		if (!keepChecks) mCheckedList.clear();
		notifyDataSetChanged();
	}
	
	public List<HadInvitedFriendsEntity> deleteCheckedItem(){
		// Returns the adapter's own list, not a copy, so later clicks or a showOrNot call with
		// keepChecks false change what the caller holds.
		return mCheckedList;
	}
	
	public class ViewHolder{
		TextView phoneTextView;
		TextView statusTextView;
		TextView getcouponTextView;
		RelativeLayout relativeLayout;
		CheckBox deleteCheckBox;
	}


}

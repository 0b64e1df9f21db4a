/*
 * Binds a list of address entries to rows showing name, phone, city, area and street address.
 * Recycled rows are reused through a ViewHolder kept in the view's tag.
 */
package com.braletra.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braletra.android.R;
import com.braletra.android.entity.MyAddressEntity;

import java.util.ArrayList;

public class ChoiceAdapter extends BaseAdapter{

	private ArrayList<MyAddressEntity> mList;
	private Context mContext;
	/**
	 * The list is held by reference, so changes made to it show up after notifyDataSetChanged.
	 */
	public ChoiceAdapter(Context c,ArrayList<MyAddressEntity> list){
		this.mContext=c;
		this.mList=list;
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
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null ;
		// A new row is inflated and its five text views are looked up once; recycled rows take the
		// holder back from the tag.
		if(convertView==null){
			LayoutInflater inflater=LayoutInflater.from(mContext);
			convertView=inflater.inflate(R.layout.my_address_activity_list_item, null);
			holder=new ViewHolder();
			
			holder.nameTextView=(TextView)convertView.findViewById(R.id.userName);
			holder.phoneTextView=(TextView)convertView.findViewById(R.id.userPhone);	
			holder.cityTextView=(TextView)convertView.findViewById(R.id.cityName);
			holder.areaTextView=(TextView)convertView.findViewById(R.id.areaName);
			holder.addressTextView=(TextView)convertView.findViewById(R.id.addressName);
			
			convertView.setTag(holder);
			
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		
		// All five fields are set on every bind, so a recycled row shows only this entry's data.
		MyAddressEntity entity=mList.get(position);
		
		holder.nameTextView.setText(entity.getmName());
		holder.phoneTextView.setText(entity.getmPhone());
		holder.cityTextView.setText(entity.getmCityName());
		holder.areaTextView.setText(entity.getmAreaName());
		holder.addressTextView.setText(entity.getmAddress());
		
		return convertView;
	}
	public class ViewHolder{
		TextView nameTextView;
		TextView phoneTextView;
		TextView cityTextView;
		TextView areaTextView;
		TextView addressTextView;		
	}

}

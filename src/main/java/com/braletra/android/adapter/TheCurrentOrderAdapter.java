/*
 * Shows the lines of an order as read-only rows: each row displays the goods name, the count, the
 * original price prefixed with "￥", and a picture loaded asynchronously through the shared
 * ImageLoader singleton. The constructor configures that singleton with a disk cache in
 * "imageloader/Cache" capped at 1000 files. Every row reports itself disabled, so the list gives
 * no click or selection on any item.
 */
package com.braletra.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braletra.android.R;
import com.braletra.android.entity.TheCurrentOrderShopCarEntity;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;

public class TheCurrentOrderAdapter extends BaseAdapter {
	private Context mContext = null;
	private ArrayList<TheCurrentOrderShopCarEntity> mList = null;
	private LayoutInflater inflater = null;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	
	public TheCurrentOrderAdapter(
		Context context, 
		ArrayList<TheCurrentOrderShopCarEntity> list) {
		this.mContext = context;
		this.mList = list;
		this.inflater = LayoutInflater.from(context);
		
		/** imageLoader */
		imageLoader = ImageLoader.getInstance();				//获得imageloader实例		
		File cacheDir = StorageUtils.getOwnCacheDirectory (			//SD卡缓存路径
				mContext, 
				"imageloader/Cache");					
		// Only the disk cache directory and file count are set here; the other loader settings
		// keep the library defaults.
		ImageLoaderConfiguration config = 	
				new ImageLoaderConfiguration.Builder(mContext)
		  		.diskCacheFileCount(1000) 					// 可缓存的最大文件数量
		  		.diskCache(new UnlimitedDiscCache(cacheDir))// 自定义缓存路径  无限制
		  		.build(); 									// ImageLoader
		imageLoader.init(config);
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
	
	/**
	 * Returning false here and from isEnabled makes every row inert, so the ListView neither
	 * highlights nor reports clicks for any position.
	 */
	public boolean areAllItemsEnabled() { return false; }

	public boolean isEnabled(int position) { return false; }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Views are inflated only for a missing convertView; recycled rows reuse the holder from
		// the tag.
		if(convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.current_order, null);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.current_order_picture);
			viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.current_order_name);
			viewHolder.numberTextView = (TextView) convertView.findViewById(R.id.current_order_number);
			viewHolder.priceTextView = (TextView) convertView.findViewById(R.id.current_order_price);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Every field is rebound on each call, so a recycled row never keeps the previous item's
		// text or image.
		TheCurrentOrderShopCarEntity bean = mList.get(position);
		// Concatenating with "" turns a null name or count into the text "null" instead of
		// throwing.
		viewHolder.nameTextView.setText(bean.getGoodsname() + "");
		viewHolder.numberTextView.setText(bean.getCount() + "");
		viewHolder.priceTextView.setText("￥" + bean.getOriginprice());
		imageLoader(bean.getGoodspic(), viewHolder.imageView);
		return convertView;
	}
	
	public class ViewHolder {
		ImageView imageView = null;
		TextView nameTextView = null;
		TextView numberTextView = null;
		TextView priceTextView = null;
	}
	/** imageLoader	 */
	//adapter中初始化方法
	public void imageLoader(String imgUrl,ImageView imageView) {
		//默认显示的图片
		options = 
		new DisplayImageOptions.Builder()
		.displayer(new RoundedBitmapDisplayer(20))//设置圆角度数
		.showImageOnLoading(R.drawable.hahajing) //设置图片在下载期间显示的图片
		.showImageForEmptyUri(R.drawable.hahajing)//设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.hahajing) //设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(true) 
		.cacheOnDisk(true)
		.build(); 
		// Options are rebuilt on each call: corners are rounded with radius 20, images are cached
		// in memory and on disk, and the same drawable shows while loading, for an empty URI and
		// on failure.
		imageLoader.displayImage(imgUrl, imageView, options, null);
	} 
}

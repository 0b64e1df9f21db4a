/*
 * Binds CurrentCustomize goods to rows of the current_order layout: picture, name, count and
 * price. The constructor configures the shared ImageLoader singleton with an unlimited disk cache
 * under the app's own cache directory and builds one set of display options. getView then hands
 * each row's picture URL to that loader, which fills the ImageView asynchronously and shows a
 * placeholder while loading or on failure. Rows reuse a cached ViewHolder.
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
import com.braletra.android.entity.CurrentCustomize;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 当前预约（哈蜂定制）订单的商品：图片、名称、数量、单价。与当前订单的商品行使用同一行布局。
 */
public class CurrentCustomizeAdapter extends BaseAdapter {

	private ArrayList<CurrentCustomize> mList;
	private LayoutInflater mInflater;
	/**
	 * The process-wide ImageLoader instance; init here configures it for every caller of
	 * getInstance.
	 */
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public CurrentCustomizeAdapter(Context context, ArrayList<CurrentCustomize> list) {
		mList = list;
		mInflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// The disk cache lives in an imageloader/Cache subfolder of the app-specific cache
		// directory.
		File cacheDir = StorageUtils.getOwnCacheDirectory(context, "imageloader/Cache");
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.diskCache(new UnlimitedDiscCache(cacheDir))
				.build();
		imageLoader.init(config);
		// Images get corners rounded with a 20 px radius, and the hahajing drawable stands in
		// while loading, for an empty URL and on failure. Memory and disk caching are both on, so
		// a picture scrolled back into view is not downloaded again.
		options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(20))
				.showImageOnLoading(R.drawable.hahajing)
				.showImageForEmptyUri(R.drawable.hahajing)
				.showImageOnFail(R.drawable.hahajing)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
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
			convertView = mInflater.inflate(R.layout.current_order, null);
			holder.picture = (ImageView) convertView.findViewById(R.id.current_order_picture);
			holder.name = (TextView) convertView.findViewById(R.id.current_order_name);
			holder.number = (TextView) convertView.findViewById(R.id.current_order_number);
			holder.price = (TextView) convertView.findViewById(R.id.current_order_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CurrentCustomize entity = mList.get(position);
		holder.name.setText(entity.getGoodsname());
		holder.number.setText(entity.getCount());
		// The price string is shown unchanged after a yuan sign; for example, "12.50" becomes
		// "￥12.50".
		holder.price.setText("￥" + entity.getGoodsprice());
		// No listener is passed because the loader sets the bitmap on the row's ImageView itself.
		imageLoader.displayImage(entity.getGoodspic(), holder.picture, options, null);
		return convertView;
	}

	class ViewHolder {
		ImageView picture;
		TextView name, number, price;
	}
}

/*
 * Shows a non-clickable list of TheCurrentOrderShopCarEntity goods. Each row of the current_order
 * layout has a rounded picture, name, count and price. The constructor configures the shared
 * Universal Image Loader instance with an unlimited disk cache under imageloader/Cache. getView
 * passes each row's picture URL to imageLoader, which loads it asynchronously into the row's image
 * view with placeholder and fallback drawables.
 */
package com.braletra.android.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braletra.android.R;
import com.braletra.android.entity.TheCurrentOrderShopCarEntity;
import com.braletra.android.util.RoundConnerImageView;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 限时优惠显示列表
 */
public class DiscountGoodsAdapter extends BaseAdapter {
	private static final String TAG = "DiscountGoodsAdapter";
	private Context mContext = null;
	private ArrayList<TheCurrentOrderShopCarEntity> mList = null;
	private LayoutInflater inflater = null;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;


	public DiscountGoodsAdapter(Context context,
								ArrayList<TheCurrentOrderShopCarEntity> list) {
		mContext = context;
		mList = list;
		inflater = LayoutInflater.from(context);

		// getInstance returns the library's process-wide singleton, the same loader the other
		// adapters in this package obtain and configure.
		imageLoader = ImageLoader.getInstance();
		File cacheDir = StorageUtils.getOwnCacheDirectory(mContext,
				"imageloader/Cache");

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).diskCacheFileCount(1000)
				.diskCache(new UnlimitedDiscCache(cacheDir)).build();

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

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	/**
	 * Returning false for every position, together with areAllItemsEnabled returning false, makes
	 * all rows non-selectable, so the list delivers no item clicks for them.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup group) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.current_order, null);
			holder.imageView = (RoundConnerImageView) convertView
					.findViewById(R.id.current_order_picture);
			holder.nameTextView = (TextView) convertView
					.findViewById(R.id.current_order_name);
			holder.numberTextView = (TextView) convertView
					.findViewById(R.id.current_order_number);
			holder.priceTextView = (TextView) convertView
					.findViewById(R.id.current_order_price);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		TheCurrentOrderShopCarEntity entity = mList.get(position);

		// Prefixing an empty string turns any value into text. A null goods name shows as "null",
		// and a numeric count of 3 shows as "3" instead of being passed to setText as a resource
		// id.
		holder.nameTextView.setText(""+entity.getGoodsname());
		Log.d(TAG, ""+entity.getGoodsname()+"   "+""+entity.getCount()+"   "+"￥"+entity.getPrice());
		holder.numberTextView.setText(""+entity.getCount());
		holder.priceTextView.setText("￥"+entity.getPrice());
		// 下载图片
		imageLoader(entity.getGoodspic(), holder.imageView);

		return convertView;
	}

	public class ViewHolder {
		RoundConnerImageView imageView = null;
		TextView nameTextView = null;
		TextView numberTextView = null;
		TextView priceTextView = null;

	}

	/**
	 * 图片加载
	 *
	 * @param imgUrl
	 * @param imageView
	 */
	public void imageLoader(String imgUrl, ImageView imageView) {

		// Options are rebuilt on each call. They show a loading drawable while the download runs
		// and the icon drawable for an empty URL or a failed load. They also cache in memory and
		// on disk, so a row scrolled back into view displays without another download.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.hahajing)
				.showImageForEmptyUri(R.drawable.icon)
				.showImageOnFail(R.drawable.icon).cacheInMemory(true)
				.cacheOnDisk(true).build();

		imageLoader.displayImage(imgUrl, imageView, options, null);

	}

}

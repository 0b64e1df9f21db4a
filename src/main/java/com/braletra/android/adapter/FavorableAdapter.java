/*
 * Binds FavorableEntity items to favorable_item rows, each showing a name, a count and a rounded
 * picture. The constructor configures the shared ImageLoader with a disk cache under
 * imageloader/Cache. getView then hands each row's picture URL to imageLoader for asynchronous
 * display.
 */
package com.braletra.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.braletra.android.R;
import com.braletra.android.entity.FavorableEntity;
import com.braletra.android.util.AutoScaleTextView;
import com.braletra.android.util.RoundConnerImageView;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 今日优惠的数据适配器 商品名，图片，数量
 */
public class FavorableAdapter extends BaseAdapter {
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private ArrayList<FavorableEntity> mFavorableList = null;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	public FavorableAdapter(Context context,
			ArrayList<FavorableEntity> favorableList) {
		mContext = context;
		mFavorableList = favorableList;
		mInflater = LayoutInflater.from(context);

		imageLoader = ImageLoader.getInstance();
		File cacheDir = StorageUtils.getOwnCacheDirectory(mContext,
				"imageloader/Cache");

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				// 保存的每个缓存文件的最大长宽
				.memoryCacheExtraOptions(480, 800)
				.diskCacheFileCount(100)
				.diskCache(new UnlimitedDiscCache(cacheDir))
				.build();

		// init applies this configuration to the process-wide singleton from getInstance, which
		// other adapters in this package also configure.
		imageLoader.init(config);

	}

	@Override
	public int getCount() {

		return mFavorableList.size();
	}

	@Override
	public Object getItem(int position) {

		return mFavorableList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		// A new row is inflated and its views looked up only when the list offers no view to
		// recycle. Otherwise the holder stored in the tag is reused.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.favorable_item, null);
			holder = new ViewHolder();
			// 优惠商品名称
			holder.name = (AutoScaleTextView) convertView
					.findViewById(R.id.name);
			holder.count = (AutoScaleTextView) convertView
					.findViewById(R.id.count);
			holder.imageView = (RoundConnerImageView) convertView
					.findViewById(R.id.picture);
			// 最后设置Tag值
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		
		//数据绑定
		FavorableEntity entity = mFavorableList.get(position);

		holder.name.setText(entity.getName());
		
		holder.count.setText(entity.getCount());
		
		holder.name.setText(entity.getName());

		// 图片链接，ImageView填充
		imageLoader(entity.getPic(), holder.imageView);

		return convertView;
	}

	/**
	 * Caches the three views of an inflated row so that recycled rows skip findViewById.
	 */
	public class ViewHolder {
		AutoScaleTextView name;
		RoundConnerImageView imageView;
		AutoScaleTextView count;

	}

	/**
	 * 图片加载
	 * 
	 * @param imgUrl
	 * @param imageView
	 */
	public void imageLoader(String imgUrl, ImageView imageView) {

		// The stub image shows while the download runs, and the icon drawable covers an empty URL
		// or a failed load. Caching in memory and on disk lets rows scrolled back into view
		// display without another download.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.hahajing)
				.showImageForEmptyUri(R.drawable.icon)
				.showImageOnFail(R.drawable.icon).cacheInMemory(true)
				.cacheOnDisk(true).build();
		
		imageLoader.displayImage(imgUrl, imageView, options, null);

	}

}

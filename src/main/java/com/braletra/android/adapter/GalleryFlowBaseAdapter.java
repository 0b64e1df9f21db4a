/*
 * Feeds a Gallery with an endless, wrapping sequence of HaFenEntity cards built from gallery_item,
 * each showing a picture, price, weight and name. getCount reports Integer.MAX_VALUE, and getView
 * folds each position back into the list with the modulo operator, so scrolling keeps cycling
 * through the same entries. The constructor configures the shared ImageLoader with a weak memory
 * cache, five loading threads and a disk cache under imageloader/hahajing. imageLoader then
 * displays each picture with rounded corners. Every card is sized to a fixed share of the screen.
 */
package com.braletra.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.braletra.android.R;
import com.braletra.android.entity.HaFenEntity;
import com.braletra.android.other.GetScreenInfomation;
import com.braletra.android.util.AutoScaleTextView;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.List;

public class GalleryFlowBaseAdapter extends BaseAdapter {
	
	private DisplayImageOptions options;
	private LayoutInflater mInflater;
	private List<HaFenEntity> mList;
	private ImageLoader imageLoader;
	private Context mContext;

	/**
	 * 图片加载
	 * 
	 * @param imgUrl
	 * @param imageView
	 */
	public void imageLoader(String imgUrl, ImageView imageView) {

		// Each call builds options that show hfdz_default while loading, for an empty URL and on
		// failure. The options decode in RGB_565, which uses two bytes per pixel instead of four,
		// subsample large images by an integer factor, and round the corners with a radius of 20
		// pixels.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.hfdz_default)
				.showImageForEmptyUri(R.drawable.hfdz_default)
				.showImageOnFail(R.drawable.hfdz_default).cacheOnDisk(true)
				.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.displayer(new RoundedBitmapDisplayer(20)).build();

		imageLoader.displayImage(imgUrl, imageView, options, null);

	}

	public GalleryFlowBaseAdapter(Context context, List<HaFenEntity> list) {

		mInflater = LayoutInflater.from(context);
		mList = list;
		mContext = context;
		imageLoader = ImageLoader.getInstance();
		File cacheDir = StorageUtils.getOwnCacheDirectory(mContext,
				"imageloader/hahajing");
		Log.d("TAG", "路径：     " + cacheDir.getAbsolutePath());
		// WeakMemoryCache holds bitmaps through weak references, so the garbage collector can
		// reclaim them under memory pressure. Images already on disk are loaded on AsyncTask's
		// shared thread pool.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.diskCacheFileCount(50)
				.memoryCache(new WeakMemoryCache())
				.threadPoolSize(5)
				.diskCache(new UnlimitedDiscCache(cacheDir))
				.taskExecutorForCachedImages(AsyncTask.THREAD_POOL_EXECUTOR)
				.build();
		imageLoader.init(config);
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Returns null when the list is null or the position is past its end, so a raw gallery
		// position must be reduced before calling this.
		return (mList != null && mList.size() > position) ? mList  .get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView,
			ViewGroup parent) {

		ViewHolder holder = null;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.gallery_item, parent,false);
			
			holder = new ViewHolder();
			// ImageView
			holder.mImageView = (ImageView) convertView.findViewById(R.id.imageView);
			// 价格
			holder.mPriceTextView = (AutoScaleTextView) convertView.findViewById(R.id.price);
			// 重量
			holder.mWeightTextView = (AutoScaleTextView) convertView.findViewById(R.id.unit);
			// 名字
			holder.mNameTextView = (TextView) convertView.findViewById(R.id.name);
			
			convertView.setTag(holder);
		}else{
			
			holder = (ViewHolder) convertView.getTag();
			
		}
		
		// The list must be non-null and non-empty, since the modulo divides by its size. With 3
		// entities, gallery position 7 maps to 7 % 3 = 1, the second entity.
		HaFenEntity entity = (HaFenEntity) getItem(position % mList.size());

		 // Cards take 55% of the getScreenHeight value and 80% of the getScreenWith value,
		 // truncated to int. For 1920 and 1080 that gives 1056 by 864 pixels.
		 int height = (int) (GetScreenInfomation.getScreenHeight(mContext) * 0.55f);
		 int width = (int) (GetScreenInfomation.getScreenWith(mContext) *   0.8f);
		 
		// 加载图片
		imageLoader(entity.getPic(), holder.mImageView);
		
		holder.mPriceTextView.setText("￥"+entity.getPrice());
		holder.mWeightTextView.setText(entity.getWeight());
		holder.mNameTextView.setText(entity.getName());
        
		 convertView.setLayoutParams(new Gallery.LayoutParams(width, height));
	        // 以位置作为标记
	        convertView.setTag(position);  
		return convertView;
	}

	public class ViewHolder {
		ImageView mImageView;
		AutoScaleTextView mPriceTextView;
		AutoScaleTextView mWeightTextView;
		TextView mNameTextView;

	}

}

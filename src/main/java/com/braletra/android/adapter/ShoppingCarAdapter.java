/*
 * Binds cart products to list rows and lets each row's plus and minus controls change that
 * product's quantity. Each tap re-reads the product from the local database by gid and recomputes
 * the line total as count times unit price. It writes the result back with updateByGid, copies the
 * new count and total into the in-memory entity and the row's views, then refreshes the activity's
 * total-count label from dao.findSum(). Going below one deletes the database row and removes the
 * entry from the list. The constructor configures the shared ImageLoader singleton that
 * imageLoader(...) later uses.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.braletra.android.My_Shopping_Cart_Activity;
import com.braletra.android.R;
import com.braletra.android.entity.HaHaJingProductEntity;
import com.braletra.android.util.AutoScaleTextView;
import com.braletra.android.util.DoubleOperationUtil;
import com.braletra.android.util.RoundConnerImageView;
import com.braletra.sqlite.util.DBDao;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.List;

public class ShoppingCarAdapter extends BaseAdapter{
	private Context mContext = null;
	private List<HaHaJingProductEntity> mList = null;
	private LayoutInflater mInflater = null;
	private DisplayImageOptions options;
	private DBDao dao;
	private ImageLoader imageLoader;
	private My_Shopping_Cart_Activity activity = null;
	/**
	 * The activity reference lets the click handlers rewrite its mTotalCountTextView, and the
	 * DBDao built here is shared by every row's handlers.
	 */
	public ShoppingCarAdapter(Context context,List<HaHaJingProductEntity> 
					list, int count, double totalPrice, My_Shopping_Cart_Activity activity) {
		this.mContext = context;
		this.mList = list;
		this.activity = activity;
		this.mInflater = LayoutInflater.from(mContext);
		this.dao = new DBDao(context);
		this.imageLoader = ImageLoader.getInstance();
		/** imageLoader */
		File cacheDir = StorageUtils.getOwnCacheDirectory(mContext,"imageloader/hahajing");
		// Keeps at most 50 disk files in the app's own "imageloader/hahajing" cache directory,
		// uses weakly held memory entries and a pool of 5 threads.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration
				.Builder(context)
				.diskCacheFileCount(50) 		// 缓存文件的最大个数
				.memoryCache(new WeakMemoryCache()) // 内存缓存实现类
				.threadPoolSize(5)				// 线程池内线程的数量
				.diskCache(new UnlimitedDiscCache(cacheDir)) // 自定义缓存路径
				.taskExecutorForCachedImages(AsyncTask.THREAD_POOL_EXECUTOR) // 执行Task的Executor
				.build(); // ImageLoader
		// init applies to the process-wide singleton from getInstance, which
		// TheCurrentOrderAdapter also configures.
		this.imageLoader.init(config);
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
		// Ids are plain positions, so they shift for every later row when an entry is removed.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder =null;
		// A fresh row is inflated only when there is no recycled view; the holder stored in the
		// tag saves repeated findViewById calls.
		if(view==null){
			view = mInflater.inflate(R.layout.shop_car_item, null);
			holder = new ViewHolder();
			holder.picture = (RoundConnerImageView) view.findViewById(R.id.picture);
			holder.name = (AutoScaleTextView) view.findViewById(R.id.name);
			holder.plus = (TextView) view.findViewById(R.id.plus);
			holder.subtract = (TextView) view.findViewById(R.id.subtract);
			holder.price = (TextView) view.findViewById(R.id.price);
			holder.number = (EditText) view.findViewById(R.id.number);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		// product, edit and priceTextView are final so the anonymous listeners can reach them, and
		// the listeners are set again on every bind so a recycled row acts on its current product.
		final HaHaJingProductEntity product = mList.get(position);
		Log.d("SHOP", product.toString());
		final EditText edit = holder.number;
		final TextView priceTextView = holder.price;
		
		// Shows the name with the pungent value in brackets, for example "Noodles(mild)".
		holder.name.setText(product.getName()+"("+product.getPungent()+")");
		holder.number.setText(product.getmCount()+"");
		// The stored total is a string; parsing and concatenating normalises it, so "10" is shown
		// as "10.0", and a non-numeric value throws NumberFormatException.
		holder.price.setText(Double.parseDouble((product.getTotalprice())) + "");
		holder.plus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The database row is the source of truth for the count; if no row matches the
				// gid, the tap changes nothing.
				HaHaJingProductEntity productSql = dao.findByGid(new String[]{product.getGid()});
				if(productSql != null) {
					productSql.setmCount(productSql.getmCount()+1);
					// For example, count 2 becomes 3 and with price "4.5" the total is 3 × 4.5 =
					// 13.5, stored as "13.5".
					double tempPrice = DoubleOperationUtil.mul(productSql.getmCount(), Double.parseDouble(productSql.getPrice()));
					// 提交是注意格式
					productSql.setTotalprice(tempPrice +"");
					// The database is written before the entity and the views, so the list and the
					// stored cart agree after each tap.
					dao.updateByGid(productSql.getmCount(), productSql.getTotalprice(), productSql.getGid());
					product.setmCount(productSql.getmCount());
					product.setTotalprice(productSql.getTotalprice());
					edit.setText(productSql.getmCount() + "");
					priceTextView.setText(productSql.getTotalprice());
					// The activity's total label is rebuilt from the database sum, not by adding
					// one locally.
					activity.mTotalCountTextView.setText(dao.findSum()+"");
				}
			}
		});
		
		holder.subtract.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				HaHaJingProductEntity productSql = dao.findByGid(new String[]{product.getGid()});
				if(productSql != null) {
					// At a count of 1 the item is removed entirely rather than dropped to zero;
					// notifyDataSetChanged makes the list rebind its remaining rows.
					if(productSql.getmCount() == 1) {
						dao.deleteByGid(product.getGid());
						mList.remove(position);
						notifyDataSetChanged();
						edit.setText(productSql.getmCount() + "");
						
						activity.mTotalCountTextView.setText(dao.findSum()+"");
					} else {
						// For example, count 3 becomes 2 and with price "4.5" the stored total
						// becomes "9.0".
						productSql.setmCount(productSql.getmCount()-1);
						double tempPrice = DoubleOperationUtil.mul(productSql.getmCount(), Double.parseDouble(productSql.getPrice()));
						// 提交是注意格式
						productSql.setTotalprice(tempPrice +"");
						dao.updateByGid(productSql.getmCount(), productSql.getTotalprice(), productSql.getGid());
						product.setmCount(productSql.getmCount());
						product.setTotalprice(productSql.getTotalprice());
						edit.setText(productSql.getmCount() + "");
						priceTextView.setText(productSql.getTotalprice());
						
						activity.mTotalCountTextView.setText(dao.findSum()+"");
					}
				}
			}
		});
		return view;
	}
	
	public class ViewHolder {
		RoundConnerImageView picture = null;
		AutoScaleTextView name;
		EditText number;
		TextView plus;
		TextView subtract;
		TextView price;
	}
	//adapter中初始化方法
		public void imageLoader(String imgUrl,ImageView imageView) {
			//默认显示的图片
			options = 
					new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.hahajing) //设置图片在下载期间显示的图片
					.showImageForEmptyUri(R.drawable.hahajing)//设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.hahajing) //设置图片加载/解码过程中错误时候显示的图片
					.bitmapConfig(Bitmap.Config.RGB_565)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT) // 缩放比例
					.build(); 
			// Options are rebuilt on each call: the same drawable shows while loading, for an
			// empty URI and on failure, RGB_565 uses two bytes per pixel, and IN_SAMPLE_INT scales
			// down by whole-number factors.
			imageLoader.displayImage(imgUrl, imageView, options, null);
		}
}

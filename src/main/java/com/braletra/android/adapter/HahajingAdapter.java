/*
 * Binds a list of product entities to list rows that show a picture, name, price, a spec line and
 * a quantity stepper. Each product's quantity is kept in a local database through DBDao, keyed by
 * the product's gid. getView reuses rows through ViewHolder and reads the stored count to decide
 * whether the stepper is shown. Tapping the picture adds the product with count 1, plus and minus
 * change the stored count, and each add, increment or decrement is passed with the unit price to
 * HaHaJing_Activity or DrinksActivity, chosen by mType. Images are fetched through the shared
 * Universal Image Loader instance that the constructor configures.
 */
package com.braletra.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braletra.android.DrinksActivity;
import com.braletra.android.HaHaJing_Activity;
import com.braletra.android.R;
import com.braletra.android.entity.HaHaJingProductEntity;
import com.braletra.android.util.AndroidUtil;
import com.braletra.android.util.GetUserIDUtil;
import com.braletra.application.DataApplication;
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

public class HahajingAdapter extends BaseAdapter {

	private static final String TAG = "YaXiAdapter";

	private Context mContext = null;
	private List<HaHaJingProductEntity> mList = null;
	private HaHaJing_Activity mHaHaJingActivity = new HaHaJing_Activity();
	private DrinksActivity mDrinksActivity = new DrinksActivity();
	/**
	 * Sign passed to dao.upDate and changeTheNumAndPrice: 1 adds one unit, and TAG_SUBTRACT (-1)
	 * removes one.
	 */
	private int TAG_PLUS = 1;
	private int TAG_SUBTRACT = -1;
	private String mShopId = "";
	private String mUserID = "";
	/**
	 * "1" shows weight and reports to HaHaJing_Activity, "2" shows spec and reports to
	 * DrinksActivity, and any other value does neither.
	 */
	private String mType = "";
	private DBDao dao;

	public HahajingAdapter(Context context, List<HaHaJingProductEntity> list,
			String shopid, String type) {
		mContext = context;
		mList = list;
		mShopId = shopid;
		mType = type;
		dao = new DBDao(mContext);
		// The picture click handler treats the value "-1" as a user who is not logged in.
		mUserID = GetUserIDUtil.getUserid(mContext);
		// ImageLoader.getInstance returns a process-wide singleton, which init configures with a
		// disk cache under the app's own cache directory, a weak-reference memory cache and five
		// loader threads.
		imageLoader = ImageLoader.getInstance();
		File cacheDir = StorageUtils.getOwnCacheDirectory(mContext,
				"imageloader/hahajing");
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).diskCacheFileCount(50)
				.memoryCache(new WeakMemoryCache()).threadPoolSize(5)
				.diskCache(new UnlimitedDiscCache(cacheDir))
				.taskExecutorForCachedImages(AsyncTask.THREAD_POOL_EXECUTOR)
				.build();
		imageLoader.init(config);
	}

	/**
	 * 适配器中有多少个元素数据
	 */
	@Override
	public int getCount() {
		return mList.size();
	}

	/**
	 * 获取指定位置的某一个元素数据
	 * 
	 * @param position
	 * @return
	 */
	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	/**
	 * 获取ID
	 * 
	 * @param position
	 * @return
	 */
	@Override
	public long getItemId(int position) {
		// The id is the row position, not the product gid.
		return position;
	}

	/**
	 * 必须 实现 方法 此可以当成是 父控件放的其中的一条数据 即 item
	 * 
	 * @param index
	 * @param view
	 * @param parent
	 * @return
	 */
	@Override
	public View getView(int index, View view, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated and its children looked up only when no recycled view is passed in;
		// otherwise the holder stored with setTag is reused, so each visible property below must
		// be set again for the current entity.
		if (view == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			// 获得一条数据的view元素
			view = inflater.inflate(R.layout.haixianfragment_item, null);
			holder = new ViewHolder();
			holder.mImageView = (ImageView) view.findViewById(R.id.image);
			holder.mSaleImageView = (ImageView) view.findViewById(R.id.sale);
			holder.mActivity_icon = (ImageView) view
					.findViewById(R.id.activity_icon);
			holder.mLinearLayout = (LinearLayout) view
					.findViewById(R.id.linearlayout);
			holder.mBuyNumberLinearLayout = (LinearLayout) view
					.findViewById(R.id.buyNumber);
			holder.mName = (TextView) view.findViewById(R.id.name);
			holder.mNumberEditText = (EditText) view.findViewById(R.id.number);
			holder.mPlusNumber = (TextView) view.findViewById(R.id.plus);
			holder.mSubtractNumber = (TextView) view.findViewById(R.id.subtract);
			holder.mWeightAndUnit = (TextView) view
					.findViewById(R.id.weight_and_unit);
			holder.mPrice = (TextView) view.findViewById(R.id.price);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		final HaHaJingProductEntity entity = mList.get(index);
		// Stamps the adapter's shop id on the entity, so the copy saved by dao.save carries it.
		entity.setShopid(mShopId);

		// The listeners below are anonymous classes, so they capture these final local references
		// rather than the holder.
		final LinearLayout linear = holder.mLinearLayout;
		final LinearLayout buyNumber = holder.mBuyNumberLinearLayout;

		final EditText edit = holder.mNumberEditText;
		
		final ImageView picture = holder.mImageView;
		
		imageLoader(entity.getPic(), holder.mImageView);
		imageLoader(entity.getActivity_icon(), holder.mActivity_icon);
		
		holder.mName.setText(entity.getName() + "");
		if (entity.getIsdiscount() != null) {
			// A discount flag of "1" shows the activity icon, and any other non-null value hides
			// it; the sale image is hidden in both cases.
			if (entity.getIsdiscount().equals("1")) {
				holder.mSaleImageView.setVisibility(View.GONE);
				holder.mActivity_icon.setVisibility(View.VISIBLE);
			} else {
				holder.mSaleImageView.setVisibility(View.GONE);
				holder.mActivity_icon.setVisibility(View.GONE);
			}
		}

		holder.mPrice.setText(entity.getPrice());
		// A stored row means the product is already in the cart, so the stepper is shown with the
		// stored count; without one, the stepper is hidden.
		if (dao.find(entity.getGid()) != null) {
			holder.mLinearLayout.setVisibility((View.VISIBLE));
			holder.mBuyNumberLinearLayout.setVisibility(View.VISIBLE);
			holder.mNumberEditText.setText(dao.find(entity.getGid()).getmCount()
					+ "");
		} else {
			holder.mLinearLayout.setVisibility((View.GONE));
			holder.mBuyNumberLinearLayout.setVisibility(View.GONE);
		}
		if (mType.equals("1")) {
			holder.mWeightAndUnit.setText(entity.getWeight() + " "
					+ entity.getPungent());
		} else if (mType.equals("2")) {
			holder.mWeightAndUnit.setText(entity.getSpec() + " "
					+ entity.getPungent());
		}

		// Returning true consumes every touch on the stepper area, so it stays visible and the
		// touch is not passed on to the views beneath it.
		holder.mLinearLayout
				.setOnTouchListener(new android.view.View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						linear.setVisibility(View.VISIBLE);
						buyNumber.setVisibility(View.VISIBLE);
						Log.d(TAG, "OnTouchListener");
						return true;
					}
				});

		// When the stepper is already visible, the stored count only re-syncs its visibility. When
		// it is hidden, this is the first add: any stale row is deleted, the entity is saved with
		// count 1, it is published as DataApplication.mSendEntity, and one unit price is reported.
		holder.mImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mUserID.equals("-1")) {
					AndroidUtil.showToastAtCenter(mContext, "您还没有登陆，请先登录");
				} else {
					if (linear.getVisibility() == View.VISIBLE) {
						if (dao.find(entity.getGid()).getmCount() != 0) {
							linear.setVisibility(View.VISIBLE);
							buyNumber.setVisibility(View.VISIBLE);
						} else {
							linear.setVisibility(View.GONE);
							buyNumber.setVisibility(View.GONE);
						}
					} else {
						linear.setVisibility(View.VISIBLE);
						buyNumber.setVisibility(View.VISIBLE);
						/**
						 * 第一次点击商品图片时，购物车中有商品数据，必须删除
						 */
						dao.delete(entity.getGid());
						entity.setmCount(1);
						edit.setText("1");

						// Double.parseDouble throws NumberFormatException unless the price string
						// is numeric; for example, "12.5" gives 12.5.
						double money = Double.parseDouble(entity.getPrice());

						// 存储到可以序列化的实体类中
						DataApplication.mSendEntity = entity;
						// 存储到数据库
						dao.save(entity);

						if (mType.equals("1")) {
							mHaHaJingActivity.changeTheNumAndPrice(money, TAG_PLUS, entity, mContext);
						} else if (mType.equals("2")) {
							mDrinksActivity.changeTheNumAndPrice(money, TAG_PLUS, entity, mContext);
						}

					}

				}

			}

		});

		// Disables picture clicks so the first-add path cannot reset the count, then increments
		// the stored count and reads it back. For example, a stored 2 becomes 3, the field shows
		// "3", and one unit price is reported as added.
		holder.mPlusNumber.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				picture.setClickable(false);
				if (dao.find(entity.getGid()) != null) {
					dao.upDate(TAG_PLUS, new String[] { entity.getGid() });
					int i = dao.find(entity.getGid()).getmCount();
					entity.setmCount(i);
					edit.setText(i + "");

					double money = Double.parseDouble(entity.getPrice());

					DataApplication.mSendEntity = entity;
					if (mType.equals("1")) {
						mHaHaJingActivity.changeTheNumAndPrice(money,
								TAG_PLUS, entity, mContext);
					} else if (mType.equals("2")) {
						mDrinksActivity.changeTheNumAndPrice(money,
								TAG_PLUS, entity, mContext);
					}
				}
			}

		});

		// At a stored count of 1, the row is deleted, picture clicks are re-enabled and the
		// stepper is hidden. Otherwise the count drops by one; for example, a stored 3 becomes 2
		// and the field shows "2". In both cases one unit price is reported as removed.
		holder.mSubtractNumber.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dao.find(entity.getGid()) != null) {
					int i = dao.find(entity.getGid()).getmCount();
					if (i == 1) {
						dao.delete(entity.getGid());
						picture.setClickable(true);
						linear.setVisibility(View.GONE);
						buyNumber.setVisibility(View.GONE);

						double money = Double.parseDouble(entity
								.getPrice());

						edit.setText(i + "");

						if (mType.equals("1")) {
							mHaHaJingActivity.changeTheNumAndPrice(money,
									TAG_SUBTRACT, entity, mContext);
						} else if (mType.equals("2")) {
							mDrinksActivity.changeTheNumAndPrice(money,
									TAG_SUBTRACT, entity, mContext);
						}

					} else {
						dao.upDate(TAG_SUBTRACT, new String[] { entity.getGid() });
						entity.setmCount(i - 1);
						edit.setText(i - 1 + "");

						double money = Double.parseDouble(entity
								.getPrice());
						if (mType.equals("1")) {
							mHaHaJingActivity.changeTheNumAndPrice(money,
									TAG_SUBTRACT, entity, mContext);
						} else if (mType.equals("2")) {
							mDrinksActivity.changeTheNumAndPrice(money,
									TAG_SUBTRACT, entity, mContext);
						}


					}
				}

			}
		});

		return view;
	}

	private ImageLoader imageLoader;

	/**
	 * Rebuilt on every imageLoader call, so this field holds the most recent options.
	 */
	private DisplayImageOptions options;

	/**
	 * Builds display options that show the R.drawable.hahajing drawable while loading, for an
	 * empty URL and on failure. They cache to disk and decode into RGB_565, which uses two bytes
	 * per pixel, subsampled by an integer factor. The image is then displayed with no listener.
	 */
	public void imageLoader(String imgUrl, ImageView imageView) {

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.hahajing)
				.showImageForEmptyUri(R.drawable.hahajing)
				.showImageOnFail(R.drawable.hahajing)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

		imageLoader.displayImage(imgUrl, imageView, options, null);

	}

	/**
	 * Caches one row's child views so that getView looks them up only once per inflated row.
	 */
	public class ViewHolder {

		ImageView mImageView = null;
		ImageView mSaleImageView = null;
		ImageView mActivity_icon = null;
		LinearLayout mLinearLayout = null;
		TextView mSubtractNumber = null;
		TextView mPlusNumber = null;
		EditText mNumberEditText = null;
		LinearLayout mBuyNumberLinearLayout = null;
		TextView mName = null;
		TextView mWeightAndUnit = null;
		TextView mPungent = null;
		TextView mPrice = null;

	}

}

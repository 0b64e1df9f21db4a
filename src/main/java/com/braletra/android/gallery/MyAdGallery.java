/*
 * Builds one ImageView per address in start, shows a default picture until a background download
 * posts the real bitmap back to the UI thread, and hands the views to a small adapter. A
 * self-reposting runnable on the main-thread Handler advances the selection every switchTime
 * milliseconds. Each selection, whether from the timer or from the user, repaints the dot row and
 * records the position that click callbacks report. start must run before the gallery has content;
 * calling it again cancels the pending timer first, and detaching from the window stops the timer.
 */
package com.braletra.android.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.braletra.sqlite.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页广告画廊：每个地址一张图片（下载完成前显示默认图片），定时自动切换，
 * 下方圆点指示当前页，点击时回调当前页的序号。
 */
@SuppressWarnings("deprecation")
public class MyAdGallery extends Gallery implements AdapterView.OnItemClickListener,
		AdapterView.OnItemSelectedListener {

	/**
	 * Bound to the main looper, so both the timer and the bitmap updates run on the UI thread
	 * whatever thread posts them.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * One prebuilt view per address; indexes here, in mDots and in mCurIndex refer to the same
	 * picture.
	 */
	private List<ImageView> mImageViews = new ArrayList<ImageView>();
	private List<ImageView> mDots = new ArrayList<ImageView>();
	private MyOnItemClickListener mMyOnItemClickListener;
	private int mSwitchTime;
	private int mFocusedId;
	private int mNormalId;
	/**
	 * Last selected or clicked position, the value passed to MyOnItemClickListener.
	 */
	private int mCurIndex = 0;

	/** 自动切换到下一张 */
	private final Runnable mSwitchRunnable = new Runnable() {
		@Override
		public void run() {
			if (mImageViews.size() > 0) {
				// Wraps round, e.g. with 3 images, position 2 moves to (2 + 1) % 3 = 0; the size
				// check avoids a division by zero when no addresses were given.
				setSelection((getSelectedItemPosition() + 1) % mImageViews.size());
			}
			// Reposts itself each time, so the timer runs until removeCallbacks is called in start
			// or onDetachedFromWindow.
			mHandler.postDelayed(this, mSwitchTime);
		}
	};

	public MyAdGallery(Context context) {
		super(context);
	}

	public MyAdGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyAdGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @param context     上下文
	 * @param imageUrls   图片地址
	 * @param imageIds    默认图片（第 i 张用 imageIds[i]，不够时用 imageIds[0]）
	 * @param switchTime  自动切换的间隔（毫秒）
	 * @param ovalLayout  放圆点的布局
	 * @param focusedId   当前页圆点
	 * @param normalId    其他页圆点
	 */
	public void start(Context context, String[] imageUrls, int[] imageIds, int switchTime,
			LinearLayout ovalLayout, int focusedId, int normalId) {
		// Drops a timer left by an earlier start so two runnables never advance the gallery
		// together.
		mHandler.removeCallbacks(mSwitchRunnable);
		mSwitchTime = switchTime;
		mFocusedId = focusedId;
		mNormalId = normalId;
		mCurIndex = 0;

		mImageViews = new ArrayList<ImageView>();
		for (int i = 0; i < imageUrls.length; i++) {
			final ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(new Gallery.LayoutParams(
					Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
			// With 3 addresses and 1 default id, every view starts with imageIds[0]; imageIds must
			// hold at least one entry or this index fails.
			imageView.setImageResource(imageIds[i < imageIds.length ? i : 0]);
			mImageViews.add(imageView);
			loadImage(imageUrls[i], imageView);
		}

		mDots = new ArrayList<ImageView>();
		for (int i = 0; i < imageUrls.length; i++) {
			ImageView dot = new ImageView(context);
			// The first dot starts focused to match the initial selection at position 0.
			dot.setImageResource(i == 0 ? mFocusedId : mNormalId);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(5, 0, 5, 0);
			ovalLayout.addView(dot, lp);
			mDots.add(dot);
		}

		setAdapter(new AdAdapter());
		setOnItemClickListener(this);
		setOnItemSelectedListener(this);
		// The first automatic switch happens one full interval after start.
		mHandler.postDelayed(mSwitchRunnable, mSwitchTime);
	}

	private void loadImage(final String url, final ImageView imageView) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The network load runs off the UI thread; a null bitmap leaves the default
				// picture in place.
				final Bitmap bitmap = Util.loadImgGet(url);
				if (bitmap != null) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							imageView.setImageBitmap(bitmap);
						}
					});
				}
			}
		}).start();
	}

	public void setMyOnItemClickListener(MyOnItemClickListener listener) {
		mMyOnItemClickListener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mCurIndex = position;
		if (mMyOnItemClickListener != null) {
			mMyOnItemClickListener.onItemClick(mCurIndex);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		mCurIndex = position;
		for (int i = 0; i < mDots.size(); i++) {
			// Exactly one dot, the one at the selected position, gets the focused image; all
			// others are reset to normal.
			mDots.get(i).setImageResource(i == position ? mFocusedId : mNormalId);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the timer so the Handler does not keep posting work for a view that is gone.
		mHandler.removeCallbacks(mSwitchRunnable);
		super.onDetachedFromWindow();
	}

	private class AdAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mImageViews.size();
		}

		@Override
		public Object getItem(int position) {
			return mImageViews.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Returns the same prebuilt view for its position and ignores convertView, since each
			// position owns exactly one ImageView.
			return mImageViews.get(position);
		}
	}

	public interface MyOnItemClickListener {
		void onItemClick(int curIndex);
	}
}

/*
 * Shows a one-item cart for the entity passed in the "hafen" extra and lets the user change its
 * quantity before checkout. onCreate binds the views, configures the shared image loader, shows
 * the picture and seeds the price fields from the entity's price string. The plus and subtract
 * handlers move mCount and the two running totals together, then refresh every count and price
 * label. The back arrow, cart label, delete button and hardware back key each ask for confirmation
 * before finishing. The checkout button forwards the entity and count to the submit screen.
 */
package com.braletra.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.braletra.android.entity.HaFenEntity;
import com.braletra.android.util.AutoScaleTextView;
import com.braletra.android.util.DoubleOperationUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

/**
 * 自定义专用
 * 
 */
public class CustomCarActivity extends Base_Activity implements View.OnClickListener {
	private Context mContext;// 上下文引用
	private ImageView mBackImageView = null;// 返回
	private TextView mBackTextView = null;// 购物车
	private ImageView mPic;// 图片
	private TextView mName;// 名称
	private TextView mPrice;// 价格
	private TextView mTotalPrice;// 总价
	private EditText mTotalCount;// 总数量
	private TextView mShouldPayPrice;// 应付金额
	private TextView mPlus;// 加
	private TextView mSubtract;// 减
	private TextView mDelete;// 删除购物车
	private TextView mAccount;// 提交结算
	private DisplayImageOptions mOptions;// 图片加载类
	private ImageLoader mImageLoader;// 图片加载类
	private HaFenEntity mHaFenEntity = null;// 实体类
	private AutoScaleTextView mShoppingCarCount;//上面数量
	/**
	 * Quantity starts at 1, and the subtract handler never lets it go below 1.
	 */
	private int mCount=1;//数量
	/**
	 * Unit price plus the two running totals. All three start at the parsed entity price because
	 * the quantity starts at 1, and the totals then change by one unit price per click.
	 */
	private double mOpratePrice,mOprateTotalPrice,mOprateShouldPay;// 用于计算
	/**
	 * Holds the most recently created confirmation dialog; the button listeners dismiss it through
	 * this field.
	 */
	private AlertDialog mAlertDialog=null;//提示框
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_car);
		mContext = this;
		// The starting screen must supply a HaFenEntity under "hafen", since its picture, name and
		// price are read below before any other use.
		mHaFenEntity = (HaFenEntity) getIntent().getSerializableExtra("hafen");
		initViews();// 初始化

		mImageLoader = ImageLoader.getInstance();// 初始化图片加载器
		// Disk cache sits under imageloader/Cache in the app's own cache directory, capped at 100
		// files, and loading uses five threads.
		File cacheDir = StorageUtils.getOwnCacheDirectory(mContext,
				"imageloader/Cache");
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				mContext)
				.diskCacheFileCount(100)
				.diskCache(new UnlimitedDiscCache(cacheDir))
				.threadPoolSize(5).build();
		// init is called on the singleton loader every time this screen is created.
		mImageLoader.init(config);
		imageLoader(mHaFenEntity.getPic(), mPic);// 赋值图片
		// The price string must parse as a number, because Double.parseDouble throws a
		// NumberFormatException on anything else.
		mOpratePrice=Double.parseDouble(mHaFenEntity.getPrice());
		mOprateTotalPrice=Double.parseDouble(mHaFenEntity.getPrice());
		mOprateShouldPay=Double.parseDouble(mHaFenEntity.getPrice());
		mName.setText(mHaFenEntity.getName());
		mPrice.setText(mHaFenEntity.getPrice());
		mTotalPrice.setText("￥"+mHaFenEntity.getPrice());
		mShouldPayPrice.setText("￥"+mHaFenEntity.getPrice());
		mShoppingCarCount.setText(mCount+"");
	}

	public void initViews() {
		mBackImageView = (ImageView) findViewById(R.id.back);
		mBackTextView = (TextView) findViewById(R.id.shopping_car);
		mPic = (ImageView) findViewById(R.id.picture);
		mName = (TextView) findViewById(R.id.name);
		mPrice = (TextView) findViewById(R.id.price);
		mTotalPrice = (TextView) findViewById(R.id.totalOrderPrice);
		mTotalCount = (EditText) findViewById(R.id.number);
		mShouldPayPrice = (TextView) findViewById(R.id.shouldOrderPrice);
		mPlus = (TextView) findViewById(R.id.plus);
		mSubtract = (TextView) findViewById(R.id.subtract);
		mDelete = (TextView) findViewById(R.id.delete_shop_car);
		mAccount = (TextView) findViewById(R.id.text_my_shopping_account);
		mShoppingCarCount = (AutoScaleTextView) findViewById(R.id.shopCarCount);
		// 设置点击事件
		mBackImageView.setOnClickListener(this);
		mBackTextView.setOnClickListener(this);
		mPlus.setOnClickListener(this);
		mSubtract.setOnClickListener(this);
		mDelete.setOnClickListener(this);
		mAccount.setOnClickListener(this);
	}

	/**
	 * load image
	 * 
	 * @param imgUrl
	 * @param imageView
	 */
	public void imageLoader(String imgUrl, ImageView imageView) {
		// The same placeholder shows while loading, for an empty URL and on failure. Results are
		// cached in memory and on disk, decoded as RGB_565 and drawn with corners of radius 20.
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.hahajing)
				.showImageForEmptyUri(R.drawable.hahajing)
				.showImageOnFail(R.drawable.hahajing).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(20)).build();
		mImageLoader.displayImage(imgUrl, imageView, mOptions, null);
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:// 返回
			// 弹框
			mAlertDialog = new AlertDialog.Builder(mContext)
					.setTitle("清空购物车？")
					.setMessage("您确定清空购物车吗？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									mAlertDialog.dismiss();
									CustomCarActivity.this.finish();
								}
							})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									mAlertDialog.dismiss();
								}
							}).create();
			mAlertDialog.show();
			break;
		case R.id.delete_shop_car:// 删除购物车
			// 弹框
			mAlertDialog = new AlertDialog.Builder(mContext)
					.setTitle("清空购物车？")
					.setMessage("您确定清空购物车吗？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									mAlertDialog.dismiss();
									CustomCarActivity.this.finish();
								}
							})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									mAlertDialog.dismiss();
								}
							}).create();
			mAlertDialog.show();
			break;
		case R.id.shopping_car:// 购物车
			// 弹框
			mAlertDialog = new AlertDialog.Builder(mContext)
					.setTitle("清空购物车？")
					.setMessage("您确定清空购物车吗？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									mAlertDialog.dismiss();
									CustomCarActivity.this.finish();
								}
							})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									mAlertDialog.dismiss();
								}
							}).create();
			mAlertDialog.show();
			break;
		case R.id.subtract:// 减法计算
			// This guard keeps the quantity at 1 or more. At 1 a tap does nothing, while at 3 it
			// goes to 2 and each total drops by one unit price.
			if(mCount>1){
				mCount--;
				mOprateShouldPay=DoubleOperationUtil.sub(mOprateShouldPay, mOpratePrice);
				mOprateTotalPrice=DoubleOperationUtil.sub(mOprateTotalPrice, mOpratePrice);
				mTotalCount.setText(mCount+"");
				mShouldPayPrice.setText("￥"+mOprateShouldPay);
				mTotalPrice.setText("￥"+mOprateTotalPrice);
				mShoppingCarCount.setText(mCount+"");
			}
			break;
		case R.id.plus:// 加法计算
			mCount++;
			// Both totals pass through DoubleOperationUtil.add with the unit price. With a price
			// of 12.5, going from quantity 1 to 2 takes each total from 12.5 to 25.0.
			mOprateShouldPay=DoubleOperationUtil.add(mOprateShouldPay, mOpratePrice);
			mOprateTotalPrice=DoubleOperationUtil.add(mOprateTotalPrice, mOpratePrice);
			mTotalCount.setText(mCount+"");
			mShouldPayPrice.setText("￥"+mOprateShouldPay);
			mTotalPrice.setText("￥"+mOprateTotalPrice);
			mShoppingCarCount.setText(mCount+"");
			break;
		case R.id.text_my_shopping_account://提交结算
			// The entity and the current quantity go to the submit screen, and this cart stays on
			// the back stack beneath it.
			Intent custom=new Intent(CustomCarActivity.this,SubmittedToTheCustom.class);
			custom.putExtra("hafen", mHaFenEntity);
			custom.putExtra("count", mCount);
			startActivity(custom);
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the screen closes only through the dialog's
		// confirm button; other keys get the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			mAlertDialog = new AlertDialog.Builder(mContext)
			.setTitle("清空购物车？")
			.setMessage("您确定清空购物车吗？")
			.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mAlertDialog.dismiss();
							CustomCarActivity.this.finish();
						}
					})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mAlertDialog.dismiss();
						}
					}).create();
			mAlertDialog.show();
			// 由确认框决定是否关闭页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

/*
 * Shows one of three partnership pages chosen by the "type" extra: dealer, online or agency.
 * initView fills the heading, two images and body text for that type. onClick reads the same type
 * to pick the next screen. Images are decoded through readBitMap in RGB_565 to halve memory per
 * pixel compared with ARGB_8888.
 */
package com.braletra.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

@SuppressLint("SetJavaScriptEnabled")
public class Dealer_Activity extends Activity implements View.OnClickListener {
	private Context mContext = null;
	private TextView mNextTextView = null;// 立即进入
	private LinearLayout mBackLayout = null;// 返回
	private TextView mTitleNameTextView = null;
	private ImageView mTitlePictureImageView = null;
	private TextView mTitleDetailsTextView = null;
	private ImageView mTitleMarkImageView = null;
	private TextView mTitleContentTextView = null;
	/**
	 * Must be non-null for the equals checks below. A value other than the three known types
	 * leaves the layout's default content, and the go button then does nothing.
	 */
	private String mType = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dealer_activity);
		mContext = this;
		mType = getIntent().getStringExtra("type");
		initView();
	}

	/**
	 * 以RGB_565读取资源图片
	 * 
	 * @param context
	 * @param resId
	 * @return Bitmap
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 takes two bytes per pixel instead of four. The purgeable and input-shareable
		// flags let the system reclaim decoded pixels on older platform versions and are ignored
		// on newer ones.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		InputStream is = context.getResources().openRawResource(resId);
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
		// The stream is closed after decoding, and a failure to close is only printed. The bitmap
		// is returned either way and is null if decoding failed.
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	public void initView(){
		mBackLayout = (LinearLayout) findViewById(R.id.backLayout);
		mNextTextView = (TextView) findViewById(R.id.text_dealer_go);
		mTitleNameTextView = (TextView)findViewById(R.id.titleName);
		mTitlePictureImageView = (ImageView)findViewById(R.id.titlePicture);
		mTitleDetailsTextView = (TextView)findViewById(R.id.titleDetails);
		mTitleMarkImageView = (ImageView)findViewById(R.id.titleMark);
		mTitleContentTextView = (TextView)findViewById(R.id.titleContent);
		//经销商
		if(mType.equals("dealer")){
			//字和图片
			mTitleNameTextView.setText("经销商");
			mTitlePictureImageView.setImageBitmap(readBitMap(mContext, R.drawable.jm_0003_jxs));
			mTitleDetailsTextView.setText("经销商加盟");
			mTitleMarkImageView.setImageBitmap(readBitMap(mContext, R.drawable.jm_0007_a));
			mTitleContentTextView.setText(getResources().getString(R.string.affiliate_information));
		}else if(mType.equals("online")){
			mTitleNameTextView.setText("网店");
			mTitlePictureImageView.setImageBitmap(readBitMap(mContext, R.drawable.jm_0001_wd));
			mTitleDetailsTextView.setText("网店加盟");
			mTitleMarkImageView.setImageBitmap(readBitMap(mContext, R.drawable.jm_0009_b));
			mTitleContentTextView.setText(getResources().getString(R.string.online_store));
		}else if(mType.equals("agency")){
			mTitleNameTextView.setText("代售点");
			mTitlePictureImageView.setImageBitmap(readBitMap(mContext, R.drawable.jm_0004_dsd));
			mTitleDetailsTextView.setText("代售点加盟");
			mTitleMarkImageView.setImageBitmap(readBitMap(mContext, R.drawable.jm_0010_c));
			mTitleContentTextView.setText(getResources().getString(R.string.agency));
		}
		
		mNextTextView.setOnClickListener(this);
		mBackLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.backLayout:// 返回
			finish();
			break;
		case R.id.text_dealer_go:// 进入
			// dealer and online both open InfomationActivity and are told apart there by type "3"
			// and "1", while agency opens AgentActivity with no extras.
			if(mType.equals("dealer")){
				Intent dealer = new Intent(this,InfomationActivity.class);
				dealer.putExtra("type", "3");
				startActivity(dealer);
			}else if(mType.equals("online")){
				Intent online = new Intent(this,InfomationActivity.class);
				online.putExtra("type", "1");
				startActivity(online);
			}else if(mType.equals("agency")){
				Intent agency = new Intent(this,AgentActivity.class);
				startActivity(agency);
			}
			break;

		default:
			break;
		}
	}
}

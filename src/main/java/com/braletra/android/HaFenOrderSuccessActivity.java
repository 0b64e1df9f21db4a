/*
 * Shows the details of a submitted order, which arrives as a HaFenOrderSuccessEntity in the intent
 * extra "success", and offers two ways out. onCreate binds the views first, then copies each
 * entity field into its TextView and puts a yuan sign before the three money amounts. Back returns
 * to HaFeng_customization_Activity and closes this screen, while the check-order button opens
 * My_Subscribe_Activity with tag "hafen" and leaves this screen on the back stack.
 */
package com.braletra.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braletra.android.entity.HaFenOrderSuccessEntity;

/**
 * 哈分定制提交成功界面
 */
public class HaFenOrderSuccessActivity extends Activity implements View.OnClickListener {

	/**
	 * Sent as the "tag" extra to My_Subscribe_Activity.
	 */
	private String mTag = "hafen";
	private TextView mCodeTextView = null;
	private TextView mPayStatusTextView = null;  // 订单支付方式
	private TextView mNameTextView = null;  // 商品名称
	private TextView mCountTextView = null;  // 数量
	private TextView mTotalPriceTextView = null;  // 总计
	private TextView mDeliverPriceTextView = null;  // 运费
	private TextView mPredictTextView = null;  // 预计
	private TextView mTimeTextView = null;  // 生成时间
	private TextView mDeliverTypeTextView = null;  // 物流说明
	private TextView mShouldPayTextView = null;  // 应付
	private Button mCheckOrderButton = null;  // 确定按钮
	private HaFenOrderSuccessEntity mEntity = null;  // 订单内容
	private LinearLayout mBackLayout = null;  // 返回按钮
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fafensuccess);
		// Views must be bound before the entity fields are written into them below.
		initViews();
		
		Intent intent = getIntent();
		// The caller must supply this extra, since every line below reads from mEntity.
		mEntity = (HaFenOrderSuccessEntity) intent.getSerializableExtra("success");
		
		// 设置订单信息
		mCodeTextView.setText(mEntity.getCode());
		mPayStatusTextView.setText(mEntity.getPaystatus());
		mNameTextView.setText(mEntity.getGoodsname());
		
		mCountTextView.setText(mEntity.getCount());
		mPredictTextView.setText(mEntity.getPredict());
		mTotalPriceTextView.setText("￥" + mEntity.getGoods());
		mDeliverPriceTextView.setText("￥" + mEntity.getDeliver());
		mShouldPayTextView.setText("￥" + mEntity.getPay());
		mTimeTextView.setText(mEntity.getTime());
		mDeliverTypeTextView.setText(mEntity.getDelivertype());
		
	}
	
	/**
	 * 初始化控件
	 */
	public void initViews() {
		mBackLayout = (LinearLayout) findViewById(R.id.backLayout);
		mCodeTextView = (TextView) findViewById(R.id.order_code);
		mPayStatusTextView = (TextView) findViewById(R.id.order_payType);
		mNameTextView = (TextView) findViewById(R.id.goods_name);
		mCountTextView = (TextView) findViewById(R.id.count);
		mTotalPriceTextView = (TextView) findViewById(R.id.total_price);
		mDeliverPriceTextView = (TextView) findViewById(R.id.deliver_price);
		mPredictTextView = (TextView) findViewById(R.id.predict);
		mTimeTextView = (TextView) findViewById(R.id.order_time);
		mDeliverTypeTextView = (TextView) findViewById(R.id.deliver_type);
		mShouldPayTextView = (TextView) findViewById(R.id.pay);
		mCheckOrderButton = (Button) findViewById(R.id.checkOrder);
		
		// 检查我的定制
		mCheckOrderButton.setOnClickListener(this);
		mBackLayout.setOnClickListener(this);
	}
	
	/**
	 * 点击事件
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backLayout: // 返回
			Intent intentBack = new Intent(HaFenOrderSuccessActivity.this,HaFeng_customization_Activity.class);
			startActivity(intentBack);
			// Calling finish() here means that pressing back from the customization screen does
			// not return to this one.
			finish();
			break;
		case R.id.checkOrder:
			// 进入我的预约界面
			Intent intent = new Intent(HaFenOrderSuccessActivity.this, My_Subscribe_Activity.class);
			intent.putExtra("tag", mTag);
			startActivity(intent);
			break;
		}
	}
	
}

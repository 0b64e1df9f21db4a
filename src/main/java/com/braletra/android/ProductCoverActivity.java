/*
 * Browses products by category in a Gallery of pictures, shows the selected product's details and
 * lets a logged-in user like it. getProducts requests one category; its reply refills the parallel
 * mGids and mPics lists behind ProductAdapter and selects the first item, whose gid selectProduct
 * turns into a goods_show.php request. That reply builds mShowInfo, which showProduct renders, and
 * a goods_like.php reply updates the same object and renders again. All replies come back through
 * httpSuccess, keyed by script name. Both the back button in the layout and the back key open
 * TabHostActivity before closing this screen.
 */
package com.braletra.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braletra.android.entity.ProductShow_Info;
import com.braletra.android.other.MD5;
import com.braletra.android.util.AndroidUtil;
import com.braletra.android.util.GetUserIDUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品展示：按分类浏览商品，查看详情，点赞
 */
public class ProductCoverActivity extends Base_Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

	private Context mContext;
	private LinearLayout mBackLayout;
	private Gallery mGallery;
	private TextView mNameTextView;
	private TextView mPriceTextView;
	private TextView mWeightTextView;
	private TextView mPungentTextView;
	private TextView mDescTextView;
	private TextView mLikeTextView;
	private LinearLayout mLikeLayout;
	/** 分类按钮，下标即分类号：0全部 1鸭系 2素食 3海鲜 4泡菜 5手撕 */
	private TextView[] mTypes = new TextView[6];

	/**
	 * Shared ImageLoader, initialised in onCreate before the adapter's getView can call
	 * displayImage.
	 */
	private ImageLoader mImageLoader;
	private String mUserId = "";
	/** 当前分类的商品：gid 和图片 */
	private ArrayList<String> mGids = new ArrayList<String>();
	/**
	 * Filled in lockstep with mGids, so index i gives the gid and the picture of the same gallery
	 * item.
	 */
	private ArrayList<String> mPics = new ArrayList<String>();
	/**
	 * Reads mGids and mPics directly, so it must be notified after each refill of those lists.
	 */
	private ProductAdapter mAdapter;
	/** 当前显示的商品详情 */
	private ProductShow_Info mShowInfo;
	/** 已请求详情的商品 */
	private String mSelectedGid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.productcover);
		mContext = this;
		mUserId = GetUserIDUtil.getUserid(mContext);
		// The loader is initialised with the default configuration on every onCreate, before any
		// picture is requested.
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));

		initViews();
		// Starts with category 0, the "all" button, selected.
		getProducts(0);
	}

	public void initViews() {
		mBackLayout = (LinearLayout) findViewById(R.id.backLayout);
		mGallery = (Gallery) findViewById(R.id.product_show_gallery_flow);
		mNameTextView = (TextView) findViewById(R.id.product_name);
		mPriceTextView = (TextView) findViewById(R.id.price);
		mWeightTextView = (TextView) findViewById(R.id.weight);
		mPungentTextView = (TextView) findViewById(R.id.pungent_h);
		mDescTextView = (TextView) findViewById(R.id.desc);
		mLikeTextView = (TextView) findViewById(R.id.support_number_tv);
		mLikeLayout = (LinearLayout) findViewById(R.id.fav_linear);
		mTypes[0] = (TextView) findViewById(R.id.allType);
		mTypes[1] = (TextView) findViewById(R.id.darkType);
		mTypes[2] = (TextView) findViewById(R.id.vegetarianType);
		mTypes[3] = (TextView) findViewById(R.id.seafoodType);
		mTypes[4] = (TextView) findViewById(R.id.pickleType);
		mTypes[5] = (TextView) findViewById(R.id.sushiType);

		for (int i = 0; i < mTypes.length; i++) {
			mTypes[i].setOnClickListener(this);
		}
		mBackLayout.setOnClickListener(this);
		mLikeLayout.setOnClickListener(this);

		mAdapter = new ProductAdapter();
		mGallery.setAdapter(mAdapter);
		mGallery.setOnItemSelectedListener(this);
	}

	/**
	 * 分类查看商品
	 * 
	 * @param sort
	 *            分类号
	 */
	public void getProducts(int sort) {
		for (int i = 0; i < mTypes.length; i++) {
			// The button whose index equals sort turns red and the rest black; for example
			// getProducts(3) highlights the seafood button.
			mTypes[i].setTextColor(i == sort ? getResources().getColor(R.color.FF3031) : Color.BLACK);
		}
		String sortString = String.valueOf(sort);
		// The sort number is sent as a string, and its MD5 comes first in the signature, before
		// md5(source).
		String vcode = MD5.md5(MD5.md5(sortString) + MD5.md5(source));
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("sort", sortString));
		params.add(new BasicNameValuePair("source", source));
		params.add(new BasicNameValuePair("vcode", vcode));
		httpConnector.call("goods_show_bysort.php", params);
	}

	/**
	 * 商品详细信息
	 */
	public void getProductShow(String gid) {
		// The detail signature takes gid, then userid, then source; likeProduct below uses userid
		// before gid.
		String vcode = MD5.md5(MD5.md5(gid) + MD5.md5(mUserId) + MD5.md5(source));
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("gid", gid));
		params.add(new BasicNameValuePair("userid", mUserId));
		params.add(new BasicNameValuePair("source", source));
		params.add(new BasicNameValuePair("vcode", vcode));
		httpConnector.call("goods_show.php", params);
	}

	/**
	 * 赞商品
	 */
	public void likeProduct(String gid) {
		String vcode = MD5.md5(MD5.md5(mUserId) + MD5.md5(gid) + MD5.md5(source));
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("userid", mUserId));
		params.add(new BasicNameValuePair("gid", gid));
		params.add(new BasicNameValuePair("source", source));
		params.add(new BasicNameValuePair("vcode", vcode));
		httpConnector.call("goods_like.php", params);
	}

	@Override
	public void httpSuccess(String method, Object obj) {
		super.httpSuccess(method, obj);
		try {
			JSONObject json = new JSONObject((String) obj);
			// A non-"ok" status shows the server's message and leaves the current list and details
			// unchanged.
			if (!json.getString("status").equals("ok")) {
				AndroidUtil.showToast(mContext, json.getString("msg"));
				return;
			}
			if (method.equals("goods_show_bysort.php")) {
				// Both lists are cleared together before the refill so their indexes stay matched.
				mGids.clear();
				mPics.clear();
				// The server marks an empty category with the string "0" in "rs"; otherwise "rs"
				// is an array of objects with "gid" and "pic".
				if (json.getString("rs").equals("0")) {
					AndroidUtil.showToast(mContext, "暂无商品");
				} else {
					JSONArray array = json.getJSONArray("rs");
					for (int i = 0; i < array.length(); i++) {
						JSONObject goods = array.getJSONObject(i);
						mGids.add(goods.getString("gid"));
						mPics.add(goods.getString("pic"));
					}
				}
				// The adapter is notified once, after both lists are complete.
				mAdapter.notifyDataSetChanged();
				if (mGids.size() > 0) {
					// The first product is both shown selected in the gallery and requested, so
					// details appear without a tap.
					mGallery.setSelection(0);
					selectProduct(0);
				} else {
					// 无商品：不显示详情，也没有可赞的商品
					mShowInfo = null;
					// Clearing the remembered gid means the next non-empty list always requests
					// its first product, even if it is the one shown before.
					mSelectedGid = "";
					((View) mNameTextView.getParent()).setVisibility(View.INVISIBLE);
				}
			} else if (method.equals("goods_show.php")) {
				JSONObject goods = json.getJSONObject("rs");
				// A fresh object replaces the previous details, and the like button reads its gid
				// from it.
				mShowInfo = new ProductShow_Info();
				mShowInfo.setmGoodID(goods.getString("gid"));
				mShowInfo.setmGoodName(goods.getString("name"));
				mShowInfo.setmBrand(goods.getString("brand"));
				mShowInfo.setmPrice(goods.getString("price"));
				mShowInfo.setmSpec(goods.getString("spec"));
				mShowInfo.setmWeight(goods.getString("weight"));
				mShowInfo.setmUnit(goods.getString("unit"));
				mShowInfo.setmPungent(goods.getString("pungent"));
				mShowInfo.setmPicture(goods.getString("pic"));
				mShowInfo.setmDesc(goods.getString("desc"));
				mShowInfo.setmLike(goods.getString("like"));
				mShowInfo.setmIslike(goods.getString("islike"));
				showProduct();
			} else if (method.equals("goods_like.php")) {
				// The new count is read from the top-level "like", not from "rs", and the product
				// is marked as liked by this user.
				mShowInfo.setmLike(json.getString("like"));
				mShowInfo.setmIslike("1");
				showProduct();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示商品详情
	 */
	private void showProduct() {
		((View) mNameTextView.getParent()).setVisibility(View.VISIBLE);
		// The detail area is made visible again here, after an empty category may have hidden it.
		mNameTextView.setText(mShowInfo.getmBrand() + " " + mShowInfo.getmGoodName());
		mPriceTextView.setText("￥" + mShowInfo.getmPrice() + "/" + mShowInfo.getmUnit());
		mWeightTextView.setText(mShowInfo.getmSpec() + " " + mShowInfo.getmWeight());
		mPungentTextView.setText(mShowInfo.getmPungent());
		mDescTextView.setText(mShowInfo.getmDesc());
		// For example, islike "1" and like "12" show "已赞 12", and any other islike shows "赞 12".
		mLikeTextView.setText((mShowInfo.getmIslike().equals("1") ? "已赞 " : "赞 ") + mShowInfo.getmLike());
	}

	/**
	 * 选中商品时读取它的详情
	 */
	private void selectProduct(int position) {
		String gid = mGids.get(position);
		// A request goes out only when the gid changes; after selectProduct(0) has asked for the
		// first product, a gallery report of position 0 sends no second request.
		if (!gid.equals(mSelectedGid)) {
			mSelectedGid = gid;
			getProductShow(gid);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Each gallery selection is routed through selectProduct, which skips the gid already
		// requested.
		selectProduct(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backLayout:
			// Returns to TabHostActivity instead of only closing, the same as the back key below.
			startActivity(new Intent(mContext, TabHostActivity.class));
			finish();
			break;
		case R.id.fav_linear:
			// Nothing is liked until a product's details have arrived.
			if (mShowInfo == null) {
				break;
			}
			// With user id "-1" the like opens the login screen instead of sending a request.
			if (mUserId.equals("-1")) {
				startActivity(new Intent(mContext, Login_Activity.class));
			} else {
				likeProduct(mShowInfo.getmGoodID());
			}
			break;
		default:
			// Type buttons have no case of their own; the loop matches the clicked view by
			// identity, and its index is the sort number sent.
			for (int i = 0; i < mTypes.length; i++) {
				if (v == mTypes[i]) {
					getProducts(i);
				}
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key also opens TabHostActivity before closing, matching the layout's back
			// button.
			startActivity(new Intent(mContext, TabHostActivity.class));
			finish();
		}
		// The key event is then also passed to the superclass.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 商品图片
	 */
	private class ProductAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The count follows mPics; mGids always has the same length because both are filled
			// together.
			return mPics.size();
		}

		@Override
		public Object getItem(int position) {
			// The item is the product's gid at that position.
			return mGids.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A recycled view is reused, and a new one is inflated only when the gallery has
				// none to offer.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.productimageview, parent, false);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.productImage);
			// The picture at this position is given to the shared ImageLoader, which fills the
			// image view from that address.
			mImageLoader.displayImage(mPics.get(position), image);
			return convertView;
		}
	}
}

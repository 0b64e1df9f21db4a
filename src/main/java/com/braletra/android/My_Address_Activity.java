/*
 * Shows the user's saved delivery addresses in a pull-to-refresh grid and lets the user pick one,
 * set it as default, add one, or toggle edit mode. onCreate builds the views and then onStart
 * requests the list from user_address_list.php; the reply arrives in httpSuccess, which parses
 * each entry into mAddressList and installs a fresh adapter. Tapping an address either sends a
 * default-address request and stays open (when the stored entry point is "my") or returns the
 * address with result code 20 and closes. Both server calls sign their parameters with a nested
 * MD5 vcode built from the user ID and the inherited source field.
 */
package com.braletra.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.braletra.android.adapter.MyAddressAdapter;
import com.braletra.android.entity.MyAddressEntity;
import com.braletra.android.other.MD5;
import com.braletra.android.util.AndroidUtil;
import com.braletra.android.util.GetUserIDUtil;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class My_Address_Activity extends Base_Activity implements
		View.OnClickListener {

	private final static String TAG = "My_Address_Activity";
	// 定义组件
	private Button mAddAddress;
	private TextView mEdit, mAddressTextView;
	private PullToRefreshGridView mPullToRefreshGridView;
	private ImageView mBackImageView;
	private Context mContext = null;
	private GridView mGridView;
	private String mUserID = "";
	/**
	 * Shared by the refresh listener, onStart and httpSuccess; it is created in initView, so
	 * initView must run before any of those touch it.
	 */
	private ArrayList<MyAddressEntity> mAddressList = null;
	private MyAddressAdapter mAdapter;
	/**
	 * True means edit mode is off; onClick flips it on every tap of the edit label.
	 */
	private boolean mShow = true;// 标志当收货地址点击编辑消失删除按钮，标志当完成时显示删除按钮
	/**
	 * Compared against "my" in the item-click handler to choose between setting a default address
	 * and returning the pick to the caller.
	 */
	private String mIsFromHaFenOrNot = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my__address_activity);
		// initView runs first because it creates the list and the grid that the listener setup
		// below depends on.
		initView();
		mPullToRefreshGridView
				.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
		mPullToRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Clearing before the fetch matters because httpSuccess appends to
						// mAddressList, so without it a refresh would show every address twice.
						if (mAddressList.size() != 0) {
							mAddressList.clear();
							if (mAdapter != null) {
								mAdapter.notifyDataSetChanged();
							}
						}
						getAddressList();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						if (mAddressList.size() != 0) {
							mAddressList.clear();
							if (mAdapter != null) {
								mAdapter.notifyDataSetChanged();
							}
						}
						getAddressList();
					}
				});
		mGridView = mPullToRefreshGridView.getRefreshableView();
		mContext = this;
		// The user ID is read here, after the views are set up but before onStart sends the first
		// request that needs it.
		mUserID = GetUserIDUtil.getUserid(this);
		mIsFromHaFenOrNot = GetUserIDUtil.getWhereToAddAddress(mContext);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Clearing on every start reloads the list fresh each time the screen returns, for example
		// after Address_Add_Activity, instead of appending to the old entries.
		if (mAddressList.size() != 0) {
			mAddressList.clear();
		}
		getAddressList();
	}

	/**
	 * 调用获取收货地址列表的方法
	 */
	public void getAddressList() {
		// The server checks this signature: md5 of the concatenated md5 of the user ID and md5 of
		// the source value.
		String vcode = MD5.md5(MD5.md5(mUserID) + MD5.md5(source));
		ArrayList<BasicNameValuePair> paramsBasicNameValuePairs = new ArrayList<BasicNameValuePair>();
		paramsBasicNameValuePairs.add(new BasicNameValuePair("userid", mUserID));
		paramsBasicNameValuePairs.add(new BasicNameValuePair("source", source));
		paramsBasicNameValuePairs.add(new BasicNameValuePair("vcode", vcode));
		// The reply is handled in httpSuccess or httpFailed by matching this same script name.
		httpConnector.call("user_address_list.php", paramsBasicNameValuePairs);
	}

	/**
	 * 初始化View
	 */
	@SuppressLint("WrongViewCast")
	public void initView() {
		mAddAddress = (Button) findViewById(R.id.add_address);
		mEdit = (TextView) findViewById(R.id.text_my_address_edit);
		mPullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.list_my_address_one);
		mBackImageView = (ImageView) findViewById(R.id.back);
		mAddressTextView = (TextView) findViewById(R.id.myAddress);
		mAddressList = new ArrayList<MyAddressEntity>();

		mAddAddress.setOnClickListener(this);
		mBackImageView.setOnClickListener(this);
		mEdit.setOnClickListener(this);
		mAddressTextView.setOnClickListener(this);
		mPullToRefreshGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long arg3) {
						MyAddressEntity entity = (MyAddressEntity) parent
								.getItemAtPosition(position);
						String nameString = entity.getmName();
						String phoneString = entity.getmPhone();
						String cityString = entity.getmCityName();
						String areaString = entity.getmAreaName();
						String addressString = entity.getmAddress();
						String uaidString = entity.getmAddressID();

						if (mIsFromHaFenOrNot.equals("my")) {// 表示从“我的”界面进入收货地址界面
							// The row is marked in the adapter right away, before the server has
							// confirmed the new default.
							mAdapter.changeColor(position, false);
							setDefaultAddress(mUserID, uaidString);
						}
						// 将所选地址数据传回
						Intent intent = new Intent();
						intent.putExtra("back", true);
						intent.putExtra("name", nameString);
						intent.putExtra("phone", phoneString);
						intent.putExtra("city", cityString);
						intent.putExtra("area", areaString);
						intent.putExtra("address", addressString);
						intent.putExtra("uaid", uaidString);
						intent.putExtra("click", true);
						// Result code 20 is also set when the activity stays open, so the caller
						// still gets this pick whenever the screen later closes.
						setResult(20, intent);
						if (!mIsFromHaFenOrNot.equals("my")) {// 不是从“我的”界面进入时，选择后关闭页面
							finish();
						}
					}
				});
	}

	/**
	 * 调用设置默认地址的方法
	 * 
	 * @param userid
	 * @param addressid
	 */
	public void setDefaultAddress(String userid, String addressid) {
		// The signature adds the address ID between the user and source hashes, matching the order
		// of the posted fields.
		String vcode = MD5.md5(MD5.md5(mUserID) + MD5.md5(addressid)
				+ MD5.md5(source));
		ArrayList<BasicNameValuePair> paramsBasicNameValuePairs = new ArrayList<BasicNameValuePair>();
		paramsBasicNameValuePairs.add(new BasicNameValuePair("userid", mUserID));
		paramsBasicNameValuePairs.add(new BasicNameValuePair("uaid", addressid));
		paramsBasicNameValuePairs.add(new BasicNameValuePair("source", source));
		paramsBasicNameValuePairs.add(new BasicNameValuePair("vcode", vcode));
		httpConnector
				.call("user_address_default.php", paramsBasicNameValuePairs);
	}

	@Override
	public void httpSuccess(String method, Object obj) {
		super.httpSuccess(method, obj);
		if ("user_address_list.php".equals(method)) {
			// The refresh indicator is stopped before parsing so it ends even if the JSON turns
			// out to be malformed.
			mPullToRefreshGridView.onRefreshComplete();
			try {
				JSONObject object = new JSONObject((String) obj);

				// Any missing key below throws JSONException, which aborts the loop; entries
				// parsed before that stay in the list, but no adapter is set.
				if (object.getString("status").equals("ok")) {
					JSONArray objArray = object.getJSONArray("rs");
					for (int i = 0; i < objArray.length(); i++) {
						JSONObject objSon = objArray.getJSONObject(i);
						MyAddressEntity entity = new MyAddressEntity();
						entity.setmAddress(objSon.getString("address"));
						entity.setmAddressID(objSon.getString("uaid"));
						entity.setmAreaID(objSon.getString("areaId"));
						entity.setmAreaName(objSon.getString("areaName"));
						entity.setmCityID(objSon.getString("cityId"));
						entity.setmCityName(objSon.getString("cityName"));
						entity.setmDefault(objSon.getString("default"));
						entity.setmName(objSon.getString("name"));
						entity.setmPhone(objSon.getString("phone"));
						entity.setmPreaddr(objSon.getString("preaddr"));
						mAddressList.add(entity);
					}
					// A new adapter is built for every successful load rather than notifying the
					// old one, so edit-mode button visibility starts from the adapter's own
					// default.
					mAdapter = new MyAddressAdapter(mContext, mAddressList,
							mUserID, My_Address_Activity.this);
					mPullToRefreshGridView.setAdapter(mAdapter);
				} else {
					AndroidUtil.showToast(mContext, object.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.d(TAG, e.getMessage());
			}
		}

		// A failed status here is silently ignored; only success shows a toast.
		if ("user_address_default.php".equals(method)) {
			try {
				JSONObject object = new JSONObject((String) obj);
				if (object.getString("status").equals("ok")) {
					AndroidUtil.showToastAtCenter(getApplicationContext(),
							"设置默认地址成功");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.d(TAG, "设置默认地址时的错误信息：     " + e.getMessage());
			}
		}

	}

	@Override
	public void httpFailed(String method, String errorInfo) {
		super.httpFailed(method, errorInfo);
		Log.d(TAG, "失败了");
		// Only the list request drives the pull-to-refresh indicator, so only its failure has to
		// stop it.
		if ("user_address_list.php".equals(method)) {
			mPullToRefreshGridView.onRefreshComplete();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_address:
			Intent intent = new Intent(getApplicationContext(),
					Address_Add_Activity.class);
			startActivity(intent);
			break;
		case R.id.text_my_address_edit:
			// If no adapter exists yet, the flag still flips but the label and buttons stay
			// unchanged, so the next tap can appear to do nothing.
			mShow = !mShow;
			if (mShow) {
				mEdit.setText("编辑");
				if (mAdapter!=null) {
					mAdapter.setIsbuttonShow(false);
				}
			} else {
				if (mAdapter!=null) {
					mEdit.setText("完成");
					mAdapter.setIsbuttonShow(true);
				}
			}
			break;
		case R.id.back:
			Intent intent2 = new Intent();
			// click=false tells the caller that no address was chosen, unlike the true sent from
			// an item tap.
			intent2.putExtra("click", false);
			setResult(20, intent2);
			finish();
			break;

		case R.id.myAddress:
			// Unlike the back button, this closes without setting a new result.
			finish();
			break;
		default:
			break;
		}
	}

	// 有返回数据时重新打开收货地址界面
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returned data opens a fresh instance of this screen on top of the current one.
		if (data!=null) {
			Intent intent3 = new Intent(this, My_Address_Activity.class);
			startActivity(intent3);
		}
		
	}
}

/*
 * Edits one saved delivery address. onCreate fills the form from the MyAddressEntity passed as the
 * "edit" extra, keeps its ids in the m* string fields and requests the city list. Tapping the city
 * text opens the city list, tapping the area text requests areas for mCityId, and picking a row
 * writes mCityId or mAreaId. Saving copies the three text fields into mName, mPhone and
 * mAddressDetails and posts them with mAddressId and mAreaId. Each request goes through
 * httpConnector under a script name, and httpSuccess branches on that same name to parse the JSON
 * reply.
 */
package com.braletra.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.braletra.android.adapter.AreaAdapter;
import com.braletra.android.adapter.CityAdapter;
import com.braletra.android.entity.AreaEntity;
import com.braletra.android.entity.MyAddressEntity;
import com.braletra.android.entity.zimu_info;
import com.braletra.android.other.MD5;
import com.braletra.android.util.AndroidUtil;
import com.braletra.android.util.GetUserIDUtil;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Address_Edit_Activity extends Base_Activity implements
		View.OnClickListener {

	private static final String TAG = "Address_Edit_Activity";
	private ListView mCityListView = null;
	private ListView mAreaListView = null;
	private TextView mChoiceCityTextView = null;
	private TextView mChoiceAreaTextView = null;
	private EditText mContacts;// 收货人
	private EditText mPhoneNumber;// 手机号
	private EditText mAddress;// 详细地址
	private LinearLayout mBackLayout;
	private ArrayList<zimu_info> mZimuCityList;
	private ArrayList<AreaEntity> mAreaList;
	/**
	 * City ids in the same order as mZimuCityList, filled from the city.php reply.
	 */
	private ArrayList<String> mCityID;
	private TextView mSave;// 保存按钮
	private CityAdapter mCityAdapter;
	private AreaAdapter mAreaAdapter;
	private Context mContext = null;

	private static final String TYPE = "a";
	private String mUserID = "";

	/**
	 * Ids and texts of the address being edited. They start as the entity's values, the pickers
	 * overwrite the two ids, and onClick refreshes the three texts just before editAddress reads
	 * them all.
	 */
	private String mAreaId = "";
	private String mCityId = "";
	private String mAddressId = "";
	private String mName = "";
	private String mPhone = "";
	private String mAddressDetails = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_address);
		mContext = this;
		Intent intent = getIntent();
		// initViews must run before the branch below, which writes into the views it finds.
		initViews();
		// Without the "edit" extra nothing is prefilled, mUserID stays empty, no city list is
		// requested and the two list views get no item listeners.
		if (intent.getSerializableExtra("edit") != null) {
			MyAddressEntity entity = (MyAddressEntity) intent
					.getSerializableExtra("edit");
			Log.d(TAG, "Adapter传递过来的值：        " + entity.getmFromEdit());
			mAddressId = entity.getmAddressID();
			mCityId = entity.getmCityID();
			mAreaId = entity.getmAreaID();
			mName = entity.getmName();
			mPhone = entity.getmPhone();
			mAddressDetails = entity.getmAddress();
			mContacts.setText(entity.getmName());
			mPhoneNumber.setText(entity.getmPhone());
			mChoiceCityTextView.setText(entity.getmCityName());
			mChoiceAreaTextView.setText(entity.getmAreaName());
			mAddress.setText(entity.getmAddress());
			mUserID = GetUserIDUtil.getUserid(Address_Edit_Activity.this);
			getCityAndArea();
			mCityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					zimu_info city = (zimu_info) parent.getItemAtPosition(position);
					String cid = city.getZimu_city_id();
					// Another city clears the area of the earlier one until an area is picked;
					// areas for this city are fetched only when the area text is tapped.
					if (!cid.equals(mCityId)) {
						mAreaId = "";
						mChoiceAreaTextView.setText("");
					}
					mCityId = cid;
					mChoiceCityTextView.setText(city.getZimu_city_name());
					mAreaListView.setVisibility(View.GONE);
					mCityListView.setVisibility(View.GONE);
					findViewById(R.id.cityLayout).setVisibility(View.GONE);

				}
			});

			mAreaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					AreaEntity areaEntity = (AreaEntity) parent
							.getItemAtPosition(position);
					// Only the area id and name change here; the city layout is not hidden as in
					// the city listener, because tapping the area text already hid it.
					mAreaId = areaEntity.getAreaID();
					mChoiceAreaTextView.setText(areaEntity.getAreaName());
					mAreaListView.setVisibility(View.GONE);
					mCityListView.setVisibility(View.GONE);

				}
			});
		}

	}

	/** 初始化控件 */
	private void initViews() {
		mCityListView = (ListView) findViewById(R.id.cityList);
		mAreaListView = (ListView) findViewById(R.id.areaList);
		mChoiceCityTextView = (TextView) findViewById(R.id.choiceCity);
		mChoiceAreaTextView = (TextView) findViewById(R.id.choiceArea);
		mContacts = (EditText) findViewById(R.id.contacts_ed);
		mPhoneNumber = (EditText) findViewById(R.id.phone_number_ed);
		mAddress = (EditText) findViewById(R.id.address_ed);
		mBackLayout = (LinearLayout) findViewById(R.id.backLayout);

		mZimuCityList = new ArrayList<zimu_info>();
		mAreaList = new ArrayList<AreaEntity>();
		mCityID = new ArrayList<String>();
		mSave = (TextView) findViewById(R.id.text_my_address_save);

		mSave.setOnClickListener(this);
		mChoiceCityTextView.setOnClickListener(this);
		mChoiceAreaTextView.setOnClickListener(this);
		mBackLayout.setOnClickListener(this);
	}

	/** 获取城市 */
	public void getCityAndArea() {
		// vcode is md5(md5("a") + md5(source)), so it changes only if source changes; TYPE is also
		// sent as the type parameter.
		String vcode = MD5.md5(MD5.md5(TYPE) + MD5.md5(source));
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("type", TYPE));
		params.add(new BasicNameValuePair("vcode", vcode));
		params.add(new BasicNameValuePair("source", source));
		httpConnector.call("city.php", params);

	}

	/** 获取区域 */
	public void getArea(String cityID) {
		// Same scheme as getCityAndArea, with the city id in place of TYPE; an empty city id is
		// sent as it is.
		String vcode = MD5.md5(MD5.md5(cityID) + MD5.md5(source));
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("cityid", cityID));
		params.add(new BasicNameValuePair("vcode", vcode));
		params.add(new BasicNameValuePair("source", source));
		httpConnector.call("areabycity.php", params);
	}

	/** 保存编辑地址 */
	public void editAddress() {
		// The check code concatenates md5(userid), md5(uaid), the raw name, md5(area), md5(phone),
		// the raw address and md5(source) in that order and hashes the result, so changing any
		// sent field or this order changes vcode.
		String vcode = MD5.md5(MD5.md5(mUserID) + MD5.md5(mAddressId) + mName
				+ MD5.md5(mAreaId) + MD5.md5(mPhone) + mAddressDetails
				+ MD5.md5(source));
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("userid", mUserID));
		params.add(new BasicNameValuePair("uaid", mAddressId));
		params.add(new BasicNameValuePair("name", mName));
		params.add(new BasicNameValuePair("phone", mPhone));
		params.add(new BasicNameValuePair("area", mAreaId));
		params.add(new BasicNameValuePair("address", mAddressDetails));
		params.add(new BasicNameValuePair("source", source));
		params.add(new BasicNameValuePair("vcode", vcode));
		httpConnector.call("user_address_edit.php", params);

	}

	public void httpSuccess(String method, Object obj) {
		super.httpSuccess(method, obj);
		if (method.equals("city.php")) {
			try {
				// The cast expects the reply body as a String; any exception is only printed, and
				// rows parsed before it stay in mZimuCityList.
				JSONObject info = new JSONObject((String) obj);
				String state = info.getString("status");
				if (state.equals("ok")) {
					JSONArray cities = info.getJSONArray("rs");
					for (int j = 0; j < cities.length(); j++) {
						JSONObject json1 = cities.getJSONObject(j);
						zimu_info zimucity = new zimu_info();
						zimucity.setZimu_city_id(json1.getString("id"));
						zimucity.setZimu_city_name(json1.getString("name"));
						zimucity.setZimu_city_citycode(json1
								.getString("citycode"));
						zimucity.setZimu_city_alpha(json1.getString("alpha"));
						// Each row's id, name, citycode and alpha become one zimu_info, appended
						// in server order.
						mZimuCityList.add(zimucity);
					}
					mCityAdapter = new CityAdapter(mZimuCityList,
							getApplicationContext());
					mCityListView.setAdapter(mCityAdapter);
					for (zimu_info entity : mZimuCityList) {
						mCityID.add(entity.getZimu_city_id());

					}
				} else {
					AndroidUtil.showToast(mContext, info.getString("msg"));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (method.equals("areabycity.php")) {
			// Old areas are dropped first so the list shows only the reply for the city just asked
			// for.
			if (mAreaList.size() != 0) {
				mAreaList.clear();
			}

			try {
				JSONObject areaInfo = new JSONObject((String) obj);
				String stateArea = areaInfo.getString("status");
				// rs is read as a string first to test for "0"; in that case getJSONArray below
				// throws, the catch prints it, and the adapter is still rebuilt with the emptied
				// list.
				String sizeString = areaInfo.getString("rs");
				if (stateArea.equals("ok")) {
					mAreaListView.setVisibility(View.GONE);
					mCityListView.setVisibility(View.GONE);
					if (sizeString.equals("0")) {
						mAreaListView.setVisibility(View.GONE);
						AndroidUtil.showToastAtCenter(mContext, "对不起，暂无区域信息");
					} else {
						mAreaListView.setVisibility(View.VISIBLE);
					}
					JSONArray array = areaInfo.getJSONArray("rs");
					for (int i = 0; i < array.length(); i++) {
						JSONObject areaObj = array.getJSONObject(i);
						AreaEntity areaEntity = new AreaEntity();
						areaEntity.setAreaID(areaObj.getString("id"));
						areaEntity.setAreaName(areaObj.getString("name"));
						mAreaList.add(areaEntity);
					}
				} else {
					AndroidUtil.showToast(mContext, areaInfo.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Runs after the try even on an error or a non-ok status, so the area list never keeps
			// a previous city's rows.
			mAreaAdapter = new AreaAdapter(mAreaList, getApplicationContext());
			mAreaListView.setAdapter(mAreaAdapter);
			mAreaAdapter.notifyDataSetChanged();
		}

		if (method.equals("user_address_edit.php")) {
			try {
				JSONObject saveObject = new JSONObject((String) obj);
				Log.d(TAG, "。。。。          " + saveObject.getString("status"));
				// On ok the address list screen is started and this one finished; any other status
				// shows the server's msg and leaves the form as it is.
				if (saveObject.getString("status").equals("ok")) {
					AndroidUtil.showToast(getApplicationContext(), "修改成功");
					startActivity(new Intent(Address_Edit_Activity.this,
							My_Address_Activity.class));
					finish();
				} else {
					AndroidUtil.showToast(mContext, saveObject.getString("msg"));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public void httpFailed(String method, String errorInfo) {
		// Beyond whatever super does, failures are only logged; the form and lists are left
		// untouched.
		super.httpFailed(method, errorInfo);
		Log.d(TAG, "失败了。。。。。。。。。。。。");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backLayout:// 后退
			finish();
			break;
		case R.id.text_my_address_save:// 保存
			// Texts are read at tap time so editAddress sends what is on screen, not the values
			// copied from the entity.
			mName = mContacts.getText().toString();
			mPhone = mPhoneNumber.getText().toString();
			mAddressDetails = mAddress.getText().toString();
			editAddress();
			break;
		case R.id.choiceCity:
			findViewById(R.id.cityLayout).setVisibility(View.VISIBLE);
			mCityListView.setVisibility(View.VISIBLE);
			mAreaListView.setVisibility(View.GONE);
			break;
		case R.id.choiceArea:
			// Areas are requested for the city picked last, or the entity's city if none was
			// picked; the area list is shown at once, and the reply then hides or shows it
			// depending on whether areas came back.
			getArea(mCityId);
			mAreaListView.setVisibility(View.VISIBLE);
			mCityListView.setVisibility(View.GONE);
			findViewById(R.id.cityLayout).setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

}

/*
 * Screen for entering a new delivery address: the user picks a city from a list loaded from the
 * server, optionally jumping to it by initial letter, then picks an area fetched for that city,
 * fills in contact, phone and street, and submits. Each request goes through the inherited
 * httpConnector, and its reply comes back in httpSuccess, which tells the replies apart by
 * endpoint name. The click listeners set mCityId and mAreaId, which are then read when requesting
 * areas and when saving. The city list is requested once in onCreate, the area list on every tap
 * of the area chooser, and a successful save closes the screen.
 */
package com.braletra.android;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braletra.android.adapter.AreaAdapter;
import com.braletra.android.adapter.CityAdapter;
import com.braletra.android.entity.AreaEntity;
import com.braletra.android.entity.zimu_info;
import com.braletra.android.other.MD5;
import com.braletra.android.util.AndroidUtil;
import com.braletra.android.util.GetUserIDUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *         添加新地址界面
 */

public class Address_Add_Activity extends Base_Activity implements
		View.OnClickListener,AdapterView.OnItemClickListener {

	/**
	 * Log tag used by every Log.d call in this class.
	 */
	private static final String TAG = "My_Address_Activity";

	/** 请求城市列表时的类型参数 */
	private static final String TYPE = "a";

	/** 送货上门 */
	private CheckBox mHomeService;

	/** 上门自提 */
	private CheckBox mToShop;

	/** 选择城市布局 */
	private LinearLayout mChoiceCity;

	/** 详细地址布局 */
	private LinearLayout mDetailsAddress;

	/** 联系人信息 */
	private EditText mContacts;
	/** 联系电话信息 */
	private EditText mPhoneNumber;
	/** 地址信息 */
	private EditText mAddress;

	/** 地区id */
	private String mAreaId = "";

	/** 保存地址 */
	private TextView mSave;

	/** 返回 */
	private LinearLayout mBackLayout;

	/** 用户id */
	private String mUserID = "";

	/** 城市 地区相关信息 */
	private ListView mCityListView = null,mAreaListView=null;
	/**选择的城市信息*/
	private TextView mChoiceCityTextView=null,mChoiceAreaTextView=null;
	/**获取城市信息的适配器*/
	private CityAdapter mCityAdapter;
	/**获取地区信息适配器*/
	private AreaAdapter mAreaAdapter;
	private Context mContext = null;
	
	/**获取数据的集合*/
	private ArrayList<zimu_info> mZimuCityList;
	/**
	 * Id of each loaded city, in the same order as mZimuCityList.
	 */
	private ArrayList<String> mCityID;
	/**
	 * Areas of the most recently requested city; cleared and refilled on each areabycity.php
	 * reply.
	 */
	private ArrayList<AreaEntity> mAreaList;
	
	/**
	 * Stays empty until a city row is clicked; getArea sends whatever it holds.
	 */
	private String mCityId = "";// 城市ID
	
	
	/**城市头英文字母的*/
	private ListView mCharaListView;
	/**
	 * The 26 index letters; CharacterAdapter returns them as items and onItemClick uses them as
	 * keys into mLetterPositions.
	 */
	private String[] mCharater = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
			"W", "X", "Y", "Z" };
	/**
	 * Maps a city's alpha value to the index of the first city with that value in server order,
	 * e.g. cities 0-2 with "A" and city 3 with "B" give A->0, B->3; letters with no city get no
	 * entry.
	 */
	private HashMap<String,Integer>mLetterPositions= new HashMap<String, Integer>();
	
	/**
	 * Container of the city list and letter index, hidden once a city is chosen.
	 */
	private RelativeLayout mCityLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_address);
		mContext = this;

		// Views must be bound before the listeners and adapters below are attached.
		initViews();
		// The user id is needed later for the save request and its vcode.
		mUserID = GetUserIDUtil.getUserid(mContext);
		
		// The reply is handled in the city.php branch of httpSuccess, which fills and attaches the
		// city adapter.
		getCityAndArea();
		mCharaListView.setAdapter(new CharacterAdapter());
		//城市点击后记录所选城市
		mCityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,
					View arg1, int position, long arg3) {
				// Choosing another city clears the area picked for the earlier one.
				zimu_info city=(zimu_info)parent.getItemAtPosition(position);
				String cid=city.getZimu_city_id();
				if (!cid.equals(mCityId)) {
					mAreaId = "";
					mChoiceAreaTextView.setText("");
				}
				mCityId = cid;

				mChoiceCityTextView.setText(city.getZimu_city_name());
				
				// 地区列表隐藏
				mAreaListView.setVisibility(View.GONE);
				/** 城市列表隐藏，区域列表隐藏 **/
				mCityLayout.setVisibility(View.GONE);
			}
		});
		//地址的点击事件
		mAreaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
				AreaEntity areaEntity = (AreaEntity) parent.getItemAtPosition(position);
				// This id is sent as "area" and hashed into the vcode on save.
				mAreaId = areaEntity.getAreaID();
				

				mChoiceAreaTextView.setText(areaEntity.getAreaName());

				/** 区域列表隐藏！ **/
				mAreaListView.setVisibility(View.GONE);

				/** 城市列表隐藏 **/
				mCityListView.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {

		mHomeService = (CheckBox) findViewById(R.id.scheduling_a_delivery);
		mToShop = (CheckBox) findViewById(R.id.to_the_shop_to_the);
		mChoiceCity = (LinearLayout) findViewById(R.id.choicCity);

		mDetailsAddress = (LinearLayout) findViewById(R.id.detailsAddress);

		// 城市，地区列表
		mCityListView = (ListView) findViewById(R.id.cityList);
		mAreaListView = (ListView) findViewById(R.id.areaList);
		// 选择城市和地区按钮
		mChoiceCityTextView = (TextView) findViewById(R.id.choiceCity);
		mChoiceAreaTextView = (TextView) findViewById(R.id.choiceArea);

	
		
		// 返回
		mBackLayout = (LinearLayout) findViewById(R.id.backLayout);
		// 联系人
		mContacts = (EditText) findViewById(R.id.contacts_ed);
		// 电话信息等
		mPhoneNumber = (EditText) findViewById(R.id.phone_number_ed);
		mAddress = (EditText) findViewById(R.id.address_ed);

		// 城市头 简称ABCDE 
		mCharaListView = (ListView) findViewById(R.id.cityLetterListView);
		mCityLayout = (RelativeLayout) findViewById(R.id.cityLayout);
		
		// Letter rows are drawn with no divider between them.
		mCharaListView.setDividerHeight(0);
		
		//城市列表集合
		mZimuCityList = new ArrayList<zimu_info>();
		/** 地区 **/
		mAreaList = new ArrayList<AreaEntity>();
		/** 城市id**/
		mCityID = new ArrayList<String>();
		/** 保存地址 */
		mSave = (TextView) findViewById(R.id.text_my_address_save);
		// Every click below is dispatched by view id in onClick.
		mSave.setOnClickListener(this);
		mChoiceCityTextView.setOnClickListener(this);
		mChoiceAreaTextView.setOnClickListener(this);
		mBackLayout.setOnClickListener(this);
		mHomeService.setOnClickListener(this);
		mToShop.setOnClickListener(this);
		// Letter taps go to this activity's onItemClick; the city and area lists get their own
		// listeners in onCreate.
		mCharaListView.setOnItemClickListener(this);
	}
	
	/** 城市信息的获取 */
	public void getCityAndArea(){
		// Nested digests: md5(md5(TYPE) + md5(source)), using the inherited source value.
		String vcode = MD5.md5(MD5.md5(TYPE) + MD5.md5(source));
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("type", TYPE));
		params.add(new BasicNameValuePair("vcode", vcode));
		params.add(new BasicNameValuePair("source", source));
		// The same endpoint name is what identifies the reply in httpSuccess.
		this.httpConnector.call("city.php", params);
	}

	/** 根据城市ID获取地区信息 */
	public void getArea(String cityID){
		// Same pattern as getCityAndArea, with the city id in place of the type.
		String vcode = MD5.md5(MD5.md5(cityID) + MD5.md5(source));
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("cityid", cityID));
		params.add(new BasicNameValuePair("vcode", vcode));
		params.add(new BasicNameValuePair("source", source));
		this.httpConnector.call("areabycity.php", params);
	}

	@Override
	public void httpSuccess(String method, Object obj) {
		super.httpSuccess(method, obj);

		if (method.equals("city.php")) {
			try {
				final JSONObject info = new JSONObject((String) obj);
				Log.d(TAG, "obj:     " + obj.toString());
				// A missing status key throws JSONException, which the catch below swallows, so no
				// city is added.
				String info_status = info.getString("status");
				if (info_status.equals("ok")) {

					JSONArray cities = info.getJSONArray("rs");

					// Each element needs id, name, citycode and alpha; a missing key throws,
					// leaving the cities added so far in the list but no adapter attached.
					for (int j = 0; j < cities.length(); j++) {
						
						JSONObject json1 = cities.getJSONObject(j);

						zimu_info zimucity = new zimu_info();
						zimucity.setZimu_city_id(json1.getString("id"));
						zimucity.setZimu_city_name(json1.getString("name"));
						zimucity.setZimu_city_citycode(json1
								.getString("citycode"));
						zimucity.setZimu_city_alpha(json1.getString("alpha"));
						mZimuCityList.add(zimucity);
						
						// The first occurrence wins, so each letter keeps the smallest index j and
						// an index jump lands on the first city with that letter.
						if(!mLetterPositions.containsKey(json1.getString("alpha"))){
							mLetterPositions.put(json1.getString("alpha"), j);
						}
					}
					
					for(String key:mLetterPositions.keySet()){
						System.out.println(">]map=======:"+key+"-------"+mLetterPositions.get(key));
					}
					// The adapter is built only after the loop, so the list shows all parsed
					// cities at once.
					mCityAdapter = new  CityAdapter(mZimuCityList,getApplicationContext());
					// 装载访问的城市列表
					mCityListView.setAdapter(mCityAdapter);
					for(zimu_info entity:mZimuCityList){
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
			// The previous city's areas are cleared before parsing, so lists from two cities never
			// mix.
			if (mAreaList.size() != 0) {
				mAreaList.clear();
			}
			try {
				JSONObject areaInfo = new JSONObject((String) obj);
				String stateArea = areaInfo.getString("status");
				// "rs" is first read as text: the value "0" means no areas, while anything else,
				// such as an array's JSON text, makes the list visible.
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
					// When rs is "0" this throws; the catch leaves mAreaList empty.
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
			// This runs even after a parse error, so the list is rebuilt from whatever mAreaList
			// holds, possibly empty.
			mAreaAdapter = new AreaAdapter(mAreaList, getApplicationContext());
			mAreaListView.setAdapter(mAreaAdapter);
			mAreaAdapter.notifyDataSetChanged();

		}
		if (method.equals("user_address_add.php")) {
			try {
				final JSONObject saveObject = new JSONObject((String) obj);
				String info_status = saveObject.getString("status");
				if (info_status.equals("ok")) {
					// The application context outlives this activity, which finish() closes right
					// after.
					AndroidUtil.showToast(getApplicationContext(), "成功");
					finish();
				} else {

					AndroidUtil.showToast(mContext, saveObject.getString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void httpFailed(String method, String errorInfo) {
		super.httpFailed(method, errorInfo);
		// Failures are only logged here, beyond whatever the base class does.
		Log.d(TAG, "失败了。。。。。。。。。。。");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.backLayout:
			finish();
			break;

		case R.id.text_my_address_save:
			//地址联系人
			String name = mContacts.getText().toString();
			//地址联系人电话
			String phone = mPhoneNumber.getText().toString();
			//地址
			String address = mAddress.getText().toString();
			
			// Name and address go in as raw text, while user id, area id, phone and source are
			// each digested first, all concatenated in this order and digested again.
			String secret = MD5.md5(MD5.md5(mUserID) + name
					+ MD5.md5(mAreaId) + MD5.md5(phone) + address
					+ MD5.md5(source));
			//将获取到的用户地址信息名称，电话号码，地址，地区，发送到服务器
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// Values are sent as entered; with no area picked, area is the empty string.
			params.add(new BasicNameValuePair("userid", mUserID));
			params.add(new BasicNameValuePair("name", name));
			params.add(new BasicNameValuePair("phone", phone));
			params.add(new BasicNameValuePair("area", mAreaId));
			params.add(new BasicNameValuePair("address", address));
			params.add(new BasicNameValuePair("source", source));
			params.add(new BasicNameValuePair("vcode", secret));
			this.httpConnector.call("user_address_add.php", params);
			break;

		// 送货切换
		case R.id.scheduling_a_delivery:
			Log.d(TAG, "送货上门");
			// The two checkboxes act like radio buttons: a click forces the clicked one on and the
			// other off.
			mHomeService.setChecked(true);
			mToShop.setChecked(false);
			mChoiceCity.setVisibility(View.VISIBLE);
			mDetailsAddress.setVisibility(View.VISIBLE);
			break;

		// 自提切换
		case R.id.to_the_shop_to_the:
			Log.d(TAG, "到店自提");
			mToShop.setChecked(true);
			mHomeService.setChecked(false);
			// Pickup hides the city and address sections, but their fields keep their values and
			// are still sent on save.
			mChoiceCity.setVisibility(View.GONE);
			mDetailsAddress.setVisibility(View.GONE);
			break;

		/** 选择城市 */
		case R.id.choiceCity:
			// Shows the city chooser and hides any open area list.
			mCityLayout.setVisibility(View.VISIBLE);
			mCityListView.setVisibility(View.VISIBLE);
			mAreaListView.setVisibility(View.GONE);
			break;

		/** 选择地区 */
		case R.id.choiceArea:
			// Areas are requested again on each tap; the list is shown now and refilled when the
			// reply arrives.
			getArea(mCityId);
			mAreaListView.setVisibility(View.VISIBLE);
			/**城市列表隐藏，区域列表显示 **/
			mCityLayout.setVisibility(View.GONE);
			break;

		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Items here are the letter strings from mCharater.
		String key = (String)parent.getItemAtPosition(position);
		
		// A letter with no city maps to null and does nothing; otherwise the city list scrolls so
		// the first city with that letter is at the top.
		if(mLetterPositions.get(key)!=null&&!mLetterPositions.get(key).equals(""))
			mCityListView.setSelection(mLetterPositions.get(key));
	}
	
	public class CharacterAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Always 26 rows, one per letter.
			return mCharater.length;
		}

		@Override
		public Object getItem(int position) {
			return mCharater[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, without reusing convertView.
			View view =LayoutInflater.from(mContext).inflate(R.layout.city_character, null);
			TextView cityCharacter =(TextView)view.findViewById(R.id.city_character);
			cityCharacter.setText(mCharater[position]);
			return view;
		}
		
	}
}

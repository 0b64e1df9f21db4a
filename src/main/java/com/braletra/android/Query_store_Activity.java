/*
 * Shows shops on a Baidu map and lets the user reach them. A location client feeds location
 * updates to MyLocationListenner, which centres the map on the first update (or on coordinates
 * passed in the Intent) and starts a Timer; finished map moves also start it. After about two
 * seconds the timer task turns the visible screen corners into coordinates, initData posts them to
 * shopbymap.php, and httpSuccess parses the returned stores into mMapArrayList for initOverlay to
 * draw as markers. Tapping a marker opens the showpop panel, from which the user enters the shop,
 * calls it, plans a walking, transit or driving route, or opens the external map app. Address
 * search runs a geocode and then a reverse geocode, drops a search marker and restarts the timer;
 * on a first visit all setup waits until the help image is touched.
 */
package com.braletra.android;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.BaiduMap.OnMapTouchListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.braletra.android.entity.HaHaJingProductEntity;
import com.braletra.android.entity.MapSotresEntity;
import com.braletra.android.listener.ZoomListener;
import com.braletra.android.other.MD5;
import com.braletra.android.util.AndroidUtil;
import com.braletra.android.util.GetUserIDUtil;
import com.braletra.android.util.SharedConfig;
import com.braletra.sqlite.util.DBDao;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class Query_store_Activity extends Base_Activity implements
		OnClickListener, OnTouchListener, OnGetGeoCoderResultListener,
		OnGetRoutePlanResultListener,OnGetPoiSearchResultListener,
		OnGetSuggestionResultListener,OnMapClickListener {
	private static final String TAG = "Query_store_Activity";

	/**
	 * Used only by startTimer's schedule call. Each run also sleeps one second, so the fetch on
	 * the second run lands about two seconds after startTimer.
	 */
	private static int delay = 0; // 无延迟
	private static int period = 1000; // 每1秒执行1次
	@SuppressWarnings("unused")
	private LinearLayout mBackLayout;
	/**
	 * True while the help images are in front; onCreate uses it to defer setup, and the location
	 * handler re-reads it before starting the fetch timer.
	 */
	private boolean mFirst = false;
	private ImageView mMapViewHelpImageView = null;
	private ImageView mMapViewHelpImageView2 = null;
	private MapView mMapView = null;
	/**
	 * Taken from mMapView in initViews; the location handler fetches it again if it is still null.
	 */
	private BaiduMap mBaiduMap;
	private Context mContext;
	private LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	private Marker mCurItem = null;
	OverlayOptions mOverlayAdd = null;
	GeoCoder geoCoderSearch = null;
	RoutePlanSearch routePlanSearch = null;
	private PoiSearch mPoiSearch = null;
	private SuggestionSearch mSuggestionSearch = null;
	
	private ImageView mWalking;
	private ImageView mDriving;
	private ImageView mBus;
	public LinearLayout mRouteLayout;//步行、公交、驾车布局
	public RelativeLayout mOtherMap;//跳转到第三方地图
	private UiSettings mUiSettings;
	
	/**
	 * Set together from a recentring location update: mStartPoint feeds the navigation page,
	 * mLocationPoint feeds route search and the external map link.
	 */
	private LatLng point = null;
	/**
	 * Position of the last tapped shop marker; showpop anchors the popup here.
	 */
	private LatLng popviewGeopoint = null;
	private LatLng mLocationPoint = null;
	private BDLocation mLastLocation;
	/**
	 * Destination for route search and navigation, unpacked from the tapped shop marker's title.
	 */
	private LatLng mEndPoint = null;
	private LatLng mStartPoint = null;
	private Button mSearchButton = null;
	private Button requestLocButton = null;
	private Button mMapStyleButton = null;
	private Button mListStyleButton = null;
	private Button mPoiSearchButton = null;
	private EditText mSearchCity = null;
	private EditText mSearchAreaEdit = null;
	private LinearLayout mHideViewLayout = null;
	private RelativeLayout mLayout;
	private TextView mStoreName;
	private TextView mIsVip;
	private TextView mIntoText;//进入订送和在线下单文字
	private ImageView mWalk = null;
	private ImageView mInto = null;
	/**
	 * The single shop popup inflated in initViews; showpop looks its children up again on each
	 * call.
	 */
	private View viewCache = null;
	private float mZoomLevel = 0;
	private String mCityCode = "";
	private String mCityName = "";//城市名称
	/**
	 * Markers currently drawn for shops; initOverlay removes and rebuilds them, and the marker
	 * click listener matches taps against this list by identity.
	 */
	private ArrayList<Marker> mItems = new ArrayList<Marker>();// 存marker的数组
	/**
	 * isFirstLoc makes the first location update recentre the map, and isRequest does the same for
	 * the next update after requestLocClick; all other periodic updates only move the location
	 * dot.
	 */
	boolean isRequest = false;
	boolean isFirstLoc = true;
	MyLocationData locData;
	InfoWindow mInfoWindow;
	// 所有商店地图信息
	private ArrayList<MapSotresEntity> mMapArrayList = new ArrayList<MapSotresEntity>();
	/**
	 * Cart conflict dialog; its buttons dismiss it through this field.
	 */
	private Dialog mAlertDialog = null;// 提示框
	private List<HaHaJingProductEntity> mListShoppingCarList = new ArrayList<HaHaJingProductEntity>();// 哈哈镜购物车
	private DBDao dao = null;
	/**
	 * Optional Intent extras. When both are non-empty, the first location update centres on them
	 * instead of the device, with baiduY as latitude and baiduX as longitude.
	 */
	private String mBaiduX = "";
	private String mBaiduY = "";
	private String mEndName = "";
	// 定时器
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;
	private boolean isPause = false;
	private boolean mFetchPending = false;
	/**
	 * Id of the last tapped shop, read when the popup's enter icon is pressed.
	 */
	private String mPrepareShopid = "";
	/**
	 * Non-empty when the caller passed fromStore; back then only finishes instead of opening
	 * TabHostActivity.
	 */
	private String mFromStore = "";

	/**
	 * mLastShopMarker is the last shop marker added. mSearchMarker is the geocoding search marker,
	 * whose click shows its address.
	 */
	Marker mLastShopMarker=null;
	Marker mSearchMarker=null;
	private TextView popupText =null;//弹出的popupText项

	/**
	 * Created with the instance and recycled in onDestroy; initOverlay picks one of the first
	 * three per store and the reverse geocode result uses the search icon.
	 */
	BitmapDescriptor mVipShopIcon =  BitmapDescriptorFactory.fromResource(R.drawable.iv1);//VIp店铺
	BitmapDescriptor mOnlineShopIcon =  BitmapDescriptorFactory.fromResource(R.drawable.wd1);//网店
	BitmapDescriptor mConsignmentShopIcon =  BitmapDescriptorFactory.fromResource(R.drawable.ds1);//代售店铺
	BitmapDescriptor mSearchMarkerIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);//绿色标签

	
	/**
	 * Decodes a raw resource as RGB_565, two bytes per pixel instead of four for ARGB_8888, so a
	 * 1080×1920 image takes about 4.1 MB rather than 8.3 MB. Used for the two first-visit help
	 * images.
	 */
	public  static Bitmap readBitMap(Context context, int resId){
	    BitmapFactory.Options opt = new BitmapFactory.Options();
	     opt.inPreferredConfig = Bitmap.Config.RGB_565;  
	     opt.inPurgeable = true;
	     opt.inInputShareable = true;
	     //获取资源图片
	     InputStream is = context.getResources().openRawResource(resId);
	     return BitmapFactory.decodeStream(is,null,opt);
	}
	/**
	 * MyLocationListenner 实现接口BDLocationListener
	 */
	public class MyLocationListenner implements BDLocationListener {

		/**
		 * Called for each location update; the client asks for one every 1000 ms. Each update
		 * moves the location dot, but only a recentring one records the start point, centres at
		 * zoom 16, reads the city code and name and may start the store fetch timer.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null || mMapView == null)
				return;
			if (mBaiduMap == null) {
				mBaiduMap = mMapView.getMap();
			}
			// Kept so the list screen can be opened at the latest position.
			mLastLocation=location;
			MyLocationData locData1 = new MyLocationData.Builder()
					.accuracy(location.getRadius()).direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude())
					.direction(location.getDirection()).build();
			mBaiduMap.setMyLocationData(locData1);
			if (isRequest || isFirstLoc) {
				point = new LatLng(location.getLatitude(),
						location.getLongitude());
				mStartPoint = point;
				mLocationPoint = point;
				// Example: extras baiduX=116.40 and baiduY=39.91 centre the map on latitude 39.91,
				// longitude 116.40 instead of the device, while the device position is still
				// stored as the start point.
				if(mBaiduX != null && mBaiduX.length() != 0 && mBaiduY != null && mBaiduY.length() != 0){
					LatLng point = new LatLng(Double.parseDouble(mBaiduY),Double.parseDouble(mBaiduX));  
					MapStatus mapStatus = new MapStatus.Builder().target(point).zoom(16).build();
					MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);  
					mBaiduMap.setMapStatus(mMapStatusUpdate);  
				}else{

					LatLng point = new LatLng(location.getLatitude(),
							location.getLongitude());
					MapStatus mapStatus = new MapStatus.Builder().target(point)
							.zoom(16).build();
					MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
							.newMapStatus(mapStatus);
					mBaiduMap.setMapStatus(mMapStatusUpdate);
				}
				// Cleared so the following periodic updates do not keep pulling the map back to
				// the user.
				isRequest = false;
				mCityCode = location.getCityCode();
				mCityName = location.getCity();
				// The timer, and with it the first store fetch, starts only when GetUserIDUtil
				// reports that this is not the first visit.
				mFirst = GetUserIDUtil.isFirstBaiduMapStoresShow(mContext);
				if (!mFirst) {
					startTimer();
				}
			}
			isFirstLoc = false;
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * Builds the whole map screen: finds views, limits gestures, wires geocoder and route search
	 * callbacks to this Activity, places the map at a default view, attaches the shop popup as a
	 * hidden map child and starts the location client. It must run before any handler that touches
	 * mBaiduMap, mMapView or the search objects; onCreate calls it on later visits and onTouch on
	 * a first visit.
	 */
	public void initViews() {
		mOtherMap = (RelativeLayout)findViewById(R.id.otherMap);
		mRouteLayout = (LinearLayout) findViewById(R.id.routeSearchLayout);
		mWalking = (ImageView) findViewById(R.id.walkingSearch);
		mDriving = (ImageView) findViewById(R.id.drivingSearch);
		mBus = (ImageView) findViewById(R.id.busSearch);
		
		mBackLayout = (LinearLayout) findViewById(R.id.backLayout);
		requestLocButton = (Button) findViewById(R.id.requestLocation);
		mSearchButton = (Button) findViewById(R.id.searchButton);
		mMapStyleButton = (Button) findViewById(R.id.mapStyle);
		mListStyleButton = (Button) findViewById(R.id.listStyle);
		mPoiSearchButton = (Button) findViewById(R.id.poiSearch);
		mSearchCity = (EditText) findViewById(R.id.searchCity);
		mSearchAreaEdit = (EditText) findViewById(R.id.searchAddress);
		mHideViewLayout = (LinearLayout) findViewById(R.id.hideView);
		mMapView = (MapView) findViewById(R.id.baidumap);
		mBaiduMap = mMapView.getMap();
		/**显示指南针，禁用俯视和旋转手势*/
		mUiSettings = mBaiduMap.getUiSettings();
		mUiSettings.setCompassEnabled(true);
		mUiSettings.setOverlookingGesturesEnabled(false);
		mUiSettings.setRotateGesturesEnabled(false);
		// 初始化地址编码实例
		geoCoderSearch = GeoCoder.newInstance();
		// 注册事件监听
		geoCoderSearch.setOnGetGeoCodeResultListener(this);
		// 初始化搜索模块，注册时间监听
		routePlanSearch = RoutePlanSearch.newInstance();
		routePlanSearch.setOnGetRoutePlanResultListener(this);
		//加入触屏监听
		mMapView.setOnTouchListener(new ZoomListener(mContext, this));
		mMapView.setClickable(true);
		/** 添加地图点击监听 */
		mBaiduMap.setOnMapClickListener(this);
		// 默认北京的经纬度
		LatLng beijing = new LatLng(39.963175, 116.400244);

		MapStatus mapStatus = new MapStatus.Builder().target(beijing).zoom(11)
				.build();
		/**
		 * MapStatusUpdate： 地图状态将要发生的变化 newMapStatus 修改地图状态
		 * */
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mapStatus);
		mBaiduMap.setMapStatus(mMapStatusUpdate);
		// 移除地图上的子控件并隐藏缩放按钮
		mMapView.removeViewAt(1);
		mMapView.showZoomControls(false);
		// One popup view serves every shop; showpop refills it and moves it to the tapped marker.
		viewCache = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popview, null);
		/**
		 * 布局参数 
		 * MapViewLayoutParams 自定义view到MapView上
		 * height width mode 
		 * ELayoutMode.mapMode模式添加的View是静止在图标上
		 */
		MapViewLayoutParams mapViewLayoutParams = new MapViewLayoutParams.Builder().height(ViewGroup.LayoutParams.WRAP_CONTENT).
				width(ViewGroup.LayoutParams.WRAP_CONTENT).align(32, 8)
				.position(beijing).layoutMode(MapViewLayoutParams.ELayoutMode.mapMode).build();
		// 添加view到MapView上
		mMapView.addView(viewCache, mapViewLayoutParams);
		// Hidden until a shop marker is tapped; showpop toggles it and onMapClick hides it.
		viewCache.setVisibility(View.GONE);

		mLocClient = new LocationClient(this);

		mLocClient.registerLocationListener(myListener);
		mBaiduMap.setMyLocationEnabled(true);

		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);

		// GPS on, coordinates in bd09ll to match the map, one update every 1000 ms, and address
		// data requested, which the location handler reads through getCity and getCityCode.
		LocationClientOption locationClientOption = new LocationClientOption();
		locationClientOption.setOpenGps(true);// 打开gps/** BD09ll百度经纬度坐标系 */
		locationClientOption.setCoorType("bd09ll");
		locationClientOption.setScanSpan(1000);
		locationClientOption.setAddrType("all");/** 设置需要地址信息 */
		locationClientOption.setIsNeedAddress(true);

		mLocClient.setLocOption(locationClientOption);
		mLocClient.start();
		// Every button routes to onClick, which dispatches on the view id.
		mPoiSearchButton.setOnClickListener(this);
		mListStyleButton.setOnClickListener(this);
		mMapStyleButton.setOnClickListener(this);
		requestLocButton.setOnClickListener(this);
		mSearchButton.setOnClickListener(this);
		mBackLayout.setOnClickListener(this);
		mOtherMap.setOnClickListener(this);
		mWalking.setOnClickListener(this);
		mDriving.setOnClickListener(this);
		mBus.setOnClickListener(this);
	}

	/**
	 * Reads the Intent extras first because the location handler depends on baiduX and baiduY. On
	 * a first visit only the help images are shown and the map stays unset; otherwise the map,
	 * cart DAO and status listener are set up at once.
	 */
	@SuppressLint("CutPasteId")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_store_activity);
		mFromStore = this.getIntent().getStringExtra("fromStore");
		mBaiduX = this.getIntent().getStringExtra("baiduX");
		mBaiduY = this.getIntent().getStringExtra("baiduY");
		mContext = this;
		mFirst = GetUserIDUtil.isFirstBaiduMapStoresShow(mContext);
		if(mFirst){
			//第一次进入加载图片
			mMapViewHelpImageView = (ImageView) findViewById(R.id.mapViewHelpImageView);
			mMapViewHelpImageView2 = (ImageView) findViewById(R.id.mapViewHelpImageView2);
			mMapViewHelpImageView.setImageBitmap(readBitMap(mContext, R.drawable.map_help1));
			mMapViewHelpImageView2.setImageBitmap(readBitMap(mContext, R.drawable.map_help2));
			mMapViewHelpImageView.setVisibility(View.VISIBLE);
			mMapViewHelpImageView2.setVisibility(View.VISIBLE);
			mMapViewHelpImageView.setOnTouchListener(this);
			mMapViewHelpImageView2.setOnTouchListener(this);
		}else{
			//添加button监听
			initViews();
			//初始化购物车
			dao = new DBDao(mContext);
			// Initial cart; the popup's enter icon reloads it before comparing shops.
			mListShoppingCarList = dao.find();
			initListener();
		}
	}
	/***
	 * 地图点击屏幕刷新数据监听
	 */
	private void initListener(){
		// A finished pan or zoom records the zoom level and starts the fetch timer, so the store
		// list follows the visible area.
		mMapView.setClickable(true);
		/** 添加地图点击监听 */
		mBaiduMap.setOnMapClickListener(this);
		mBaiduMap.setOnMapTouchListener(new OnMapTouchListener() {	
			public void onTouch(MotionEvent arg0) {
			}
		});
		//设置地图状态发生变化监听
		mBaiduMap.setOnMapStatusChangeListener(new OnMapStatusChangeListener() {

			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {
			}

			@Override
			public void onMapStatusChangeFinish(final MapStatus arg0) {
				mZoomLevel = mBaiduMap.getMapStatus().zoom;
				Log.d("Ajax", "onMapAnimationFinish   .....");
				// mFetchPending stays true until stopTimer or an "ok" response clears it. Further map
				// moves in that window do not restart the countdown. The fetch still reads the
				// viewport as it is when the timer fires.
				if(!mFetchPending){
					mFetchPending = true;
					startTimer();
				}
			}	

			@Override
			public void onMapStatusChange(MapStatus arg0) {


			}
		});
	}

	// initOverlay init 批量添加覆盖物
	public void initOverlay() {
		// Replaces all shop markers with ones built from mMapArrayList, then installs the marker
		// click listener. httpSuccess calls it after a non-empty reply; onTouch calls it on a
		// first visit while the list is still empty, so only the listener is installed.
		if (mItems.size() != 0) {
			for (Marker marker : mItems) {
				marker.remove();
			}
			mItems.clear();
		}
		// With 50 or more stores, entries are removed from index 1 until fewer than 50 remain; 120
		// stores leave 49, the first one plus the last 48.
		int length = mMapArrayList.size();
		if (length >= 50) {
			for (int i = 0; i < length; i--) {
				if (mMapArrayList.size() < 50) {
					break;
				}
				mMapArrayList.remove(mMapArrayList.get(1));
				Log.d("Ajax", mMapArrayList.size() + "");
				i++;
			}
		}
		for (MapSotresEntity entity : mMapArrayList) {
			// A non-numeric coordinate throws NumberFormatException here; httpSuccess, which calls
			// this method inside its try, only logs it, and the rest of the stores are not drawn.
			double lon = Double.parseDouble(entity.getBaidux());
			double lat = Double.parseDouble(entity.getBaiduy());
			Log.e("YM", "=======storeInformation1"+entity.getBaidux()+","+entity.getBaiduy());
			LatLng point = new LatLng(lat, lon);
			// The marker title carries the store as seven '&'-joined fields: phone, name, id,
			// isvip, longitude, latitude, type, e.g. "0100&Shop&7&0&116.4&39.9&1". The click
			// listener splits it back by position, so this holds only while no field contains '&'.
			String storeInformation = entity.getPhone() +"&"+ entity.getName()+"&"+entity.getId()+"&"+entity.getIsvip()+"&"+lon+ "&"+lat+"&"+entity.getType();
			Log.e("YM", "=======storeInformation="+storeInformation);
			OverlayOptions item = null;
			// VIP wins over type: isvip "1" gets the VIP icon whatever the type; otherwise type
			// "0" is an online shop and any other type a consignment shop.
			if(entity.getIsvip().equals("1")){
				item = new MarkerOptions().position(point).icon(mVipShopIcon);
			}else{
				if(entity.getType().equals("0")){
					item = new MarkerOptions().position(point).icon(mOnlineShopIcon);
				}else{
					item = new MarkerOptions().position(point).icon(mConsignmentShopIcon);
				}
			}
			// addOverlay returns the overlay it created, which for MarkerOptions is a Marker, as
			// the cast relies on.
			mLastShopMarker = (Marker) mBaiduMap.addOverlay(item);
			mLastShopMarker.setTitle(storeInformation);
			mItems.add(mLastShopMarker);
		}
		// Set on every call, replacing whatever marker listener came before. A route result later
		// installs its route overlay as the listener instead, and shop taps reach this one again
		// only after the next initOverlay.
		mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {
			/**
			 * 地图 Marker 覆盖物点击事件监听函数
			 * 
			 * @param marker
			 *            被点击的 marker
			 */
			public boolean onMarkerClick(Marker marker) {
				// 获取marker坐标点
				if(marker == mSearchMarker){
					// The search marker shows its reverse-geocoded address in an InfoWindow with a
					// y offset of -47; tapping the text closes it.
					LatLng latLng = marker.getPosition();
					popupText = new TextView(mContext);
					popupText.setBackgroundResource(R.drawable.popu1);
					popupText.setTextColor(Color.BLACK);
					popupText.setText(marker.getTitle());
					popupText.setOnClickListener(new OnClickListener() {
												
						@Override
						public void onClick(View arg0) {
							mBaiduMap.hideInfoWindow();
						}
					});
					mBaiduMap.showInfoWindow(new InfoWindow(popupText, latLng, -47));
				}
				// A shop marker is found by identity in mItems; a hit unpacks its title into the
				// end point, name and shop id used by the popup, navigation and route icons.
				for (Marker shopMarker : mItems) {
					if (marker == shopMarker) {
						popviewGeopoint = marker.getPosition();
						mCurItem = marker;
						String[] storeInfo = mCurItem.getTitle().split("&");
						String phone = storeInfo[0];//商店电话
						String name = storeInfo[1];//商店名称
						mEndName = name;
						mPrepareShopid = storeInfo[2];
						String isVip = storeInfo[3];
						double lon = Double.parseDouble(storeInfo[4]);
						double lat = Double.parseDouble(storeInfo[5]);
						// storeInfo[4] holds longitude and storeInfo[5] latitude; LatLng takes
						// latitude first.
						mEndPoint = new LatLng(lat, lon);		
						String type = storeInfo[6];
						showpop(type, name, phone,mEndPoint,isVip);
					}
				}
				return true;
			}
		});
	}

	/**
	 * Refills the shared popup for one store and toggles it. Type "0" makes an online-shop panel
	 * whose icon opens the shop; any other type makes a consignment panel whose icon dials the
	 * store. The walk icon reveals the route and external map controls. Listeners are replaced on
	 * each call, so they act on the last tapped store.
	 */
	public void showpop(String type, final String name,final String phoneNumber,final LatLng endPoint,String isVip) {
		mWalk = (ImageView) viewCache.findViewById(R.id.walk);
		mInto = (ImageView) viewCache.findViewById(R.id.into);
		mIsVip = (TextView) viewCache.findViewById(R.id.isVip);
		mStoreName = (TextView) viewCache.findViewById(R.id.storeName);
		mIntoText = (TextView) viewCache.findViewById(R.id.intoText);
		mLayout = (RelativeLayout) viewCache.findViewById(R.id.layout);
		if (type.equals("0")) {
			mLayout.setBackgroundResource(R.drawable.wddt);
			mInto.setImageResource(R.drawable.wd);
			if(isVip.equals("0")){
				mIsVip.setText("网店-支持配送");
			}else{
				mIsVip.setText("VIP网店-支持配送,货品齐全");
			}
			mIntoText.setText("点击右侧图标进入本店");
			mStoreName.setTextColor(Color.rgb(251, 151, 2));
			mIsVip.setTextColor(Color.WHITE);
			mIntoText.setTextColor(Color.WHITE);
			mInto.setOnClickListener(new OnClickListener() {	
				@Override
				public void onClick(View v) {
					// The cart is reloaded on each tap and counted as belonging to the shop of its
					// first item. An empty cart or one from the same shop opens the shop directly;
					// a cart from another shop asks first, and confirming deletes every cart row
					// before the new shop opens.
					mListShoppingCarList = dao.find();
					if (mListShoppingCarList.size() == 0) {
						Intent intent = new Intent(Query_store_Activity.this,Convenience_Store_Activity.class);
						intent.putExtra("shopid", mPrepareShopid);
						startActivity(intent);
					} else{
						if(mListShoppingCarList.get(0).getShopid().equals(mPrepareShopid)){
							Intent intent = new Intent(Query_store_Activity.this, Convenience_Store_Activity.class);
							intent.putExtra("shopid", mListShoppingCarList.get(0).getShopid());
							startActivity(intent);
						}else{
							mAlertDialog = new AlertDialog.Builder(mContext)
							.setTitle("请您先结算")
							.setMessage("进入其他店铺将清空购物车？")
							.setPositiveButton("进入",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									mAlertDialog.dismiss();
									dao.deleteAll();
									Intent intent = new Intent(Query_store_Activity.this, Convenience_Store_Activity.class);
									intent.putExtra("shopid", mPrepareShopid);
									Log.d("shopid", "地图："+mPrepareShopid);
									startActivity(intent);
								}
							})
							.setNegativeButton("取消",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									
									mAlertDialog.dismiss();
								}
							}).create();
							mAlertDialog.show();							
						}
					}
				}
			});
		} else {
			mLayout.setBackgroundResource(R.drawable.dsdt);
			mInto.setImageResource(R.drawable.dh);
			mIsVip.setText("代售-不支持配送,请直接到店购买");
			mIsVip.setTextColor(Color.rgb(0, 0, 0));
			mIntoText.setText("点击右侧图标直接联系本店");
			mStoreName.setTextColor(Color.BLACK);
			mIsVip.setTextColor(Color.rgb(52, 48, 52));
			mIntoText.setTextColor(Color.rgb(52, 48, 52));
			mInto.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// A null or empty phone only shows a toast.
					if (TextUtils.isEmpty(phoneNumber)) {
						AndroidUtil.showToast(Query_store_Activity.this, "电话号码不能为空!");
					} else {
						// ACTION_CALL dials straight away instead of showing the dialer, and needs
						// the CALL_PHONE permission.
						Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + phoneNumber));
						startActivity(intent);
					}
				}
			});
			
		}
		mWalk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mRouteLayout.setVisibility(View.VISIBLE);//步行、公交、驾车
				mOtherMap.setVisibility(View.VISIBLE);//第三方地图
			}
		});
		mStoreName.setText(name);
		// ELayoutMode.mapMode模式添加的View是静止在图标上 in MapViewLayoutParams
		// MapViewLayoutParams 更新MapView上的view布局
		MapViewLayoutParams mapViewLayoutParams = new MapViewLayoutParams.Builder().height(ViewGroup.LayoutParams.WRAP_CONTENT)
				.width(ViewGroup.LayoutParams.WRAP_CONTENT)
				.align(32, 16)
				.position(popviewGeopoint).layoutMode(MapViewLayoutParams.ELayoutMode.mapMode).build();
		mMapView.updateViewLayout(viewCache, mapViewLayoutParams);
		// The popup flips visibility: hidden opens, visible closes, even when the tap is on a
		// different store, so that store then needs a second tap.
		if (viewCache.getVisibility() == View.GONE) {
			viewCache.setVisibility(View.VISIBLE);
		} else {
			viewCache.setVisibility(View.GONE);
		}
	}
	//百度map
	public void startNavi(View view) {

		  // 构建 导航参数
        NaviParaOption para = new NaviParaOption();
        // Opens the web navigation page from mStartPoint to mEndPoint; if
        // BaiduMapAppNotSupportNaviException is thrown, a dialog offers app navigation with the
        // same points. Both come from fields, so a location update and a tapped shop must come
        // first.
        para.startName("从这里开始");
        para.endName("到这里结束");
                 para.startPoint(mStartPoint);
                 para.endPoint(mEndPoint);
      
    try {    
                 BaiduMapNavigation.openWebBaiduMapNavi(para, this);
         } catch (BaiduMapAppNotSupportNaviException e) {
                 e.printStackTrace();
                 AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("您尚未安装百度地图app或app版本过低，点击确认安装？");
                 builder.setTitle("提示");
                 builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                         @Override
                         public void onClick(DialogInterface dialog, int which) {
                                 dialog.dismiss();
                                 BaiduMapNavigation.openBaiduMapNavi(para, Query_store_Activity.this);
                             }
                     });
                  builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                          @Override
                          public void onClick(DialogInterface dialog, int which) {
                                  dialog.dismiss();
                               }
                     });
                 builder
                 .create()
               .show();
         }
    }

	/**
	 * Removes the previous route overlay, then starts one asynchronous search from the current
	 * location to endPoint, chosen by which icon was tapped; a view matching none of the three
	 * starts nothing. Transit also needs mCityName, taken from the last recentring update or the
	 * city typed into the search form.
	 */
	public void searchRoute(LatLng endPoint,View view) {
		//步行 公交车 驾车路线搜索
		if (routeOverlay != null) {
			routeOverlay.removeFromMap();
		}
		// 设置起终点信息
		PlanNode stNode = PlanNode.withLocation(mLocationPoint);
		PlanNode enNode = PlanNode.withLocation(endPoint);
		if (mWalking.equals(view)) {
			// 步行路线规划
			routePlanSearch.walkingSearch((new WalkingRoutePlanOption()).from(stNode).to(enNode));
		} else if (mBus.equals(view)) {
			// 公交路线规划
			routePlanSearch.transitSearch((new TransitRoutePlanOption()).from(stNode).city(mCityName).to(enNode));
		} else if(mDriving.equals(view)) {
			// 驾车路线规划
			routePlanSearch.drivingSearch((new DrivingRoutePlanOption()).from(stNode).to(enNode));
		}
	}

	/**
	 * Results come back in onGetGeoCodeResult, which chains into a reverse geocode.
	 */
	public void searchAddress() {
		// 按城市和地址发起地理编码查询
		geoCoderSearch.geocode(new GeoCodeOption().city(mCityName).address(
				mSearchAreaEdit.getText().toString()));
	}

	/**
	 * Stops any pending fetch and marks the next location update as recentring; the handler then
	 * centres, refreshes city data and restarts the timer.
	 */
	public void requestLocClick() {
		stopTimer();
		isRequest = true;
		mLocClient.requestLocation();
		Toast.makeText(this, "正在定位……", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Runs on the timer's thread. Screen point (0, height) is the bottom-left corner and (width,
	 * 0) the top-right, e.g. Point(0,1920) and Point(1080,0) on a 1080×1920 view; projecting both
	 * gives the south-west and north-east bounds. Any exception is logged and this round's fetch
	 * is skipped.
	 */
	public void getTheLatitudeAndLongitude(String cityCode) {
		try {
			LatLng pointLeft = mBaiduMap
					.getProjection()
					.fromScreenLocation(
							new Point(0, mMapView.getHeight()));
			LatLng pointRight = mBaiduMap.getProjection().fromScreenLocation(
					new Point(mMapView.getWidth(), 0));
			double right_Latitude = pointRight.latitude;// 右上纬度
			double right_Longitude = pointRight.longitude;// 右上经度
			double left_Latitude = pointLeft.latitude;// 左下纬度
			double left_Longitude = pointLeft.longitude;// 左下经度
			Log.d("Ajax", "左下经度：" + left_Longitude + "  左下纬度" + left_Latitude
					+ "  右上经度" + right_Longitude + "  右下纬度" + right_Latitude);
			mMapView.getTop();
			// Order is SW longitude, SW latitude, NE longitude, NE latitude, matching initData's
			// parameters.
			initData(String.valueOf(left_Longitude),
					String.valueOf(left_Latitude), String.valueOf(right_Longitude),
					String.valueOf(right_Latitude));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.backLayout:
			// A non-empty fromStore means finishing returns to the caller; otherwise the tab host
			// opens before this screen finishes.
			if (mFromStore != null&& mFromStore.length() != 0) {
				finish();
			} else {
				Intent intent = new Intent(this, TabHostActivity.class);
				startActivity(intent);
				finish();
			}
			break;
		case R.id.back:
			finish();
		case R.id.searchButton:
			// Stopping the timer keeps a fetch from firing while the search form is toggled.
			stopTimer();
			if (mHideViewLayout.getVisibility() == View.GONE) {
				mHideViewLayout.setVisibility(View.VISIBLE);
			} else {
				mHideViewLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.walkingSearch:
			//发起路线搜索 传入终点
			searchRoute(mEndPoint, view);	
			break;
		case R.id.busSearch:
			searchRoute(mEndPoint, view);	
			break;
		case R.id.drivingSearch:
			searchRoute(mEndPoint, view);	
			break;
		case R.id.poiSearch:
			// The typed city replaces the one from the location update, also for later transit
			// searches; both fields are cleared after the search starts.
			mCityName = mSearchCity.getText().toString();
			searchAddress();
			mHideViewLayout.setVisibility(View.GONE);
			mSearchAreaEdit.setText("");
			mSearchCity.setText("");
			break;
		case R.id.requestLocation:
			mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
					LocationMode.NORMAL, true, null));
			requestLocClick();
			break;
		case R.id.listStyle:
			mMapStyleButton.setBackgroundResource(R.drawable.dpcx_0001_dq_h);// 地图按钮背景
			mListStyleButton.setBackgroundResource(R.drawable.dpcx_0003_lb);// 列表按钮背景
			Intent intent = new Intent();
			intent.setClass(this, Query_Store_Listing_Activity.class);
			// Passes the city code from the last recentring update; this screen finishes after
			// starting the list screen.
			intent.putExtra("citycode", mCityCode);
			// Passes the last received fix, if one has come yet, not the map centre, to the list view.
			if (mLastLocation != null) {
				intent.putExtra("baidux",String.valueOf(mLastLocation.getLongitude()));
				intent.putExtra("baiduy" , String.valueOf(mLastLocation.getLatitude()));
			}
			startActivity(intent);
			finish();
			break;
		case R.id.otherMap:
					// Starts the in-library navigation first, then also tries the external map
					// app's driving directions through an intent URI built from mLocationPoint,
					// the shop and mCityName; a parse or launch failure is only logged. Both
					// points must be set before this runs.
					startNavi(view);
					double la = mLocationPoint.latitude;
					double lo = mLocationPoint.longitude;
					double laEnd = mEndPoint.latitude;
					double loEnd = mEndPoint.longitude;
					Log.d(TAG, "la:   " +la+"    lo:   "+lo);
					try {
						Intent loIntent = Intent.getIntent("intent://map/direction?" +
								"origin=latlng:"+la+","+lo+"|name:我的位置" +//起点纬度 经度
								"&destination=latlng:"+laEnd+","+loEnd+"|name:"+mEndName+//终点纬度 经度
								"&mode=driving" +//导航路线方式
								"&region="+mCityName +
								"&src=yourCompanyName|yourAppName" +
								"#Intent;" +
								"scheme=bdapp;" +
								"package=com.baidu.BaiduMap;" +
								"end");
						startActivity(loIntent);
					} catch (Exception e) {
						e.printStackTrace();
					}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		// MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
		if (mMapView != null) {
			mMapView.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		// MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
		if (mMapView != null) {
			mMapView.onResume();
		}
		super.onResume();
	}

	/**
	 * Releases what initViews created; each null check covers a first visit left before the help
	 * image was touched, when those objects were never made. The four icons exist from
	 * construction and are recycled without a check, and stopTimer cancels a fetch still counting
	 * down.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("Ajax", "destory");
		if (mLocClient != null) {
			mLocClient.stop();
			mBaiduMap.setMyLocationEnabled(false);
		}
		if (mMapView != null) {
			mMapView.onDestroy();
		}
		if (geoCoderSearch != null) {
			geoCoderSearch.destroy();
			routePlanSearch.destroy();
		}
		mVipShopIcon.recycle();
		mOnlineShopIcon.recycle();
		mConsignmentShopIcon.recycle();
		mSearchMarkerIcon.recycle();
		stopTimer();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Back mirrors the back layout: with fromStore it finishes and consumes the key; otherwise it
	 * opens the tab host, finishes, and still passes the key to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mFromStore != null && mFromStore.length() != 0) {
				finish();
				return true;
			} else {
				Intent intent = new Intent(this, TabHostActivity.class);
				startActivity(intent);
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Touching the first help image (its down event) performs the setup that onCreate skipped on a
	 * first visit. Both help images are shown, but only this one triggers setup. Returning true
	 * consumes every touch on either image.
	 */
	@SuppressWarnings("unused")
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (view.getId()) {
		case R.id.mapViewHelpImageView:
			// Only the down event runs setup, so the move and up events of the same touch do not
			// repeat it.
			if (event.getAction() != MotionEvent.ACTION_DOWN) {
				break;
			}
			mMapViewHelpImageView.setVisibility(View.GONE);
			// The same setup onCreate runs on later visits, except that initOverlay installs the
			// marker listener early with an empty store list and the status listener below is set
			// inline.
			initViews();
			dao = new DBDao(mContext);
			mListShoppingCarList = dao.find();
			initOverlay();
			mMapView.showZoomControls(false);
			mBaiduMap.setOnMapStatusChangeListener(new OnMapStatusChangeListener() {

				@Override
				public void onMapStatusChangeStart(MapStatus arg0) {
				}

				@Override
				public void onMapStatusChangeFinish(final MapStatus arg0) {
					mZoomLevel = mBaiduMap.getMapStatus().zoom;
					Log.d("Ajax", "onMapAnimationFinish   .....");
					if(!mFetchPending){
						mFetchPending = true;
						startTimer();
					}
				}	

				@Override
				public void onMapStatusChange(MapStatus arg0) {
				}
			});
			// commit writes BaiduMapFirst=false to the shared config synchronously.
			SharedPreferences shared = new SharedConfig(this).GetConfig();
			SharedPreferences.Editor editor = shared.edit();
			editor.putBoolean("BaiduMapFirst", false);
			editor.commit();
			// mCityName takes the city field's text here; the first location update after setup
			// overwrites it.
			mCityName = mSearchCity.getText().toString();
			break;
		case R.id.mapViewHelpImageView2:
			mMapViewHelpImageView2.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Posts the visible bounds to shopbymap.php through the inherited httpConnector. vcode wraps
	 * one outer MD5.md5 call around the concatenation of SW longitude, md5 of SW latitude, NE
	 * longitude, md5 of NE latitude and md5 of the inherited source value; the same strings go out
	 * as plain parameters.
	 */
	public void initData(String left_Longitude, String left_Latitude, String right_Longitude, String right_Latitude) {
		Log.d(TAG, "左下经度：" + left_Longitude + "  左下纬度" + left_Latitude
				+ "  右上经度" + right_Longitude + "  右下纬度" + right_Latitude);
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		String vcode = MD5.md5(left_Longitude + MD5.md5(left_Latitude)
				+ right_Longitude + MD5.md5(right_Latitude) + MD5.md5(source));
		params.add(new BasicNameValuePair("baiduswx", left_Longitude));
		params.add(new BasicNameValuePair("baiduswy", left_Latitude));
		params.add(new BasicNameValuePair("baidunex", right_Longitude));
		params.add(new BasicNameValuePair("baiduney", right_Latitude));
		params.add(new BasicNameValuePair("source", source));
		params.add(new BasicNameValuePair("vcode", vcode));
		httpConnector.call("shopbymap.php", params);
	}

	/**
	 * Handles the shopbymap.php reply. With status "ok" and a non-empty rs array the store list is
	 * replaced and redrawn; an empty array shows a toast and keeps the current markers; any other
	 * status shows the server's msg. Bad JSON or a missing field lands in the catch, which only
	 * logs.
	 */
	@Override
	public void httpSuccess(String method, Object obj) {
		super.httpSuccess(method, obj);
		Log.d(TAG, "httpSuccess");
		try {
			Log.e(TAG, "httpSuccess====" + obj);
			// obj must be the reply body as a String; anything else throws ClassCastException into
			// the catch.
			JSONObject info = new JSONObject((String) obj);
			if (info.getString("status").equals("ok")) {
				// Each rs entry needs id, name, type, phone, baidux, baiduy, isvip and isfree; the
				// list is cleared before parsing, so a bad entry mid-array leaves it partly filled
				// and not redrawn.
				JSONArray dataArray = info.getJSONArray("rs");
				if (dataArray.length() != 0) {
					mMapArrayList.clear();
					for (int i = 0; i < dataArray.length(); i++) {
						JSONObject dataobj = dataArray.getJSONObject(i);
						MapSotresEntity entity = new MapSotresEntity();
						entity.setId(dataobj.getString("id"));// 编号
						entity.setName(dataobj.getString("name"));// 名称
						entity.setType(dataobj.getString("type"));// 类型
						entity.setPhone(dataobj.getString("phone"));// 电话
						entity.setBaidux(dataobj.getString("baidux"));// 经度
						entity.setBaiduy(dataobj.getString("baiduy"));// 纬度
						entity.setIsvip(dataobj.getString("isvip"));// 是否vip
						entity.setIsfree(dataobj.getString("isfree"));
						mMapArrayList.add(entity);
						Log.d(TAG, "商店名称： " + entity.getName());
					}
					initOverlay();

				} else {
					AndroidUtil.showToast(this, "附近没有哈哈镜的店铺");
				}
				// Cleared only on an "ok" reply; other replies and exceptions leave it unchanged.
				mFetchPending = false;
			} else {
				AndroidUtil.showToast(mContext, info.getString("msg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Begins with stopTimer, so any countdown in progress is dropped and count restarts at zero.
	 * Schedules a fresh task at delay 0 with a 1000 ms period; each run sleeps one second, longer
	 * while isPause is true, and bumps count. The second run, about two seconds after the call,
	 * fetches stores for the current viewport on the timer thread and stops the timer.
	 */
	private void startTimer() {
		stopTimer();
		if (mTimer == null) {
			mTimer = new Timer();
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
		}
		if (mTimerTask == null) {
			mTimerTask = new TimerTask() {

				@Override
				public void run() {
					while (true) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
						}
						if (!isPause) {
							break;
						}
					}
					// count is shared with stopTimer, which also runs on the UI thread; reaching 2
					// resets it and triggers one fetch.
					count++;
					if (count == 2) {
						count = 0;
						Log.d(TAG, "count:   " + count);
						getTheLatitudeAndLongitude(mCityCode);
						stopTimer();
					}

				}
			};
		}

		if (mTimer != null && mTimerTask != null) {
			mTimer.schedule(mTimerTask, delay, period);
		}
	}

	/**
	 * Called from the UI thread and from inside the timer task. Both objects are dropped because a
	 * cancelled Timer cannot be scheduled again, so the next startTimer builds new ones.
	 */
	public void stopTimer() {
		Log.d(TAG, "stopTimer");
		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}

		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}

		// Clearing mFetchPending lets the next finished map move start a timer again. Resetting count
		// means a restarted timer always waits the full two runs.
		mFetchPending = false;
		count = 0;
	}

	/**
	 * Runs completed by the current timer task; see startTimer.
	 */
	int count = 0;

	/**
	 * First half of address search: a found location is not marked directly but sent to
	 * reverseGeoCode, whose result supplies the address used as the marker title. A null result or
	 * any error shows a toast and ends the chain.
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		if (result != null
				&& result.error == SearchResult.ERRORNO.NO_ERROR) {
			//获取经纬度
			String strInfo = String.format("纬度：%f 经度：%f",
					result.getLocation().latitude, result.getLocation().longitude);
			Log.e("YM", "======"+result.getAddress()+","+strInfo);
			
			ReverseGeoCodeOption reverseGeo = new ReverseGeoCodeOption().location(result.getLocation());
			geoCoderSearch.reverseGeoCode(reverseGeo);
		} else {
			Toast.makeText(Query_store_Activity.this, "抱歉，未能找到结果",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Second half: clears every overlay, including shop markers and any route, places the search
	 * marker titled with the address, zooms to 16, centres on it and starts the timer so shops
	 * around the new view are fetched.
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result != null
				&& result.error == SearchResult.ERRORNO.NO_ERROR) {
			mBaiduMap.clear();
			OverlayOptions ooA = new MarkerOptions().position(result.getLocation()).icon(mSearchMarkerIcon);
			mSearchMarker = (Marker) mBaiduMap.addOverlay(ooA);
			mSearchMarker.setTitle(result.getAddress());
			MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(16.0f);  
			mBaiduMap.setMapStatus(msu);
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));  
			startTimer();
		} else {
			Toast.makeText(Query_store_Activity.this, "抱歉，未能找到结果",
					Toast.LENGTH_LONG).show();
		}		
	}
	
	/**
	 * Draws the first returned driving route; any error toasts and returns. The overlay becomes
	 * routeOverlay, which the next searchRoute removes, and the map's marker listener until
	 * initOverlay sets the shop listener again.
	 */
	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(Query_store_Activity.this, "抱歉，未找到结果",
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// 起终点或途经点地址有岐义
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			nodeIndex = -1;
			DrivingRouteOverlay overlay = new DrivingRouteOverlay(mBaiduMap);
			mBaiduMap.setOnMarkerClickListener(overlay);
			routeOverlay = overlay;
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();
		}
	}
	/**
	 * Same handling as the driving result, drawing the first transit route line.
	 */
	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(Query_store_Activity.this, "抱歉，未找到结果",
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// 起终点或途经点地址有岐义
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			nodeIndex = -1;
			TransitRouteOverlay overlay = new TransitRouteOverlay(mBaiduMap);
			mBaiduMap.setOnMarkerClickListener(overlay);
			routeOverlay = overlay;
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();
		}
		
	}
	/**
	 * Same as the other route results, and also keeps the first route line in route for nodeClick.
	 */
	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(Query_store_Activity.this, "抱歉，未找到结果",
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// 起终点或途经点地址有岐义
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			nodeIndex = -1;
			route = result.getRouteLines().get(0);
			WalkingRouteOverlay overlay = new WalkingRouteOverlay(mBaiduMap);
			mBaiduMap.setOnMarkerClickListener(overlay);
			routeOverlay = overlay;
			overlay.setData(result.getRouteLines().get(0));/** 直接显示步行的默认数据 */
			overlay.addToMap();
			overlay.zoomToSpan();
		}
		
	}
	@Override
	public void onGetPoiDetailResult(PoiDetailResult arg0) {
		
	}
	@Override
	public void onGetPoiResult(PoiResult arg0) {
		
	}
	@Override
	public void onGetSuggestionResult(SuggestionResult arg0) {
		
	}
	/**
	 * nodeIndex and route hold the step-browsing state that the route callbacks reset and
	 * nodeClick reads.
	 */
	int nodeIndex = -1;// 节点索引,供浏览节点时使用
	RouteLine route = null;
	/**
	 * Last drawn route overlay; searchRoute removes it before starting a new search.
	 */
	OverlayManager routeOverlay = null;
	/***
	 * 跳转下一个节点
	 */
	public void nodeClick() {
		// Returns early when no route or steps are stored, nodeIndex is -1, or it already sits on
		// the last step. Steps may be driving, walking or transit, told apart with instanceof;
		// each gives an entrance location and instruction text.
		if (route == null || route.getAllStep() == null
				|| nodeIndex == -1|| nodeIndex >= route.getAllStep().size() - 1) {
			return;
		}
		nodeIndex++;
		if (nodeIndex  > 0) {
			nodeIndex--;
			LatLng nodeLocation = null;
			String nodeTitle = null;
			Object step = route.getAllStep().get(nodeIndex);
			// 路线分为驾车 行走 公交
			if (step instanceof DrivingRouteLine.DrivingStep) {
				// 驾车
				nodeLocation = ((DrivingRouteLine.DrivingStep) step).getEntrance().getLocation();
				nodeTitle = ((DrivingRouteLine.DrivingStep) step).getInstructions();
			} else if (step instanceof WalkingRouteLine.WalkingStep) {
				// 行走
				nodeLocation = ((WalkingRouteLine.WalkingStep) step).getEntrance().getLocation();
				nodeTitle = ((WalkingRouteLine.WalkingStep) step).getInstructions();
			} else if (step instanceof TransitRouteLine.TransitStep) {
				nodeLocation = ((TransitRouteLine.TransitStep) step).getEntrance().getLocation();
				nodeTitle = ((TransitRouteLine.TransitStep) step).getInstructions();
			}
			// A step of none of the three kinds leaves both values null and nothing is shown.
			if (nodeLocation != null && nodeTitle != null) {
				// 移动到指定坐标
				mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(nodeLocation));
				// 使用 toast提示 nodeTitle
				if (toast ==  null) {
					toast = new Toast(this);
				}
				toast.setText(nodeTitle);
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.show();
			}
		}
	}
	
	/**
	 * Reused by nodeClick so each new instruction goes into the same toast.
	 */
	private Toast toast = null;
	/**
	 * 对地图事件的消息响应接口
	 */
	@Override
	public void onMapClick(LatLng arg0) {
		//如果显示了出行方式和商店弹窗，点击地图时隐藏
		if(mRouteLayout.getVisibility() == View.VISIBLE){
			// A map tap hides the route mode bar and the shop popup; the external map button shown
			// with them stays visible.
			mRouteLayout.setVisibility(View.GONE);
		}
		if(viewCache != null && viewCache.getVisibility() == View.VISIBLE){
			viewCache.setVisibility(View.GONE);
		}
	}
	/**
	 * 对地图内Poi的消息响应接口
	 */
	@Override
	public boolean onMapPoiClick(MapPoi arg0) {
		return false;
	
	}
}

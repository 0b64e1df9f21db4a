/*
 * Shows the user's profile screen. onCreate reads the user id: "-1" shows the sign-in panel, and
 * any other id shows the profile panel and requests user_info.php, whose reply in httpSuccess
 * fills in the name, level, score and avatar and stores the id and mobile. onClick sends each menu
 * row to its screen, most of them behind isLogin, and logout clears the local cart table and
 * stores "-1" as the user id. Changing the avatar runs choicHead, then camera or gallery, then
 * crop, with onActivityResult dispatching on the request code until upLoading posts the file
 * through uploadMethod.
 */
package com.braletra.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.util.MD5Util;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mechat.mechatlibrary.MCClient;
import com.mechat.mechatlibrary.MCOnlineConfig;
import com.mechat.mechatlibrary.MCOptions;
import com.mechat.mechatlibrary.MCUserConfig;
import com.braletra.android.entity.UserEntity;
import com.braletra.android.other.App;
import com.braletra.android.other.MD5;
import com.braletra.android.util.AndroidUtil;
import com.braletra.android.util.BitmapUtil;
import com.braletra.android.util.GetUserIDUtil;
import com.braletra.android.util.RoundConnerImageView;
import com.braletra.sqlite.util.DBDao;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so initView can register this activity on every clickable row,
 * and onClick tells them apart by view id.
 */
public class My_Activity extends Base_Activity implements View.OnClickListener {
	private LinearLayout layout_my_activity_no_login,layout_my_activity_logined;// 整个用户信息的layout
	private RelativeLayout layout_my_information,layout_my_address,layout_my_indent;// 用户资料,地址管理,我的订单
	private RelativeLayout layout_my_shopping_cart,layout_my_favorable,layout_my_subscribe;// 购物车,优惠券,我的收藏
	private RelativeLayout layout_my_friends,layout_my_kefu,layout_my_copyright,layout_cancle,layout_my_help;// 好友分享,客服,关于,用户退出,帮助中心
	private RoundConnerImageView mPictureImageView;// 用户头像ImageView
	private TextView mUserNameTextView;// 用户名TextView
	private TextView mLevelTextView;// 等级TextView
	private TextView mScoreTextView;// 积分TextView
	private TextView text_my_login;// 登录TextView		
	private ImageLoader imageLoader; 
	private DisplayImageOptions options;
	private Bitmap mBitmap;
	private Context mContext;
	/**
	 * Time in milliseconds of the last back press that showed the exit toast. It starts at 0, so
	 * the first press always shows the toast.
	 */
	private long mExitTime;
	/**
	 * Kept in a field so the dialog's own button listeners can dismiss it.
	 */
	private AlertDialog mDialog;
	
	/**
	 * Logout confirmation dialog, kept in a field for the same reason as mDialog.
	 */
	private AlertDialog mAlertDialog;// 弹出Dialog
	
	/**
	 * Sent as the "tag" extra when opening the subscribe screen.
	 */
	private String mTag = "my";//上一个页面标签
	
	// 选取拍照或图库的请求码
	private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
	/**
	 * onActivityResult uses these codes to tell which step finished: camera (1) and gallery (2)
	 * lead to crop, and crop (3) leads to the upload.
	 */
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private static final int PHOTO_REQUEST_CUT = 3;// 裁剪
	private static final String TAG = "My_Activity";
	/**
	 * Name of the file in the external storage root where the camera is asked to write, and whose
	 * path is later uploaded.
	 */
	private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
	/**
	 * Rebuilt on every onActivityResult and deleted only after the server reports a successful
	 * upload.
	 */
	private File tempFile;
	private final String IMAGE_TYPE = "image/*";
	private DBDao dao;
	/**
	 * Filled only from a successful user_info.php reply, so they stay null until that reply
	 * arrives; kefu passes them on as they are.
	 */
	private String Mid,Mname;
	/**
	 * Assigned only in onCreate, so isLogin checks the id as it was when this activity was
	 * created. "-1" means no user is signed in.
	 */
	private String mUserid = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_activity);
		mContext = this;
		initView();
		mUserid = GetUserIDUtil.getUserid(mContext);
		Log.d(TAG, "userid:    "+mUserid);
		// 没有登录时,显示登录的layout;登录时,显示个人信息的layout
		if(mUserid.equals("-1")){
			layout_my_activity_no_login.setVisibility(View.VISIBLE);
			layout_my_activity_logined.setVisibility(View.GONE);
		}else{
			// The request is asynchronous: the profile panel is shown at once and its fields are
			// filled later in httpSuccess.
			getUserInfomation(mUserid);
			layout_my_activity_no_login.setVisibility(View.GONE);
			layout_my_activity_logined.setVisibility(View.VISIBLE);
		}
	}

	// 初始化UI控件
	private void initView() {
		dao = new DBDao(this);
		layout_my_activity_logined = (LinearLayout) findViewById(R.id.layout_my_activity_logined);
		layout_my_activity_no_login = (LinearLayout) findViewById(R.id.layout_my_activity_no_login);
		mPictureImageView = (RoundConnerImageView) findViewById(R.id.picture);
		mUserNameTextView = (TextView) findViewById(R.id.username);
		mLevelTextView = (TextView) findViewById(R.id.level);
		mScoreTextView = (TextView) findViewById(R.id.score);
		text_my_login = (TextView) findViewById(R.id.text_my_login);
		layout_my_information = (RelativeLayout) findViewById(R.id.layout_my_information);
		layout_my_address = (RelativeLayout) findViewById(R.id.layout_my_address);
		layout_my_indent = (RelativeLayout) findViewById(R.id.layout_my_indent);
		layout_my_shopping_cart = (RelativeLayout) findViewById(R.id.layout_my_shopping_cart);
		layout_my_favorable = (RelativeLayout) findViewById(R.id.layout_my_favorable);
		layout_my_subscribe = (RelativeLayout) findViewById(R.id.layout_my_subscribe);
		layout_my_friends = (RelativeLayout) findViewById(R.id.layout_my_friends);
		layout_my_copyright = (RelativeLayout) findViewById(R.id.layout_my_copyright);
		layout_my_help = (RelativeLayout) findViewById(R.id.layout_help_center);
		layout_my_kefu = (RelativeLayout) findViewById(R.id.layout_my_kefu);
		layout_cancle = (RelativeLayout) findViewById(R.id.layout_cancel);
		text_my_login.setOnClickListener(this);
		mPictureImageView.setOnClickListener(this);
		layout_my_information.setOnClickListener(this);
		layout_my_address.setOnClickListener(this);
		layout_my_indent.setOnClickListener(this);
		layout_my_shopping_cart.setOnClickListener(this);
		layout_my_favorable.setOnClickListener(this);
		layout_my_subscribe.setOnClickListener(this);
		layout_my_friends.setOnClickListener(this);
		layout_my_copyright.setOnClickListener(this);
		layout_my_kefu.setOnClickListener(this);
		layout_cancle.setOnClickListener(this);
		layout_my_help.setOnClickListener(this);

		imageLoader = ImageLoader.getInstance();
		//缓存文件的目录
		File cacheDir = StorageUtils.getOwnCacheDirectory(mContext, 
				"hahajing3.0/imageloader/Cache");
		// Memory-cached bitmaps are limited to 480 by 800, and the disk cache lives in the app's
		// own cache directory with a 100-file count.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
		.memoryCacheExtraOptions(480, 800) // 内存缓存文件的最大长宽
		.diskCacheFileCount(100)	// 可以缓存的文件数量 
		.diskCache(new UnlimitedDiscCache(cacheDir))
		.build();
		
		imageLoader.init(config);
		// 读取本地用户auth验证码
		SharedPreferences sharedPreferences_User = getSharedPreferences(
				"auth", Context.MODE_PRIVATE);
		// Loads the stored auth value into the shared App.AUTH, or null if none is saved;
		// onDestroy clears it again.
		App.AUTH = sharedPreferences_User.getString("auth", null);
	}

	@Override
	public void httpSuccess(String methodName, Object result) {
		super.httpSuccess(methodName, result);
		// Every reply reaches this method, so only replies to the user-info request are handled
		// here.
		if (methodName.equals("user_info.php")) {
			try {
				// Only JSONException is caught, so a reply that is not JSON, or that lacks any of
				// the keys read below, is printed and leaves the screen unchanged.
				JSONObject jsonObject = new JSONObject((String) result);
				String status = jsonObject.getString("status");
				if (status.equals("ok")) {
					// Each getString throws if its key is missing, so one absent field stops the
					// whole update before anything is stored or shown.
					JSONObject user = jsonObject.getJSONObject("rs");
					UserEntity entity = new UserEntity();
					entity.setUid(user.getString("id")+"");
					entity.setAvatar(user.getString("avatar")+"");
					entity.setMobile(user.getString("mobile")+"");
					entity.setScore(user.getString("score")+"");
					entity.setLevel(user.getString("level")+"");
					entity.setRegtime(user.getString("regtime")+"");
					entity.setLogintime(user.getString("logintime")+"");
					entity.setLogincount(user.getString("logincount")+"");
					entity.setOrdercount(user.getString("ordercount")+"");
					entity.setOrdercost(user.getString("ordercost")+"");
					entity.setUnreadmsg(user.getString("unreadmsg")+"");
					Mid = entity.getUid();
					Mname = entity.getMobile();
					// commit writes synchronously, so the mobile number and id are saved as Mname
					// and Mid before the views are updated.
					SharedPreferences mySharedPreferences= getSharedPreferences("my_user",Context.MODE_PRIVATE); 
					SharedPreferences.Editor editor_u = mySharedPreferences.edit();
					editor_u.putString("Mname", entity.getMobile());
					editor_u.putString("Mid", entity.getUid());
					editor_u.commit();
					imageLoader(entity.getAvatar(), mPictureImageView);
					mUserNameTextView.setText(entity.getMobile()+"");
					mLevelTextView.setText(entity.getLevel()+"");
					mScoreTextView.setText("积分：   "+entity.getScore());
				}else {
					// Any status other than "ok" shows the server's "msg" text as a toast.
					AndroidUtil.showToast(mContext, jsonObject.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();				
			}
		}
	}

	@Override
	public void httpFailed(String methodName, String result) {
		super.httpFailed(methodName, result);
		Log.d(TAG, "method:      "+methodName+"获取用户信息的失败，原因："+result);
	}

	//获取用户信息
	public void getUserInfomation(String userid){
		// The check code hashes source, appends that to the user id, and hashes the result twice.
		// The avatar upload builds its code differently, so each request must keep its own
		// formula.
		String vcode = MD5.md5(MD5.md5(userid+MD5.md5(source)));
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("source", source));
		params.add(new BasicNameValuePair("userid", userid));
		params.add(new BasicNameValuePair("vcode", vcode));
		httpConnector.call("user_info.php", params);
	}
	
	public void imageLoader(String imgUrl, ImageView imageView){
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.hahajing) // 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.hahajing) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.hahajing) // 设置图片加载或解码过程中发生错误显示的图片
		.cacheInMemory(true)	// 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true)	// 设置下载的图片是否缓存在SD卡中
		.build(); // 构建完成		
		
		imageLoader.displayImage(imgUrl, imageView, options, null);
	}
	
	/**
	 * 改变用户的头像，这里使用post请求。
	 */
	public void postAvatar(String userid, String imagePath) {
		AjaxParams params = new AjaxParams();
		try {
			// Hashes the user id and source separately, joins the two digests and hashes again,
			// the same shape as the code built in upLoading.
			String vcode = MD5Util.str2MD5(MD5Util.str2MD5(userid)+MD5Util.str2MD5(source));
			Log.d(TAG, "pic:   "+new File(imagePath)+"  userid:  "+userid
					+"  source:  "+source+"  vcode:  "+vcode);
			params.put("pic", new File(imagePath));// 上传文件
			params.put("userid", userid);
			params.put("source", source);
			params.put("vcode", vcode);
			FinalHttp finalHttp = new FinalHttp();
			finalHttp.post("", params, new AjaxCallBack<Object>() {

				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					try {
						JSONObject jsonObject = new JSONObject((String) t);
						String statusString = jsonObject.getString("status");
						Log.d(TAG, "statusString:   "+statusString);
						if(statusString.equals("ok")){
							// On "ok", the "rs" field is taken as the new avatar URL and loaded
							// into the profile picture.
							imageLoader(jsonObject.getString("rs"), mPictureImageView);
							
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Log.d(TAG, "JSONException:   "+e.getMessage());
					}
				}
				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
					Log.d(TAG, count+"秒");
				}
				
			});
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "错误信息：   "+e.getMessage()+"");
		}
	}
	
	public void setWhereFromTag() {// 设定好下一个页面的来源标签
		SharedPreferences mySharedPreferences = getSharedPreferences(
				"hahajing_from", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		// Records "my" under successNomal so the next screen can tell where it was opened from.
		// The preferences file is the same one setWhereToAddAddress writes to.
		editor.putString("successNomal", "my");
		editor.commit();
	}
	public void setWhereToAddAddress(){
		SharedPreferences mySharedPreferences = getSharedPreferences(
				"hahajing_from", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		// Records "my" under add_address before the address screen opens.
		editor.putString("add_address", "my");
		editor.commit();	
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.picture:// 用户头像
			// isLogin itself starts the login screen when the user is not signed in, so each
			// guarded case only needs the true branch.
			if(isLogin()){
				choicHead();
			}
			break;
		case R.id.text_my_login:// 返回登录Activity
			startActivity(new Intent(this, Login_Activity.class));
			break;
		case R.id.layout_my_information:// 用户资料
			if(isLogin()){
				startActivity(new Intent(this, My_Information_Activity.class));
			}
			break;
		case R.id.layout_my_address:// 地址管理
			if(isLogin()){
				setWhereToAddAddress();
				Intent intentAddress = new Intent(this, My_Address_Activity.class);
				startActivity(intentAddress);
			}
			break;
		case R.id.layout_my_indent:// 我的订单
			if(isLogin()){
				startActivity(new Intent(this, My_Indent_Activity.class));
			}
			break;
		case R.id.layout_my_shopping_cart:// 购物车
			if(isLogin()){
				// The local cart table must hold at least one row; with zero rows only a centred
				// toast is shown and nothing opens.
				if (dao.find().size() == 0) {
					AndroidUtil.showToastAtCenter(getApplicationContext(), "您还没有购买任何商品，请先购买");
				}else {
					setWhereFromTag();
					Intent intent = new Intent(this, My_Shopping_Cart_Activity.class);
					startActivity(intent);
				}
			}
			break;
		case R.id.layout_my_favorable:// 优惠券
			if(isLogin()){
				startActivity(new Intent(this, My_Favorable_Activity.class));
			}
			break;
		case R.id.layout_my_subscribe:// 我的收藏
			if(isLogin()){
				Intent intentMy = new Intent(this, My_Subscribe_Activity.class);
				intentMy.putExtra("tag", mTag);
				startActivity(intentMy);
			}
			break;
		case R.id.layout_my_friends:// 好友分享
			if(isLogin()){
				startActivity(new Intent(this, My_Friends_Activity.class));
			}
			break;
		case R.id.layout_help_center://帮助中心
			if (isLogin()) {
				startActivity(new Intent(this,HelpCenterActivity.class));
			}
			break;
		case R.id.layout_my_kefu://客服
			if(isLogin()){
				kefu();
			}
			break;
		case R.id.layout_my_copyright:// 关于
			// About is the only row besides the login link that opens without a sign-in check.
			startActivity(new Intent(this, My_Copyright_Activity.class));
			break;
		case R.id.layout_cancel:// 用户退出
			if(isLogin()){
				mAlertDialog = new AlertDialog.Builder(this)
				.setTitle("退出当前登陆")
				.setMessage("您确认退出当前登陆吗？").setIcon(R.drawable.icon)
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mAlertDialog.dismiss();
						// Logout empties the local cart table, then stores "-1", the same marker
						// onCreate and isLogin test, under userid in the user preferences.
						dao.deleteAll();
						
						SharedPreferences mySharedPreferences = getSharedPreferences(
								"user", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor_u = mySharedPreferences
								.edit();
						editor_u.putString("userid", "-1");
						editor_u.commit();
						
						Intent intent = new Intent(getApplicationContext(),Login_Activity.class);
						// Tells the login screen it was opened by a logout.
						intent.putExtra("isFromCancle", true);
						startActivity(intent);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mAlertDialog.dismiss();
					}
				})
				.create();
				mAlertDialog.show();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Two presses within 2000 ms leave the app. For example, a press at t=10000 with
			// mExitTime 0 gives a gap over 2000, so it shows the toast and sets mExitTime to
			// 10000. A press at 11500 gives 1500, so it goes home. A press at 12500 would give
			// 2500 and only show the toast again.
			if ((System.currentTimeMillis()-mExitTime) > 2000) {
				AndroidUtil.showToast(this, "再按一次退出程序");
				mExitTime = System.currentTimeMillis();
			}else {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				// The app first moves to the home screen, then ends the process.
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Clears the auth value that initView loaded.
		App.AUTH =null;
	}
	
	
	/*************************** 改变头像功能 ***************************/
	public void choicHead(){
    	// The positive button picks from the gallery and the negative button opens the camera;
    	// each one dismisses the dialog first.
    	mDialog = new AlertDialog.Builder(this)
		.setTitle("选择头像")
		.setMessage("选取照片的方式").setIcon(R.drawable.icon)
		.setPositiveButton("本地", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mDialog.dismiss();
				gallery();
			} 
		}).setNegativeButton("拍照",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mDialog.dismiss();
				camera();
			}
		})
		.create();
        mDialog.show();
	}
	
	public void camera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 判断存储卡是否可用，存储照片文件
		if (hasSdcard()) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
		}
		startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
	}
	
	public void kefu(){
		// Opens the customer chat with the signed-in user's account and id as both user info and
		// extra info; both values come from the user-info reply.
		MCOnlineConfig onlineConfig = new MCOnlineConfig();
		MCOptions ops = new MCOptions(this);
		ops.setShowAgentJoinEvent(true);
		ops.setShowVoiceMessage(true);
        MCUserConfig mcUserConfig = new MCUserConfig();
        Map<String, String> userInfo = new HashMap<String, String>();
        userInfo.put("appUserName", Mname);
        userInfo.put("appUserId", Mid);
        Map<String, String> userInfoExtra = new HashMap<String, String>();
        userInfoExtra.put("用户ID", Mid);
        userInfoExtra.put("用户账号", Mname);
        
        mcUserConfig.setUserInfo(this, userInfo, userInfoExtra, null);

        MCClient.getInstance().startMCConversationActivity(onlineConfig);
	}
	
	/** * 从相册中取图片 */
	public void gallery() {
		// The picked image's Uri comes back in the result Intent's data, which onActivityResult
		// passes to crop.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType(IMAGE_TYPE);
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}
	
	/** * 判断sdcard是否被挂载 */
	private boolean hasSdcard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
	
	private void crop(Uri uri) {
		// Asks the system crop activity for a square crop sent back as a 250 by 250 JPEG, with
		// face detection turned off.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		// With return-data true, the cropped image comes back as the "data" extra, which the crop
		// branch of onActivityResult reads.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}
	
	/**
	 * 根据用户ID判断是否已经登陆
	 * @return 已经登陆返回true，否则跳转到登录页面并返回false
	 */
	public boolean isLogin(){
		// Besides answering, this method starts the login screen when the user is not signed in.
		if (mUserid.equals("-1")) {
			Intent intent = new Intent(this, Login_Activity.class);
			startActivity(intent);
			return false;
		}else {
			return true;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Always points at the file the camera was asked to write, whichever step has just
		// finished.
		tempFile = new File(Environment.getExternalStorageDirectory(),PHOTO_FILE_NAME);
		Log.d(TAG, "tempFile:    "+tempFile);
		
		// Dispatch uses only the request code; the gallery branch also needs a result Intent to
		// get the picked Uri.
		if (requestCode == PHOTO_REQUEST_GALLERY) {
			if (data != null) {
				// 得到图片的Uri
				Uri uri = data.getData();
				crop(uri);
			}
		} else if (requestCode == PHOTO_REQUEST_CAMERA) {
			if (hasSdcard()) {
				// Crops the file the camera wrote, and only while external storage is still
				// mounted.
				crop(Uri.fromFile(tempFile));
			} else {
				Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == PHOTO_REQUEST_CUT) {
			// Any exception in this branch is caught and only printed.
			try {
				mBitmap = data.getParcelableExtra("data");

				// The bitmap is handed to BitmapUtil with the tempFile name and a 150 by 150 size,
				// then shown at once, before upLoading sends the file at tempFile's path.
				BitmapUtil.sdkSetBitmap(mBitmap, PHOTO_FILE_NAME, 150, 150);
				mPictureImageView.setImageBitmap(mBitmap);

				upLoading(mUserid, tempFile.getAbsolutePath());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void uploadMethod(final com.lidroid.xutils.http.RequestParams params,String uploadHost) {
		HttpUtils http = new HttpUtils();
		// The request goes out through HttpUtils as a POST to uploadHost with the given multipart
		// parameters.
		http.send(HttpRequest.HttpMethod.POST, uploadHost, params,new RequestCallBack<String>() {
		@Override
		public void onStart() {
			Log.d(TAG, "onStart");
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			// During the upload, each progress callback shows a toast and then pauses the calling
			// thread for 100 ms.
			if (isUploading) {
				AndroidUtil.showToastAtCenter(mContext, "正在上传请稍后...");
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			try {
				JSONObject jsonObject = new JSONObject(responseInfo.result);
				String statusString = jsonObject.getString("status");
				Log.d(TAG, "statusString:   " + statusString);
				// On "ok", the temporary photo is deleted and the server's "rs" URL replaces the
				// locally shown bitmap.
				if (statusString.equals("ok")) {
					tempFile.delete();
					imageLoader(jsonObject.getString("rs"), mPictureImageView);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.d(TAG, "JSONException:   " + e.getMessage());
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			Log.d(TAG,"onFailure   ");
			
			// The failure message from the library is added to the toast text.
			AndroidUtil.showToastAtCenter(getApplicationContext(), "上传失败！"+msg);
			Log.d(TAG, "上传失败！"+msg);
		}

	  });
	}
	
	public void upLoading(String userid, String imagePath) {
		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		// Hashes the user id and source separately, joins the two digests and hashes again. For
		// user_info.php the hashed source is appended to the id before hashing.
		String vcode = MD5.md5(MD5.md5(userid)+MD5.md5(source));
		Log.d(TAG, "pic:   " + new File(imagePath) + "  userid:  " + userid+ "  source:  " + source + "  vcode:  " + vcode);
		
		// The photo goes up as the "pic" file part, next to the user id, source and check code.
		params.addBodyParameter("pic", new File(imagePath));
		params.addBodyParameter("userid", userid);
		params.addBodyParameter("source", source);
		params.addBodyParameter("vcode", vcode);
		uploadMethod(params,"http://api.shop.example/api/user_avatar.php");
	}
	
	/*************************** off:  改变头像功能 ***************************/
	
}

/*
 * Shows the list of friends the user has invited and deletes the selected ones through two server
 * calls. onCreateView reads the user ID, wires the views and the HttpConnector, then posts
 * invitelist.php. httpSuccess parses that reply into mList and builds an InvitationAdapter on it.
 * The hosting activity switches edit mode through deleteOrNot, and a tap on the delete layout
 * copies the adapter's checked items into mDeleteList and posts them to invitedelete.php. Both
 * replies return through httpSuccess, told apart by url, and a successful delete removes those
 * same entities from mList.
 */
package com.braletra.android;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.braletra.android.adapter.InvitationAdapter;
import com.braletra.android.entity.HadInvitedFriendsEntity;
import com.braletra.android.other.BASE64;
import com.braletra.android.other.MD5;
import com.braletra.android.util.AndroidUtil;
import com.braletra.android.util.GetUserIDUtil;
import com.braletra.http.helper.HttpConnector;
import com.braletra.http.helper.HttpHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Descruption 我的朋友 -- 我邀请的
 * 
 */
public class My_Fridends_Right_Fragment extends Fragment implements
		HttpHandler.HttpProcessListener, View.OnClickListener {

	private static final String TAG = "My_Fridends_Right_Fragment";
	// 已邀请好友列表
	private ListView mFriendsListView;

	// 删除好友信息
	private static final String mType = "1";
	/**
	 * Sent as source in both requests and hashed into each vcode.
	 */
	private static final String source = "2";
	private Context mContext;
	/**
	 * Backs the adapter; the invitelist.php reply fills it and a successful delete shrinks it.
	 */
	private ArrayList<HadInvitedFriendsEntity> mList = null;
	private String mUserID = "";

	private InvitationAdapter adapter = null;

	private RelativeLayout mDeleteLayout;

	// 保存要删除数据的
	private List<HadInvitedFriendsEntity> mDeleteList = null;

	public HttpConnector httpConnector;

	// 保存cap 后台接口是要删除的好友的ID
	private String mDeleteID = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		// Inflated with a null parent, so the layout's root parameters are not resolved against
		// container.
		View view = inflater.inflate(R.layout.my_friends_right_fragment, null);
		// 上下文
		mContext = getActivity().getApplicationContext();
		// 用户ID
		mUserID = GetUserIDUtil.getUserid(mContext);
		// initViews must run first: it creates mList and gives httpConnector its handler, which
		// requestInvitedFriends and httpSuccess depend on.
		initViews(view);
		requestInvitedFriends(mUserID);
		return view;
	}

	/**
	 * 初始化界面
	 * 
	 * @param view
	 */
	public void initViews(View view) {
		mFriendsListView = (ListView) view.findViewById(R.id.list_my_friends);

		// 删除按钮
		mDeleteLayout = (RelativeLayout) view.findViewById(R.id.deleteLayout);
		mList = new ArrayList<HadInvitedFriendsEntity>();
		httpConnector = HttpConnector.getInstance();
		httpConnector.initHandler(new HttpHandler(this));

		mDeleteLayout.setOnClickListener(this);
	}

	// 删除状态
	public void deleteOrNot(boolean isShow, boolean keepChecks) {
		// 是否显示 删除按钮
		if (isShow) {
			// isShow shows or hides the delete bar; keepChecks goes to the adapter with it, true
			// when the activity enters edit mode and false when it leaves it or returns to page 0.
			mDeleteLayout.setVisibility(View.VISIBLE);
		} else {
			mDeleteLayout.setVisibility(View.GONE);
		}

		// Until the list reply arrives there is no adapter, so only the bar changes.
		if (adapter != null) {
			adapter.showOrNot(isShow, keepChecks);
		}
	}

	/**
	 * 请求已邀请好友列表
	 */
	public void requestInvitedFriends(String userid) {

		// vcode is md5(md5(userid) + md5(source)), so the server can rebuild it from userid and
		// the fixed source "2".
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// 验证码
		String vcode = MD5.md5(MD5.md5(userid) + MD5.md5(source));

		params.add(new BasicNameValuePair("userid", userid));
		params.add(new BasicNameValuePair("source", source));
		params.add(new BasicNameValuePair("vcode", vcode));

		httpConnector.call("invitelist.php", params);
	}

	@Override
	public void httpStart(String url) {

	}

	@Override
	public void httpSuccess(String url, Object obj) {

		// 已邀请好友
		String mUrl_Invite = "invitelist.php";
		// 删除好友列表
		String mUrl_DeleteInvite = "invitedelete.php";

		// url is matched against the same names passed to call, so each reply lands in its own
		// branch; the two checks are independent ifs.
		if (url.equals(mUrl_Invite)) {
			try {
				JSONObject jsonObject = new JSONObject((String) obj);
				String status = jsonObject.getString("status");

				if (status.equals("ok")) {
					// Each rs entry must carry id, phone, status and getcoupon; a missing key
					// throws JSONException, which skips the adapter setup but keeps the entries
					// already added to mList.
					JSONArray jsonArray = jsonObject.getJSONArray("rs");
					for (int i = 0; i < jsonArray.length(); i++) {
						HadInvitedFriendsEntity friend = new HadInvitedFriendsEntity();
						JSONObject singleJsonObject = jsonArray
								.getJSONObject(i);
						friend.setId(singleJsonObject
								.getString("id"));
						friend.setPhone(singleJsonObject
								.getString("phone"));
						friend.setStatus(singleJsonObject
								.getString("status"));
						friend.setGetcoupon(singleJsonObject
								.getString("getcoupon"));
						// Entries are appended, so mList grows with every successful list reply.
						mList.add(friend);
					}

					// A new adapter is built for each reply and replaces any earlier one on the
					// ListView.
					adapter = new InvitationAdapter(mContext, mList);
					mFriendsListView.setAdapter(adapter);
				} else {
					AndroidUtil.showToast(mContext, jsonObject.getString("msg"));
				}

			} catch (JSONException e) {
				e.printStackTrace();
				Log.d(TAG, "被邀请列表的错误信息：   " + e.getMessage());
			}
		}

		if (url.equals(mUrl_DeleteInvite)) {
			try {
				JSONObject jsonObject = new JSONObject((String) obj);

				String status = jsonObject.getString("status");

				Log.d(TAG, "obj---------> " + obj);
				if (status.equals("ok")) {
					// 提示删除成功
					AndroidUtil.showToastAtCenter(mContext, "删除成功");

					// mDeleteList is the snapshot taken in onClick before the request; entities
					// leave mList through equals, so with three rows and two checked, one row
					// remains.
					for (HadInvitedFriendsEntity deleteEntity : mDeleteList) {
						mList.remove(deleteEntity);
						adapter.notifyDataSetChanged();
					}

				} else {
					// 返回删除错误信息
					AndroidUtil.showToast(mContext, jsonObject.getString("msg"));
				}

			} catch (JSONException e) {
				e.printStackTrace();

				Log.d(TAG, "删除列表的错误信息：   " + e.getMessage());
			}
		}

	}

	@Override
	public void httpFailed(String url, String error) {
		// Only logs; a failure of either call leaves mList and the list view as they were.
		Log.d(TAG, "获取被邀请列表失败了      " + error.toString());
	}

	// 删除
	public void deleteFriends(String userid) {
		// Builds deleteid from mDeleteList: ids 7 and 9 become the Gson JSON
		// [{"id":"7"},{"id":"9"}], which BASE64.base64 turns into cap.
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();

		for (HadInvitedFriendsEntity entity : mDeleteList) {
			Map<String, String> map = new HashMap<String, String>();
			// mDeleteID is overwritten on each pass and ends up holding the last id.
			mDeleteID = entity.getId();

			map.put("id", mDeleteID);
			list.add(map);
		}

		Gson gson = new Gson();
		String cap = BASE64.base64(gson.toJson(list));

		// Unlike the list request, this vcode also covers cap: md5(md5(userid) + cap +
		// md5(source)).
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// 验证码
		String vcode = MD5.md5(MD5.md5(userid) + cap + MD5.md5(source));

		params.add(new BasicNameValuePair("userid", userid));
		params.add(new BasicNameValuePair("deleteid", cap));
		params.add(new BasicNameValuePair("type", mType));
		params.add(new BasicNameValuePair("source", source));
		params.add(new BasicNameValuePair("vcode", vcode));

		httpConnector.call("invitedelete.php", params);

	}

	@Override
	public void onClick(View v) {
		// 列表尚未加载时没有可删除的条目
		if (adapter == null) {
			return;
		}

		// The checked items are captured here because httpSuccess later removes exactly this list
		// once the delete reply arrives.
		mDeleteList = adapter.deleteCheckedItem();

		deleteFriends(mUserID);
	}

}

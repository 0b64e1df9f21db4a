/*
 * Shows the user's delivery addresses and deletes one through the server on request. getView binds
 * name, phone and joined address text, highlights the default row, and wires the edit and delete
 * buttons. Edit starts Address_Edit_Activity for a result through the owning My_Address_Activity.
 * Delete posts to user_address_del.php through the shared HttpConnector, whose handler the
 * constructor points at this adapter. On success, httpSuccess removes the remembered mDeleteEntity
 * and refreshes the rows. changeColor and setIsbuttonShow let the activity switch the highlight
 * mode and the edit mode.
 */
package com.braletra.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braletra.android.Address_Edit_Activity;
import com.braletra.android.My_Address_Activity;
import com.braletra.android.R;
import com.braletra.android.entity.MyAddressEntity;
import com.braletra.android.other.MD5;
import com.braletra.android.util.AndroidUtil;
import com.braletra.http.helper.HttpConnector;
import com.braletra.http.helper.HttpHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收货地址列表的适配器。编辑状态下每行显示“修改”和“删除”，默认地址所在行高亮。
 */
public class MyAddressAdapter extends BaseAdapter implements HttpHandler.HttpProcessListener {
	private final static String TAG = "MyAddressAdapter";
	/**
	 * Request code under which the edit result comes back to mActivity.
	 */
	private final static int REQUEST_EDIT = 1;

	private Context mContext;
	private ArrayList<MyAddressEntity> mList;
	private String mUserID;
	private My_Address_Activity mActivity;
	private LayoutInflater mInflater;
	private HttpConnector httpConnector;

	private boolean mIsButtonShow = false;// 是否显示修改、删除按钮
	private boolean mFollowDefault = true;// true：按服务器的default标志高亮；false：高亮mSelectEntity
	private MyAddressEntity mSelectEntity;// 用户点选为默认的地址
	private MyAddressEntity mDeleteEntity;// 正在删除的地址

	public MyAddressAdapter(Context context, ArrayList<MyAddressEntity> list, String userId,
			My_Address_Activity activity) {
		mContext = context;
		mList = list;
		mUserID = userId;
		mActivity = activity;
		mInflater = LayoutInflater.from(context);
		httpConnector = HttpConnector.getInstance();
		// Registers this adapter as the listener on the shared connector, so replies to
		// deleteAddress arrive in httpSuccess and httpFailed below.
		httpConnector.initHandler(new HttpHandler(this));
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.my_address_right, null);
			holder.background = (LinearLayout) convertView.findViewById(R.id.defaultBackground);
			holder.name = (TextView) convertView.findViewById(R.id.contacts_tv);
			holder.phone = (TextView) convertView.findViewById(R.id.phone_number_tv);
			holder.address = (TextView) convertView.findViewById(R.id.address_tv);
			holder.amend = (TextView) convertView.findViewById(R.id.text_my_address_amend);
			holder.remove = (TextView) convertView.findViewById(R.id.text_my_address_remove);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final MyAddressEntity entity = mList.get(position);
		holder.name.setText(entity.getmName());
		holder.phone.setText(entity.getmPhone());
		// The parts are joined with no separator; for example, city "A市", area "B区" and address
		// "C路1号" give "A市B区C路1号".
		holder.address.setText(entity.getmCityName() + entity.getmAreaName() + entity.getmAddress());

		// 默认地址高亮
		boolean isDefault;
		// In follow-default mode the server flag "1" decides. After changeColor(…, false), only
		// the row holding the very object stored in mSelectEntity is highlighted, because the
		// comparison is by reference.
		if (mFollowDefault) {
			isDefault = "1".equals(entity.getmDefault());
		} else {
			isDefault = entity == mSelectEntity;
		}
		if (isDefault) {
			holder.background.setBackgroundColor(Color.rgb(255, 236, 230));
		} else {
			holder.background.setBackgroundColor(Color.WHITE);
		}

		if (mIsButtonShow) {
			holder.amend.setVisibility(View.VISIBLE);
			holder.remove.setVisibility(View.VISIBLE);
		} else {
			holder.amend.setVisibility(View.GONE);
			holder.remove.setVisibility(View.GONE);
		}

		// 修改：打开编辑地址界面
		holder.amend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The marker travels inside the entity placed in the intent, so the edit screen
				// can tell it was opened for editing.
				entity.setmFromEdit("edit");
				Intent intent = new Intent(mActivity, Address_Edit_Activity.class);
				intent.putExtra("edit", entity);
				// Started from the activity rather than mContext, so the result returns to
				// My_Address_Activity with REQUEST_EDIT.
				mActivity.startActivityForResult(intent, REQUEST_EDIT);
			}
		});

		// 删除：服务器删除成功后从列表中移除
		holder.remove.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteAddress(entity);
			}
		});
		return convertView;
	}

	/**
	 * 调用删除收货地址的接口
	 */
	private void deleteAddress(MyAddressEntity entity) {
		// Remembers the target so httpSuccess knows which entry to drop once the server confirms.
		mDeleteEntity = entity;
		String source = "2";
		String uaid = entity.getmAddressID();
		// The check code is MD5.md5 over the concatenated MD5.md5 hashes of user id, address id
		// and source, in that order; the source is fixed at "2".
		String vcode = MD5.md5(MD5.md5(mUserID) + MD5.md5(uaid) + MD5.md5(source));
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("userid", mUserID));
		params.add(new BasicNameValuePair("uaid", uaid));
		params.add(new BasicNameValuePair("source", source));
		params.add(new BasicNameValuePair("vcode", vcode));
		httpConnector.call("user_address_del.php", params);
	}

	/**
	 * 把position行标为默认地址。isDefaultFromServer为true时改回按各地址的default标志高亮。
	 */
	public void changeColor(int position, boolean isDefaultFromServer) {
		// Stores the entity rather than the index, so the highlight stays with that address even
		// if rows shift; position must be a valid index.
		mSelectEntity = mList.get(position);
		mFollowDefault = isDefaultFromServer;
		// Redraws the visible rows so getView recomputes each highlight.
		notifyDataSetChanged();
	}

	/**
	 * 显示或隐藏每行的修改、删除按钮
	 */
	public void setIsbuttonShow(boolean isButtonShow) {
		mIsButtonShow = isButtonShow;
		notifyDataSetChanged();
	}

	@Override
	public void httpStart(String method) {

	}

	@Override
	public void httpSuccess(String method, Object obj) {
		try {
			// The reply is a JSON string with a status field, and a msg field shown to the user
			// when the status is not "ok".
			JSONObject object = new JSONObject((String) obj);
			if (object.getString("status").equals("ok")) {
				AndroidUtil.showToastAtCenter(mContext, "删除成功");
				// Removes the first element equal to the remembered entity and then redraws the
				// list.
				mList.remove(mDeleteEntity);
				notifyDataSetChanged();
			} else {
				AndroidUtil.showToast(mContext, object.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A malformed reply is only logged, and the list stays unchanged.
			Log.d(TAG, "删除地址时的错误信息：     " + e.getMessage());
		}
	}

	@Override
	public void httpFailed(String method, String errorInfo) {
		// A failed request is only logged; no toast is shown and the row stays.
		Log.d(TAG, "删除地址失败了：" + errorInfo);
	}

	class ViewHolder {
		LinearLayout background;
		TextView name;
		TextView phone;
		TextView address;
		TextView amend;
		TextView remove;
	}
}

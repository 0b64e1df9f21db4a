/*
 * Lists the signed-in user's coupons fetched from the server and hands a choice back to the
 * calling screen. onCreate binds the views, reads the user ID and then requests the list. The
 * response arrives in httpSuccess, which fills couArrayList and attaches the adapter. Tapping a
 * row returns that coupon's name and code with isC "2". The add button opens a dialog whose
 * confirmed text is returned with isC "1". Both paths use result code 10 and finish this screen,
 * so the caller tells them apart by isC.
 */
package com.braletra.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.braletra.android.adapter.Coupons_ClickAdapter;
import com.braletra.android.entity.CouponsEntity;
import com.braletra.android.other.MD5;
import com.braletra.android.util.AndroidUtil;
import com.braletra.android.util.GetUserIDUtil;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Coupons_Click_Activity extends Base_Activity implements
		View.OnClickListener {
	private static final String TAG = "Coupons_Click_Activity";
	private ListView listView;
	private TextView coupons_back,coupons_add;
	/**
	 * Static, so the last tapped position outlives a single instance of this screen and seeds each
	 * new adapter whose own index is still -1; -1 means nothing is selected.
	 */
	static int selectedIndex = -1;
	private Context mContext = null;
	private String mUserID = "";
	private Coupons_ClickAdapter adapter;
	ArrayList<CouponsEntity> couArrayList = new ArrayList<CouponsEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupons_click_activity);
		// Views and listeners are bound before the user ID is read and the request is sent, so
		// listView exists when the response handler attaches the adapter.
		initView();
		mContext = this;
		mUserID = GetUserIDUtil.getUserid(this);
		setCoupons();
	}

	public void initView() {
		listView = (ListView) findViewById(R.id.coupons_list);
		coupons_back = (TextView) findViewById(R.id.coupons_back);
		coupons_add = (TextView) findViewById(R.id.coupons_add);
		coupons_add.setOnClickListener(this);
		coupons_back.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position indexes couArrayList directly because the adapter was built from
				// that same list.
				selectedIndex = position;

				adapter.notifyDataSetInvalidated();
				
				String name = couArrayList.get(position).getName();
				String code = couArrayList.get(position).getCode();
				Intent intent = new Intent();
				intent.putExtra("name", name);
				intent.putExtra("code", code);
				intent.putExtra("isC", "2");
				// Result code 10 with isC "2" tells the caller that a listed coupon was picked
				// rather than typed in.
				setResult(10, intent);
				finish();
			}

		});
	}

	public void setCoupons() {
		Log.d(TAG, "userid" + mUserID);
		// The check value hashes the user ID and the inherited source separately, concatenates the
		// two digests and hashes that string again.
		String vcode = MD5.md5(MD5.md5(mUserID) + MD5.md5(source));
		ArrayList<BasicNameValuePair> paramsBasicNameValuePairs = new ArrayList<BasicNameValuePair>();
		paramsBasicNameValuePairs.add(new BasicNameValuePair("userid", mUserID));
		paramsBasicNameValuePairs.add(new BasicNameValuePair("source", source));
		paramsBasicNameValuePairs.add(new BasicNameValuePair("vcode", vcode));

		// httpConnector is inherited, and the reply comes back through httpSuccess under this same
		// method name, which is how the handler picks it out.
		httpConnector.call("usercoupon_list.php",
				paramsBasicNameValuePairs);
	}

	public void httpSuccess(String method, Object obj) {
		super.httpSuccess(method, obj);
		if ("usercoupon_list.php".equals(method)) {
			try {
				JSONObject object = new JSONObject((String) obj);
				String status = object.getString("status");
				String rs = object.getString("rs");
				// rs is first read as a string: the value "0" means no coupons, and anything else
				// is parsed again as an array of coupon objects.
				if (status.equals("ok")) {
					if (rs.equals("0")) {
						AndroidUtil.showToastAtCenter(mContext, "您没有可用代金劵！");
					} else {
						JSONArray objArray = object.getJSONArray("rs");
						for (int i = 0; i < objArray.length(); i++) {
							JSONObject objSon = objArray.getJSONObject(i);
							CouponsEntity entity = new CouponsEntity();
							entity.setUcid(objSon.getString("ucid"));
							entity.setName(objSon.getString("name"));
							entity.setContent(objSon.getString("content"));
							entity.setCode(objSon.getString("code"));
							entity.setStartday(objSon.getString("startday"));
							entity.setEndday(objSon.getString("endday"));
							entity.setRemain(objSon.getString("remain"));
							entity.setGettime(objSon.getString("gettime"));
							couArrayList.add(entity);
							// The adapter is rebuilt and reattached after each appended entity,
							// and its index is seeded from selectedIndex only while the new
							// adapter still reports -1.
							adapter = new Coupons_ClickAdapter(this,
									couArrayList);
							if (adapter.getIndex() == -1) {
								adapter.setIndex(selectedIndex);
							}
							listView.setAdapter(adapter);
						}
					}
				} else {
					// Any status other than ok shows the server's msg text as a toast.
					AndroidUtil.showToast(mContext, object.getString("msg"));
				}

			} catch (JSONException e) {
				e.printStackTrace();
				Log.d(TAG, e.getMessage());
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.coupons_back:
			finish();
			break;
		case R.id.coupons_add:
			showVoucherDialog(mContext);
			break;
		default:
			break;
		}
	}

	private void showVoucherDialog(Context context) {
		LayoutInflater factory = LayoutInflater.from(this);
		final View textEntryView = factory.inflate(R.layout.dialoglayout, null);
		final EditText edtInput = (EditText) textEntryView
				.findViewById(R.id.edtInput);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(false);
		builder.setTitle("请输入代金券：");
		builder.setView(textEntryView);

		// Confirming returns the trimmed input under edt with isC "1" and result code 10.
		// setResult delivers the Intent to whichever screen started this one, whatever class it
		// names.
		builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				String voucher = edtInput.getText().toString().trim();
				Intent intent = new Intent(mContext,
						Account_center_Activity.class);
				intent.putExtra("isC", "1");
				intent.putExtra("edt", voucher);
				setResult(10, intent);
				finish();
			}
		});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Cancelling only clears this activity's title, and the coupon list stays
						// open.
						Coupons_Click_Activity.this.setTitle("");
					}
				});
		builder.show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result that carries data starts a new instance of this screen on top of the current
		// one.
		if (data != null) {
			Intent intent = new Intent(this, Coupons_Click_Activity.class);
			startActivity(intent);
		}
	}
}

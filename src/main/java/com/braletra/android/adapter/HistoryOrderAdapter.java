/*
 * Binds a list of past orders to recycled rows. Each row shows totals, times, shop and delivery
 * data and a goods breakdown, and it can be expanded or collapsed. getView fills a cached
 * ViewHolder, rebuilds the goods rows from the entity's item list on every call, and wires two
 * kinds of listener. ClickClass flips the entity's open flag and toggles the views directly, while
 * the confirm-receipt button posts a status change to the server. SubmitClass handles that reply:
 * it first lets the adapter's own httpSuccess log it or toast the server message, then on an ok
 * status marks the entity "5" and redraws the list so the button shows the completed state.
 */
package com.braletra.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braletra.android.R;
import com.braletra.android.entity.HistoryOrderEssentialInformation;
import com.braletra.android.entity.HistoryOrderShoppingCarEntity;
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
 * 我的界面的右侧fragment   历史订单页面的适配器
 * 
 * @Package com.braletra.android.adapter
 * @FileName HistoryOrderAdapter.java
 */
public class HistoryOrderAdapter extends BaseAdapter implements HttpHandler.HttpProcessListener{
	private final static String TAG = "HistoryOrderAdapter";
	private Context mContext;
	/**
	 * Backing list taken from the caller by reference. getCount, getItem and getView all read it
	 * by position, so changes made to it elsewhere appear after notifyDataSetChanged.
	 */
	private ArrayList<HistoryOrderEssentialInformation> mList;
	
	public HistoryOrderAdapter(Context context, ArrayList<HistoryOrderEssentialInformation> list, ArrayList<HistoryOrderShoppingCarEntity> list_shopping){
		
		// The context is used both to inflate row layouts and to create the goods row views in
		// getView, and httpSuccess uses it for toasts.
		mContext = context;
		mList = list;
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
		// The row position serves as the ID, so an ID follows the slot, not the order, when the
		// list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		// A row layout is inflated and its child views are looked up only when no recycled view is
		// passed in. A recycled row reuses the holder stored with setTag, which avoids repeated
		// findViewById calls.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.my_indent_right_fragment_list_item, null);			
			
			holder.moreDetailsTextView = (ImageView) convertView.findViewById(R.id.text_my_IndentRightFragment_more);
			holder.mGoneTextView = (ImageView) convertView.findViewById(R.id.text_my_IndentRightFragment_careful1);
			
			holder.orderNumberTextView = (TextView) convertView.findViewById(R.id.text_my_IndentRightFragment_number);
			holder.moneryTextView = (TextView) convertView.findViewById(R.id.text_my_IndentRightFragment_monery);
			holder.timeTextView = (TextView) convertView.findViewById(R.id.text_my_IndentRightFragment_time);
			holder.shopNameTextView = (TextView) convertView.findViewById(R.id.text_my_IndentRightFragment_onlineStore);
			holder.yearTimeTextView = (TextView) convertView.findViewById(R.id.text_my_IndentRightFragment_date);
			holder.deliverfeeTextView = (TextView) convertView.findViewById(R.id.yunfei_tv);
			holder.tvTextView = (TextView) convertView.findViewById(R.id.tv);
			holder.deliverTypeTextView = (TextView) convertView.findViewById(R.id.deliverType);
			
			//展示更多的父容器
			holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.layout_my_IndentRightFragment_careful);
			holder.moreDetailsLayout = (RelativeLayout) convertView.findViewById(R.id.more_details);
			//优惠详情的容器
			holder.youhui_details = (LinearLayout) convertView.findViewById(R.id.youhui_details);
			holder.youhuiTitle = (TextView) convertView.findViewById(R.id.youhui);
			//优惠券
			holder.voucherFee = (TextView) convertView.findViewById(R.id.text_my_IndentRightFragment_voucherFee);			
			//订单预定时间
			holder.bookTimeTextView = (TextView) convertView.findViewById(R.id.bookTime);
			
			holder.linearLayout_details = (LinearLayout) convertView.findViewById(R.id.goods_details);
			
			holder.lineView = convertView.findViewById(R.id.lineBottom);
			
			holder.button = (TextView) convertView.findViewById(R.id.my_indent_right_fragment_submit);
			
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final HistoryOrderEssentialInformation entity = mList.get(position);
		
		// Visibility is reapplied from the entity's open flag on every bind, because a recycled
		// row may still show the state of the order it held before. Expanded shows the detail
		// block and divider and hides the more-details entry; collapsed does the reverse.
		if(entity.isOpen()){
			holder.relativeLayout.setVisibility(View.VISIBLE);
			holder.moreDetailsLayout.setVisibility(View.GONE);
			holder.lineView.setVisibility(View.VISIBLE);
			holder.lineView.setVisibility(View.VISIBLE);
		}
		else{
			holder.moreDetailsLayout.setVisibility(View.VISIBLE);
			holder.relativeLayout.setVisibility(View.GONE);
			holder.lineView.setVisibility(View.GONE);
		}
		
		Log.d(TAG, "" + entity.getCode());
		holder.orderNumberTextView.setText(entity.getCode());
		// Amounts are the entity's values with the yuan sign prepended and no formatting, so a
		// payfee of "12.50" appears as ￥12.50.
		holder.moneryTextView.setText("￥" + entity.getPayfee());
		holder.voucherFee.setText("￥"+ entity.getVoucherFee());
		holder.timeTextView.setText(entity.getPaytime_hi());
		holder.yearTimeTextView.setText(entity.getPaytime_ymd());
		holder.shopNameTextView.setText(entity.getShopname());
		holder.deliverfeeTextView.setText("￥" + entity.getDeliverfee());
		holder.deliverTypeTextView.setText(entity.getDilivertype());	
		
		holder.bookTimeTextView.setText(entity.getBookTime());
		
		
		//删除列表项中商品信息
        holder.linearLayout_details.removeAllViews();
        holder.youhui_details.removeAllViews();
        
        // Captured as finals so the button listener built below can read them when it fires later;
        // statusid must be non-null, or the equals check throws.
        final String code = entity.getCode(); 
        final String statusid = entity.getStatusid();
        
        // Status "5" shows the completed label on a drawable background and marks the button
        // unclickable. Any other status shows the red confirm-receipt button with a listener.
        if(statusid.equals("5")){
        	holder.button.setBackgroundResource(R.drawable.my_indent_left_fragment1);
        	holder.button.setTextColor(Color.rgb(0, 0, 0));
        	holder.button.setText("已完成");
        	holder.button.setClickable(false);
        }
        else{		
        	holder.button.setBackgroundColor(Color.rgb(255, 48, 49));
        	holder.button.setTextColor(Color.rgb(255, 255, 255));
        	holder.button.setText("确认收货");
        	// A new listener is attached on each bind so that it captures this row's entity and
        	// order code rather than those of a row shown earlier.
        	holder.button.setOnClickListener(new View.OnClickListener() {        		
				@Override
				public void onClick(View v) {					
					//从服务器修改订单的状态接口
					List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
					
					String source = "2";
					// vcode nests MD5.md5 over the shop id, the status "5", the raw order code and
					// the source, concatenated in that order. The order code is the only part not
					// hashed on its own, and the same four values are also sent below as separate
					// parameters.
					String vcode = MD5.md5(MD5.md5(entity.getShopid())+MD5.md5("5")+code+MD5.md5(source)); 
					
					list.add(new BasicNameValuePair("shopid",entity.getShopid()));
					list.add(new BasicNameValuePair("code",code));
					list.add(new BasicNameValuePair("status","5"));
					list.add(new BasicNameValuePair("source",source));
					list.add(new BasicNameValuePair("vcode",vcode));				
					
					// The handler wrapping a SubmitClass for this entity is installed on the
					// shared connector before call sends the request, so the reply for this order
					// reaches that SubmitClass.
					HttpConnector connector = HttpConnector.getInstance();
					connector.initHandler(new HttpHandler(new SubmitClass(entity)));
					connector.call("shop_ordermanage.php", list);
				}
			});        	
        }        
        
		
		// The discount title starts hidden on each bind and becomes visible only when the loop
		// meets at least one discount item.
		holder.youhuiTitle.setVisibility(View.INVISIBLE);
		int size = entity.getList().size();
		// Each item gets a new horizontal row of three text views for name, count and price,
		// weighted 0.6, 0.8 and 0.5. Fresh views are created on each bind because the containers
		// were emptied above.
		for(int i=0; i<size; i++){
			
			Log.d(TAG, "" + entity.getList().get(i).getIsdiscount());
			
			
			LinearLayout goodsRow = new LinearLayout(mContext);
			goodsRow.setOrientation(LinearLayout.HORIZONTAL);
			
			TextView nameView = new TextView(mContext);
			nameView.setTextColor(Color.rgb(99, 99, 99));		
			nameView.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 0.6f));
			
			TextView countView = new TextView(mContext);
			countView.setTextColor(Color.rgb(99, 99, 99));		
			countView.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 0.8f));
			countView.setGravity(Gravity.CENTER);
			
			TextView priceView = new TextView(mContext);
			priceView.setTextColor(Color.rgb(99, 99, 99));
			priceView.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f));
			
			String gNameString = entity.getList().get(i).getGoodsname();
			String gCountString = entity.getList().get(i).getCount();
			String gOriginPriceString = entity.getList().get(i).getOriginprice();
			String gPriceString = entity.getList().get(i).getPrice();
			
			goodsRow.addView(nameView);
			goodsRow.addView(countView);
			goodsRow.addView(priceView);												
			
			// Items with isdiscount "0" go to the regular list at their origin price. A discount
			// item makes the discount title visible. If it is priced exactly "1.00" or "0.00", it
			// goes to the discount container in red at its actual price; otherwise it goes to the
			// regular list at origin price. The match is on the exact string, so "1" or "0.0"
			// would not count.
			if(entity.getList().get(i).getIsdiscount().equals("0")){
				holder.linearLayout_details.addView(goodsRow);
				
				nameView.setText(gNameString);
				countView.setText(gCountString);
				priceView.setText("￥" + gOriginPriceString);
				
				Log.d(TAG, "gNameString " + gNameString + "gCountString " + gCountString + "gOriginPriceString " + gOriginPriceString);
				
			}
			else{
				holder.youhuiTitle.setVisibility(View.VISIBLE);
				
				if(entity.getList().get(i).getPrice().equals("1.00") || entity.getList().get(i).getPrice().equals("0.00")){
					holder.youhui_details.addView(goodsRow);
					
					nameView.setText(gNameString);
					countView.setText(gCountString);
					priceView.setText("￥" + gPriceString);
					
					nameView.setTextColor(Color.rgb(248, 40, 0));
					countView.setTextColor(Color.rgb(248, 40, 0));
					priceView.setTextColor(Color.rgb(248, 40, 0));
				}
				else{
					holder.linearLayout_details.addView(goodsRow);
					
					nameView.setText(gNameString);
					countView.setText(gCountString);
					priceView.setText("￥" + gOriginPriceString);
				}						
			}
		}
		
		// Both icons get a ClickClass that tells them apart by view id. Passing the holder's views
		// lets the listener toggle them at once, without a rebind.
		holder.moreDetailsTextView.setOnClickListener(new ClickClass(entity, holder.relativeLayout, holder.moreDetailsLayout, holder.lineView));		
		holder.mGoneTextView.setOnClickListener(new ClickClass(entity, holder.relativeLayout, holder.moreDetailsLayout, holder.lineView));		
		
		return convertView;
	}
	
	/**
	 * 点击事件的监听类
	 */
	class ClickClass implements View.OnClickListener{
		
		HistoryOrderEssentialInformation entity;
		RelativeLayout relativeLayout;
		RelativeLayout moreDetailsLayout;
		View line;
		
		LinearLayout linearGoodsDetails;
		
		/**
		 * Keeps the entity and the three views of the row it was bound to, so one click can update
		 * both the stored flag and what is on screen.
		 */
		public ClickClass(HistoryOrderEssentialInformation entity, RelativeLayout relativeLayout, RelativeLayout moreDetailsLayout, View line){			
			this.entity = entity;
			this.relativeLayout = relativeLayout;
			this.moreDetailsLayout = moreDetailsLayout;
			this.line = line;
		}
		
		@Override
		public void onClick(View v) {
			// The collapse icon clears the open flag and hides the detail block and divider, and
			// the expand icon sets it and shows them. Storing the flag on the entity lets getView
			// restore the same state when the row is recycled; any other view id does nothing.
			switch (v.getId()) {	
			case R.id.text_my_IndentRightFragment_careful1:				
				
				entity.setOpen(false);
				line.setVisibility(View.GONE);
				relativeLayout.setVisibility(View.GONE);
				moreDetailsLayout.setVisibility(View.VISIBLE);
				
				break;
			case R.id.text_my_IndentRightFragment_more:
				
				entity.setOpen(true);
				
				relativeLayout.setVisibility(View.VISIBLE);
				moreDetailsLayout.setVisibility(View.GONE);
				line.setVisibility(View.VISIBLE);
				break;
				

			default:
				break;
			}
			
		}		
	}
	
	
	/**
	 * 确认收货的应答：服务器设好状态后，该行才显示已完成
	 */
	class SubmitClass implements HttpHandler.HttpProcessListener{
		
		HistoryOrderEssentialInformation entity;
		
		public SubmitClass(HistoryOrderEssentialInformation entity){
			this.entity = entity;
		}

		@Override
		public void httpStart(String method) {
			
		}

		@Override
		public void httpSuccess(String method, Object obj) {
			// Delegates first, so the outer handler logs the reply or toasts the server's msg on a
			// non-ok status; the reply is then parsed a second time here.
			HistoryOrderAdapter.this.httpSuccess(method, obj);
			try {
				// On an ok status the entity is marked "5" and notifyDataSetChanged makes getView
				// redraw the row with the completed label. A reply without a status key throws a
				// JSONException that is only printed, and the row keeps the confirm button.
				if(new JSONObject((String) obj).getString("status").equals("ok")){
					entity.setStatusid("5");
					notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void httpFailed(String method, String errorInfo) {
			// Failure is only logged by the outer handler; the entity is untouched, so the confirm
			// button stays available.
			HistoryOrderAdapter.this.httpFailed(method, errorInfo);
		}
	}
	
	/**
	 * Holds the child views looked up once per inflated row; getView stores it as the row's tag
	 * and reads it back for recycled rows.
	 */
	public class ViewHolder{
		ImageView moreDetailsTextView;
		ImageView mGoneTextView;
		TextView orderNumberTextView;
		TextView moneryTextView;
		TextView timeTextView;
		TextView shopNameTextView;
		TextView yearTimeTextView;
		TextView deliverTypeTextView;
		TextView deliverfeeTextView;
		TextView tvTextView;
		TextView deleteTextView;
		RelativeLayout relativeLayout;
		RelativeLayout moreDetailsLayout;
		View lineView;
		LinearLayout linearLayout_details;
		//优惠详情的布局容器
		LinearLayout youhui_details;
		//优惠应付金额
		TextView voucherFee;
		//订单预定时间
		TextView bookTimeTextView;
		
		TextView youhuiTitle;
		
		TextView button;
		
	}

	@Override
	public void httpStart(String method) {
		
	}

	@Override
	public void httpSuccess(String method, Object obj) {
		Log.d(TAG, "obj--------->     " + obj);
		try {
			// Expects obj to be the response body as a JSON string with a status field. Any value
			// other than "ok" shows the msg field as a toast, and a missing field only prints the
			// JSONException.
			JSONObject object = new JSONObject((String) obj);
			if(object.getString("status").equals("ok")){
				Log.d(TAG, "成功");
			}
			else{
				AndroidUtil.showToast(mContext, object.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void httpFailed(String method, String errorInfo) {
		// Failures are only logged, so no message reaches the user.
		Log.d(TAG, "失败了：" + errorInfo.toString());		
	}

}

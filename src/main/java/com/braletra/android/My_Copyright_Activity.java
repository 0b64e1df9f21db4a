package com.braletra.android;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;

/** 
 * @ClassName: My_Copyright_Activity 
 * @Description: 我的--关于
 */
public class My_Copyright_Activity extends Base_Activity implements View.OnClickListener{
	private LinearLayout mBackLayout=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my__copyright_activity);
		initViews();
	}
	
	//初始化View组件
	public void initViews(){
		mBackLayout=(LinearLayout) findViewById(R.id.backLayout);
		mBackLayout.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.my__copyright, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backLayout:
			finish();
			break;

		default:
			break;
		}
	}

}

/*
 * Static help page that shows ten question headings in bold and closes when its back area is
 * tapped.
 */
package com.braletra.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 帮助中心
 */
public class HelpCenterActivity extends Activity implements View.OnClickListener {

	/**
	 * Back control, the only clickable view wired on this page.
	 */
	private LinearLayout mBackLayout = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_center);

		initViews();
	}

	/**
	 * Sets fake bold on each question label's paint, which synthesizes bold from the current
	 * typeface. Only the back layout gets a click listener.
	 */
	public void initViews() {

		TextView tvQ1 = (TextView) findViewById(R.id.tvQ1);
		tvQ1.getPaint().setFakeBoldText(true);
		TextView tvQ2 = (TextView) findViewById(R.id.tvQ2);
		tvQ2.getPaint().setFakeBoldText(true);
		TextView tvQ3 = (TextView) findViewById(R.id.tvQ3);
		tvQ3.getPaint().setFakeBoldText(true);
		TextView tvQ4 = (TextView) findViewById(R.id.tvQ4);
		tvQ4.getPaint().setFakeBoldText(true);
		TextView tvQ5 = (TextView) findViewById(R.id.tvQ5);
		tvQ5.getPaint().setFakeBoldText(true);
		TextView tvQ6 = (TextView) findViewById(R.id.tvQ6);
		tvQ6.getPaint().setFakeBoldText(true);
		TextView tvQ7 = (TextView) findViewById(R.id.tvQ7);
		tvQ7.getPaint().setFakeBoldText(true);
		TextView tvQ8 = (TextView) findViewById(R.id.tvQ8);
		tvQ8.getPaint().setFakeBoldText(true);
		TextView tvQ9 = (TextView) findViewById(R.id.tvQ9);
		tvQ9.getPaint().setFakeBoldText(true);
		TextView tvQ0 = (TextView) findViewById(R.id.tvQ0);
		tvQ0.getPaint().setFakeBoldText(true);
		mBackLayout = (LinearLayout) findViewById(R.id.backLayout);
		mBackLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// Back just finishes this activity, returning to whichever screen started it.
		switch (v.getId()) {
		case R.id.backLayout:

			this.finish();

			break;

		default:
			break;
		}

	}

}

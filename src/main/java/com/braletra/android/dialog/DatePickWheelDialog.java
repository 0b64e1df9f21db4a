/*
 * Lets the user pick a future appointment time with three wheels: a day among seven starting from
 * the earliest allowed minute, an hour, and a minute. onCreate fixes mStart one minute ahead with
 * seconds cleared and fills the wheels. Its listeners make a day change rebuild the hour range and
 * an hour change rebuild the minute range, so every selectable moment is at or after mStart.
 * Callers build the dialog with Builder, show it, and read getSetCalendar from their own button
 * listener.
 */
package com.braletra.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.braletra.android.R;

import java.util.Calendar;

/**
 * 预约时间选择对话框：日期（从今天起7天）、小时、分钟三个滚轮，只能选择现在之后的时间。
 * 两个按钮只回调调用者的监听，由调用者决定何时关闭对话框。
 */
public class DatePickWheelDialog extends Dialog {

	/** 可选的天数（含今天） */
	private static final int DAY_COUNT = 7;

	private final String mTitle;
	private final String mPositiveText;
	private final View.OnClickListener mPositiveListener;
	private final String mNegativeText;
	private final View.OnClickListener mNegativeListener;

	/** 最早可选的时间（下一分钟） */
	private Calendar mStart;

	private WheelView mDayWheel;
	private WheelView mHourWheel;
	private WheelView mMinuteWheel;
	private NumericWheelAdapter mHourAdapter;
	private NumericWheelAdapter mMinuteAdapter;

	private DatePickWheelDialog(Builder builder) {
		super(builder.context);
		mTitle = builder.title;
		mPositiveText = builder.positiveText;
		mPositiveListener = builder.positiveListener;
		mNegativeText = builder.negativeText;
		mNegativeListener = builder.negativeListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.time_layout);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		TextView title = (TextView) findViewById(R.id.title);
		title.setText(mTitle);

		mStart = Calendar.getInstance();
		// At 14:37:45 the start becomes 14:38:00; at 23:59:30 it rolls into the next day at 00:00,
		// so the day list then begins tomorrow.
		mStart.add(Calendar.MINUTE, 1);
		mStart.set(Calendar.SECOND, 0);
		mStart.set(Calendar.MILLISECOND, 0);

		mDayWheel = (WheelView) findViewById(R.id.day);
		mHourWheel = (WheelView) findViewById(R.id.hour);
		mMinuteWheel = (WheelView) findViewById(R.id.mins);

		String[] days = new String[DAY_COUNT];
		Calendar c = (Calendar) mStart.clone();
		for (int i = 0; i < DAY_COUNT; i++) {
			// Calendar.MONTH is zero-based, hence the +1 so that January is labelled 1月.
			days[i] = (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日";
			// Calendar carries over month and year, so after a month's last day the next label
			// starts the new month at 1日.
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		mDayWheel.setAdapter(new ArrayWheelAdapter(days));
		// Day index 0 is selected first, so the initial ranges follow mStart; for example, a start
		// of 14:38 gives hours 14–23 and minutes 38–59.
		mHourAdapter = new NumericWheelAdapter(mStart.get(Calendar.HOUR_OF_DAY), 23);
		mHourWheel.setAdapter(mHourAdapter);
		mHourWheel.setLabel("时");
		mMinuteAdapter = new NumericWheelAdapter(mStart.get(Calendar.MINUTE), 59);
		mMinuteWheel.setAdapter(mMinuteAdapter);
		mMinuteWheel.setLabel("分");

		mDayWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// A day change decides whether today's lower bounds apply, so the hour range and
				// then the minute range are rebuilt.
				updateHours();
			}
		});
		mHourWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateMinutes();
			}
		});

		Button sure = (Button) findViewById(R.id.btn_datetime_sure);
		sure.setText(mPositiveText);
		sure.setOnClickListener(mPositiveListener);
		Button cancel = (Button) findViewById(R.id.btn_datetime_cancel);
		cancel.setText(mNegativeText);
		cancel.setOnClickListener(mNegativeListener);
	}

	/** 选择今天时小时从现在开始，其他日期从0点开始；尽量保留已选的小时 */
	private void updateHours() {
		// The old hour is read before the adapter is replaced, because getValue depends on the
		// current adapter's minimum.
		int hour = mHourAdapter.getValue(mHourWheel.getCurrentItem());
		int min = mDayWheel.getCurrentItem() == 0 ? mStart.get(Calendar.HOUR_OF_DAY) : 0;
		mHourAdapter = new NumericWheelAdapter(min, 23);
		mHourWheel.setAdapter(mHourAdapter);
		// The index is the old hour minus the new minimum, clamped at zero. Hour 9 moved onto
		// today with a minimum of 14 selects 14 (index 0); hour 17 moved to another day selects
		// index 17, which is still 17.
		mHourWheel.setCurrentItem(Math.max(hour, min) - min);
		// The minute range depends on the selected hour, so it must be rebuilt after the hour
		// wheel changes.
		updateMinutes();
	}

	/** 选择今天的当前小时时分钟从现在开始，否则从0分开始；尽量保留已选的分钟 */
	private void updateMinutes() {
		int minute = mMinuteAdapter.getValue(mMinuteWheel.getCurrentItem());
		// The minute lower bound applies only when both today (index 0) and the start hour are
		// selected.
		boolean first = mDayWheel.getCurrentItem() == 0
				&& mHourAdapter.getValue(mHourWheel.getCurrentItem()) == mStart
						.get(Calendar.HOUR_OF_DAY);
		int min = first ? mStart.get(Calendar.MINUTE) : 0;
		mMinuteAdapter = new NumericWheelAdapter(min, 59);
		mMinuteWheel.setAdapter(mMinuteAdapter);
		// Same clamping as the hours; minute 10 under a new minimum of 38 becomes 38 at index 0.
		mMinuteWheel.setCurrentItem(Math.max(minute, min) - min);
	}

	/**
	 * 选中的日期和时间（秒为0）
	 */
	public Calendar getSetCalendar() {
		// Only valid after the dialog has been shown, since mStart and the wheels are set in
		// onCreate. The clone keeps seconds and milliseconds at zero; the day index is added, then
		// hour and minute overwritten. For example, a start of 14:38, day index 2 and 09:05 give
		// 09:05:00 two days later.
		Calendar c = (Calendar) mStart.clone();
		c.add(Calendar.DAY_OF_MONTH, mDayWheel.getCurrentItem());
		c.set(Calendar.HOUR_OF_DAY, mHourAdapter.getValue(mHourWheel.getCurrentItem()));
		c.set(Calendar.MINUTE, mMinuteAdapter.getValue(mMinuteWheel.getCurrentItem()));
		return c;
	}

	/**
	 * Collects the title and the two buttons' texts and listeners; create only constructs the
	 * dialog, and the caller must show it.
	 */
	public static class Builder {
		private final Context context;
		private String title;
		private String positiveText;
		private View.OnClickListener positiveListener;
		private String negativeText;
		private View.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setPositiveButton(String text, View.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, View.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public DatePickWheelDialog create() {
			return new DatePickWheelDialog(this);
		}
	}

	/** min..max 的两位数字 */
	private static class NumericWheelAdapter implements WheelAdapter {
		private final int minValue;
		private final int maxValue;

		NumericWheelAdapter(int minValue, int maxValue) {
			this.minValue = minValue;
			this.maxValue = maxValue;
		}

		int getValue(int index) {
			return minValue + index;
		}

		@Override
		public int getItemsCount() {
			// Both ends are inclusive, so 14..23 gives 10 items.
			return maxValue - minValue + 1;
		}

		@Override
		public String getItem(int index) {
			// Values are zero-padded to two digits; for example, 5 shows as "05".
			return String.format("%02d", minValue + index);
		}

		@Override
		public int getMaximumLength() {
			return 2;
		}
	}

	private static class ArrayWheelAdapter implements WheelAdapter {
		private final String[] items;

		ArrayWheelAdapter(String[] items) {
			this.items = items;
		}

		@Override
		public int getItemsCount() {
			return items.length;
		}

		@Override
		public String getItem(int index) {
			return items[index];
		}

		@Override
		public int getMaximumLength() {
			// The width is the character count of the longest day label.
			int max = 0;
			for (String item : items) {
				max = Math.max(max, item.length());
			}
			return max;
		}
	}
}

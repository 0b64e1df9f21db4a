/*
 * Draws the 26 letters in equal rows down the view and turns touches into letter choices.
 * dispatchTouchEvent maps the touch's height to a row, highlights it, shows a dark background
 * while pressed and notifies the listener only when the letter changes. Lifting or cancelling
 * clears both the highlight and the background.
 */
package com.braletra.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 城市列表右侧的 A-Z 字母条，触摸到的字母通过 OnTouchingLetterChangedListener 通知
 */
public class MyLetterListView extends View {

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G",
			"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
			"V", "W", "X", "Y", "Z" };

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/**
	 * -1 means no letter is highlighted.
	 */
	private int choose = -1;
	private Paint paint = new Paint();
	private boolean showBkg = false;

	public MyLetterListView(Context context) {
		super(context);
	}

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyLetterListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (showBkg) {
			canvas.drawColor(Color.parseColor("#40000000"));
		}
		int height = getHeight();
		int width = getWidth();
		// Integer division, e.g. height 520 gives rows of 20px; any remainder stays blank at the
		// bottom.
		int singleHeight = height / LETTERS.length;
		float density = getResources().getDisplayMetrics().density;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.parseColor("#515151"));
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setAntiAlias(true);
			// The font takes 80% of a row but never more than 14dp.
			paint.setTextSize(Math.min(singleHeight * 0.8f, 14 * density));
			float xPos = width / 2 - paint.measureText(LETTERS[i]) / 2;
			// drawText uses the baseline, so each letter sits on the bottom edge of its row.
			float yPos = singleHeight * i + singleHeight;
			canvas.drawText(LETTERS[i], xPos, yPos, paint);
			// The paint is reset after every letter because colour, typeface and size are set
			// again on the next pass.
			paint.reset();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final int oldChoose = choose;
		// e.g. height 520 and y 130 give 130 / 520 * 26 = 6.5, cut to 6, the letter G.
		final int letterIndex = (int) (y / getHeight() * LETTERS.length);

		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			showBkg = true;
			// Out-of-range rows are ignored, and sliding within one row sends no repeat callbacks.
			if (oldChoose != letterIndex && letterIndex >= 0 && letterIndex < LETTERS.length) {
				choose = letterIndex;
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[letterIndex]);
				}
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			showBkg = false;
			choose = -1;
			invalidate();
			break;
		}
		// Always consuming the event keeps the following move and up events coming to this view.
		return true;
	}

	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}
}

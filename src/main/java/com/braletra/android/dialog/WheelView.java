/*
 * Draws a vertical picker whose middle band holds the selected adapter item, with up to two
 * neighbouring items above and below it in a smaller grey font. A drag adds up vertical distance
 * and moves one row for each full row height, and a short tap outside the middle band jumps by the
 * number of rows tapped. Every change goes through setCurrentItem, which clamps the index to the
 * adapter range, notifies the listeners in the order they were added and then redraws. Until an
 * adapter is set, the view sizes itself for two digits and draws only the two separator lines.
 */
package com.braletra.android.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮选择控件：显示若干行文字，中间一行为当前项，上下拖动（或点击上下行）切换。
 */
public class WheelView extends View {

	/** 可见的行数 */
	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter = null;
	/**
	 * Starts at 0 even when the adapter is empty, and replacing the adapter does not re-clamp it,
	 * so getTextItem must range-check every index.
	 */
	private int currentItem = 0;
	private String label;

	private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

	private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	/**
	 * Row height is 40 dp and uses density, not scaledDensity, so rows do not grow with the user's
	 * font scale while the text sizes do; for example, density 2 gives 80 px.
	 */
	private final int itemHeight;

	/**
	 * Across one gesture, lastTouchY is the previous event's y, downTouchY is where the finger
	 * went down, and scrollDistance is the drag not yet turned into whole-row steps, positive when
	 * the finger moves up.
	 */
	private float lastTouchY;
	private float downTouchY;
	private float scrollDistance;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().scaledDensity;
		itemPaint.setTextSize(18 * density);
		itemPaint.setColor(Color.GRAY);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		valuePaint.setTextSize(20 * density);
		valuePaint.setColor(Color.BLACK);
		valuePaint.setTypeface(Typeface.DEFAULT_BOLD);
		valuePaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(Color.parseColor("#ff8800"));
		linePaint.setStrokeWidth(2);
		itemHeight = (int) (40 * context.getResources().getDisplayMetrics().density);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// A new layout pass is needed because the measured width depends on the adapter's maximum
		// item length.
		requestLayout();
		invalidate();
	}

	public void setLabel(String newLabel) {
		label = newLabel;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	protected void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0) {
			index = 0;
		} else if (index >= count) {
			index = count - 1;
		}
		// Listeners fire only on a real change, so repeated steps past either end are silent; for
		// example, with 10 items an index of 12 becomes 9.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, currentItem);
			invalidate();
		}
	}

	/** 第 offset 行（相对当前项）的文字，没有时返回 null */
	private String getTextItem(int offset) {
		// The caller must ensure the adapter is non-null; offsets that fall outside 0..count-1
		// return null, and onDraw then skips that row.
		int count = adapter.getItemsCount();
		int index = currentItem + offset;
		if (index < 0 || index >= count) {
			return null;
		}
		return adapter.getItem(index);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width is measured from a run of zeros of the maximum item length plus the label, in
		// the bold paint; for example, a length of 3 and label "kg" give "000kg".
		int maxLength = adapter != null ? adapter.getMaximumLength() : 2;
		String sample = "";
		for (int i = 0; i < maxLength; i++) {
			sample += "0";
		}
		if (label != null) {
			sample += label;
		}
		int width = (int) valuePaint.measureText(sample) + getPaddingLeft() + getPaddingRight()
				+ itemHeight / 2;
		// resolveSize lets an exact or at-most spec from the parent override these five-row sizes.
		int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int centerX = getWidth() / 2;
		// This is the top edge of the middle row; for example, a height of 400 and rows of 80 give
		// 160.
		int centerTop = (getHeight() - itemHeight) / 2;

		canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
		canvas.drawLine(0, centerTop + itemHeight, getWidth(), centerTop + itemHeight, linePaint);

		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int half = VISIBLE_ITEMS / 2;
		for (int offset = -half; offset <= half; offset++) {
			String text = getTextItem(offset);
			if (text == null) {
				continue;
			}
			Paint paint = offset == 0 ? valuePaint : itemPaint;
			if (offset == 0 && label != null) {
				text = text + label;
			}
			float rowTop = centerTop + offset * itemHeight;
			// ascent is negative, so this centres the glyph box in the row; for example, a row of
			// 80 with ascent -30 and descent 8 puts the baseline at rowTop + 51.
			float baseline = rowTop + (itemHeight - paint.ascent() - paint.descent()) / 2;
			canvas.drawText(text, centerX, baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// This keeps a parent such as a scroll view from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			lastTouchY = event.getY();
			downTouchY = event.getY();
			scrollDistance = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			scrollDistance += lastTouchY - event.getY();
			lastTouchY = event.getY();
			// For example, with rows of 80, a 170 px upward drag makes two forward steps and
			// leaves 10; steps at either end still use up distance even though the index stays
			// clamped.
			while (scrollDistance >= itemHeight) {
				scrollDistance -= itemHeight;
				setCurrentItem(currentItem + 1);
			}
			while (scrollDistance <= -itemHeight) {
				scrollDistance += itemHeight;
				setCurrentItem(currentItem - 1);
			}
			break;
		case MotionEvent.ACTION_UP:
			// A tap (no drag) on a row above or below the middle moves to that row.
			if (Math.abs(event.getY() - downTouchY) < itemHeight / 4) {
				// A tap counts only when the finger moved less than a quarter row between down and
				// up.
				int centerTop = (getHeight() - itemHeight) / 2;
				float y = event.getY();
				if (y < centerTop) {
					// For example, with centerTop 160 and rows of 80, a tap at y=50 gives
					// (110/80)=1, so the view moves back two rows.
					setCurrentItem(currentItem - 1 - (int) ((centerTop - y) / itemHeight));
				} else if (y > centerTop + itemHeight) {
					setCurrentItem(currentItem + 1
							+ (int) ((y - centerTop - itemHeight) / itemHeight));
				}
			}
			break;
		}
		// Returning true for every action, including when there is no adapter, keeps the following
		// move and up events coming to this view.
		return true;
	}
}

/*
 * Shrinks the font until the whole text fits on the view's width, never going below a minimum
 * size. Both a text change and a width change call refitText, which measures the text with a copy
 * of the view's paint, starting from the size set in the layout each time.
 */
package com.braletra.android.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.braletra.android.R;

/**
 * 文字过长时自动缩小字号以适应宽度（最小为 minTextSize）
 */
public class AutoScaleTextView extends TextView {

	private Paint mTextPaint;
	/**
	 * Captured once at construction, so a shorter text later can grow back to the layout size.
	 */
	private float mPreferredTextSize;
	private float mMinTextSize;

	public AutoScaleTextView(Context context) {
		this(context, null);
	}

	public AutoScaleTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AutoScaleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTextPaint = new Paint();
		mPreferredTextSize = getTextSize();
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoScaleTextView,
				defStyle, 0);
		// When the attribute is absent, the minimum defaults to 10sp converted to pixels for this
		// screen.
		mMinTextSize = a.getDimension(R.styleable.AutoScaleTextView_minTextSize,
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
						context.getResources().getDisplayMetrics()));
		a.recycle();
	}

	private void refitText(String text, int textWidth) {
		// The super constructor sets the text before the fields above exist.
		if (mTextPaint == null || textWidth <= 0 || text == null) {
			return;
		}
		// Padding is excluded because the text is drawn only inside it.
		int availableWidth = textWidth - getPaddingLeft() - getPaddingRight();
		float trySize = mPreferredTextSize;
		mTextPaint.set(getPaint());
		mTextPaint.setTextSize(trySize);
		// Steps down 1px at a time: if the text fits only at 36px and the preferred size is 40px,
		// sizes 40, 39, 38, 37 and 36 are tried; Math.max keeps the last step at the minimum.
		while (trySize > mMinTextSize && mTextPaint.measureText(text) > availableWidth) {
			trySize = Math.max(mMinTextSize, trySize - 1);
			mTextPaint.setTextSize(trySize);
		}
		// Skips setTextSize when nothing changed, avoiding a needless relayout.
		if (trySize != getTextSize()) {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, trySize);
		}
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int before, int after) {
		super.onTextChanged(text, start, before, after);
		refitText(text.toString(), getWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Height-only changes do not affect the fit, so they are ignored.
		if (w != oldw) {
			refitText(getText().toString(), w);
		}
	}
}

/*
 * Clips everything the ImageView draws to a rounded rectangle the size of the view, with a corner
 * radius of 10dp.
 */
package com.braletra.android.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片
 */
public class RoundConnerImageView extends ImageView {

	private final Path mPath = new Path();
	private final RectF mRect = new RectF();
	private float mRadius;

	public RoundConnerImageView(Context context) {
		super(context);
		init(context);
	}

	public RoundConnerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RoundConnerImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Converts 10dp to pixels, e.g. density 2.0 gives a radius of 20px.
		mRadius = 10 * context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mPath.reset();
		mRect.set(0, 0, getWidth(), getHeight());
		mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
		// save and restore keep the clip limited to this view's own drawing.
		canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}

/*
 * A Gallery subclass adding no behaviour of its own; its three constructors pass straight to
 * Gallery so it works from code or XML layouts.
 */
package com.braletra.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 商品画廊（哈蜂定制页）
 */
@SuppressWarnings("deprecation")
public class GalleryFlow extends Gallery {

	public GalleryFlow(Context context) {
		super(context);
	}

	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GalleryFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}

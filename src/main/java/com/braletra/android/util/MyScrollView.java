/*
 * A Scroller subclass that only passes the context to Scroller's constructor.
 */
package com.braletra.android.util;

import android.content.Context;
import android.widget.Scroller;

public class MyScrollView extends Scroller{
	public MyScrollView(Context context) {
		super(context);
		
	}

}

/*
 * Shows a short toast immediately and returns the same Toast to the caller.
 */
package com.braletra.tool;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast
 */
public class ToolToast {

	public static Toast getToast(Context context, String msg) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.show();
		return toast;
	}
}

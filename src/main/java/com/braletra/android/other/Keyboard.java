package com.braletra.android.other;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 自动弹出软键盘
 */
public class Keyboard {

	/**
	 * The window must be showing before the keyboard can attach, so the request is sent a
	 * moment later on the main thread.
	 */
	public static void autoOpenKeyboard(final EditText editText) {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

			@Override
			public void run() {
				editText.requestFocus();
				InputMethodManager imm = (InputMethodManager) editText.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
			}
		}, 300);
	}
}

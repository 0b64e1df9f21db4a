/*
 * Shows short UI messages: a titled dialog with one confirm button, and toasts whose view is a
 * 20sp black TextView on the app's toast background, placed at the bottom or centre. It also
 * writes any value to the verbose log and reads a whole InputStream into a String. Every method is
 * static, and the UI methods need a context that can show windows, called on the main thread.
 */
package com.braletra.android.util;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.braletra.android.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Toast 与 AlertDialog
 */
public class AndroidUtil {
    
    /**
     * The message goes into the title, not the body. The confirm button has no listener, so
     * tapping it only closes the dialog.
     */
    public static void showAlertDialog(Context context, String str){
	    AlertDialog dialog = new AlertDialog.Builder(context)
	    .setPositiveButton("确定", null).setTitle(str).create();
	    dialog.show();
    }
    
    public static void showToast(Context context, String str){
		// A null message shows nothing; an empty one still shows an empty toast.
		if (str != null) {
			Toast t = new Toast(context);
			TextView textView = new TextView(context);
			textView.setText(str);
			textView.setTextSize(20.0f);
			textView.setTextColor(Color.BLACK);
			textView.setBackgroundResource(R.drawable.toast_bg);
			t.setView(textView);
			t.setDuration(Toast.LENGTH_SHORT);
			t.setGravity(Gravity.BOTTOM, 0, 30);
			t.show();
		}
    }

    /**
     * 屏幕中央提示信息
     * 
     * @param context
     * @param str
     *            字符串
     */
    public static void showToastAtCenter(Context context, String str) {
		if (str != null) {
			Toast t = new Toast(context);
			TextView textView = new TextView(context);
			textView.setText(str);
			textView.setTextSize(20.0f);
			textView.setTextColor(Color.BLACK);
			textView.setBackgroundResource(R.drawable.toast_bg);
			t.setView(textView);
			t.setDuration(Toast.LENGTH_SHORT);
			// Centre gravity with a 30-pixel y offset places the toast a little below the middle
			// of the screen.
			t.setGravity(Gravity.CENTER, 0, 30);
			t.show();
		}
    }

    /**
     * 手机屏幕提示信息
     * 
     * @param context
     * @param str
     *            字符串
     * @param state
     *            时间长短（0短，1长）
     */
    public static void showToast(Context context, String str, int state) {
		if (str != null) {
			Toast t = new Toast(context);
			TextView textView = new TextView(context);
			textView.setText(str);
			textView.setTextSize(20.0f);
			textView.setTextColor(Color.BLACK);
			textView.setBackgroundResource(R.drawable.toast_bg);
			t.setView(textView);
			t.setGravity(Gravity.BOTTOM, 0, 30);
			// state must equal Toast.LENGTH_SHORT or Toast.LENGTH_LONG; any other value builds the
			// toast but never shows it.
			switch (state) {
			case Toast.LENGTH_SHORT:
				t.setDuration(Toast.LENGTH_SHORT);
				t.show();
				break;
			case Toast.LENGTH_LONG:
				t.setDuration(Toast.LENGTH_LONG);
				t.show();
				break;
			default:
				break;
			}
		}
    }

	public static void logF(Object object) {
		// Logs any object at verbose level under the tag Fover; a null prints as "null".
		Log.v("Fover", String.valueOf(object));
	}
    
    /**
     * Reads the whole stream and decodes it with the platform default charset. Both streams are
     * closed only on success. An IOException returns null.
     */
    public static String readTextFile(InputStream inputStream) {  
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();  
        byte buf[] = new byte[1024];  
        int len;  
        try {  
            while((len = inputStream.read(buf)) != -1) {  
                outputStream.write(buf, 0, len);  
            }  
            outputStream.close();  
            inputStream.close();  
        } catch (IOException e) {  
            return null;
        }return outputStream.toString();  
    }
    
}

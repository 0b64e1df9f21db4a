/*
 * Reads the default display's width and height in pixels through the given context's
 * WindowManager. Each call queries the system service again and stores nothing.
 */
package com.braletra.android.other;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

public class GetScreenInfomation {
    
    /**
     * 获取当前屏幕的宽度(单位：px)
     * @return Width
     */
    public static int getScreenWith(Context context) {
        // The cast assumes the context returns a WindowManager for the window service.
        WindowManager mWindowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display mDisplay = mWindowManager.getDefaultDisplay();
        return mDisplay.getWidth();
    }
    
    /**
     * 获取当前屏幕的高度（单位：px）
     * @return Height
     */
    public static int getScreenHeight(Context context) {
        WindowManager mWindowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display mDisplay = mWindowManager.getDefaultDisplay();
        return mDisplay.getHeight();
    }
    
    
}

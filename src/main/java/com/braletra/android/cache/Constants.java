package com.braletra.android.cache;

/**
 * Constants used for caching.
 */
class Constants {
    /**
     * Tag for logging.
     */
    static String LOG_TAG = "BitmapCache";

    /**
     * Flag whether print debug logging.
     */
    static boolean DEBUG = false;

    /**
     * Time in milliseconds after which an unused bitmap drawable is recycled.
     */
    static final int UNUSED_DRAWABLE_RECYCLE_DELAY_MS = 2000;

}

/*
 * Holds the custom push-message permission name as a constant.
 */
package com.braletra.android;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE="com.braletra.android.permission.JPUSH_MESSAGE";
    }
}

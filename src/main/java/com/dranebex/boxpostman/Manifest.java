/*
 * Defines the app's two custom permission names as string constants, so code can refer to them
 * without repeating the strings.
 */
package com.dranebex.boxpostman;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
        public static final java.lang.String JPUSH_MESSAGE = "com.dranebex.boxpostman.permission.JPUSH_MESSAGE";
    }
}

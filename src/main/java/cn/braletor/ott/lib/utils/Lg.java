/*
 * Thin wrappers over android.util.Log debug and error output, with an explicit tag or with the
 * fixed one.
 */
package cn.braletor.ott.lib.utils;

import android.util.Log;

/**
 * Log helper over android.util.Log; the default tag is "Lg".
 */
public class Lg {
    private static final String TAG = "Lg";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}

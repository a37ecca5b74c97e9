/*
 * Writes debug and error lines to the Android log, under the fixed tag gczs or a given tag.
 */
package com.cyrivex.gczs.utils;

import android.util.Log;

/**
 * 日志
 */
public class L {

    private static final String TAG = "gczs";

    public static void d(String msg) {
        // Prefixing "" turns a null msg into the text "null".
        Log.d(TAG, "" + msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, "" + msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, "" + msg);
    }
}

// Stand-in for SuperTextView's LogUtils (not served by the registries): error logging to logcat.
package com.coorchice.library.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "SuperTextView";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}

// Stand-in for GSYVideoPlayer (not served by the registries): error logging.
package com.shuyu.gsyvideoplayer.utils;

import android.util.Log;

public class Debuger {
    public static void printfError(String log) {
        Log.e("GSYVideoPlayer", String.valueOf(log));
    }
}

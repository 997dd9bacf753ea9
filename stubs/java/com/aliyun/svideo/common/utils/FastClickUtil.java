// Stand-in for the Aliyun short-video demo "common" module (not served by the registries; not rebuilt, it
// only lets the app's code run): a click throttle by key. A call counts as a fast click when the previous
// accepted call with the same key was less than 500 ms before (on SystemClock.elapsedRealtime); a fast click
// does not restart the 500 ms. A clock that went back (a new test run in the same JVM) starts afresh.
package com.aliyun.svideo.common.utils;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public class FastClickUtil {
    public static final long MIN_INTERVAL_MS = 500;
    private static final Map<String, Long> LAST = new HashMap<>();

    public static synchronized boolean isFastClickActivity(String key) {
        long now = SystemClock.elapsedRealtime();
        Long last = LAST.get(key);
        if (last != null && now >= last && now - last < MIN_INTERVAL_MS) return true;
        LAST.put(key, now);
        return false;
    }
}

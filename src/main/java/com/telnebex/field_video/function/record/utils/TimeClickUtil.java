package com.telnebex.field_video.function.record.utils;

import android.os.SystemClock;

/** Guards a button against double taps. */
public class TimeClickUtil {
    private static final long MIN_INTERVAL_MS = 500;
    private static long last;

    /** True when the previous accepted tap was less than 500 ms ago. */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (last != 0 && now - last < MIN_INTERVAL_MS) return true;
        last = now;
        return false;
    }
}

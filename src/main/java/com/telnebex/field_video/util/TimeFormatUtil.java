package com.telnebex.field_video.util;

import java.util.Locale;

/** Times of the clip editor, given in microseconds. */
public class TimeFormatUtil {

    /** "mm:ss.s" (minutes may pass 59), e.g. 83_450_000 µs gives "01:23.4". */
    public static String formatUsToString1(long us) {
        long tenths = Math.max(0, us) / 100_000;
        long seconds = tenths / 10;
        return String.format(Locale.US, "%02d:%02d.%d", seconds / 60, seconds % 60, tenths % 10);
    }

    /** Seconds, with fractions. */
    public static double getSecond(long us) {
        return us / 1_000_000.0;
    }
}

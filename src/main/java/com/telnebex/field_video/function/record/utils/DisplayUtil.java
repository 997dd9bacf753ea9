/*
 * Reads the display metrics of the context's resources for the screen size in pixels and for a
 * dp-to-pixel conversion.
 */
package com.telnebex.field_video.function.record.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/** Screen size and dp conversion. */
public class DisplayUtil {

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int dipToPx(Context context, float dip) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.625 gives
        // 26.25 + 0.5, stored as 26.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

package com.telnebex.field_video.function.video.player;

import android.content.Context;

/** Saved play positions of cn.jzvd (JZUtils). */
public class JZUtils {

    /** Forgets where the video at url was left, so it plays from the start; a null context does nothing. */
    public static void clearSavedProgress(Context context, Object url) {
        if (context == null) return;
        cn.jzvd.JZUtils.clearSavedProgress(context, url);
    }
}

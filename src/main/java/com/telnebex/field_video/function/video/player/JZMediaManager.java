package com.telnebex.field_video.function.video.player;

import cn.jzvd.JZMediaSystem;

/** The app's access to the shared media player of cn.jzvd (JZMediaManager), safe before any video was prepared. */
public class JZMediaManager {

    public static cn.jzvd.JZMediaManager instance() {
        return cn.jzvd.JZMediaManager.instance();
    }

    public static boolean isPlaying() {
        if (!hasPlayer()) return false;
        try {
            return cn.jzvd.JZMediaManager.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /** Pauses the playing video (its controls too, when it is one of the app's players). */
    public static void pause() {
        JZVideoPlayer current = JZVideoPlayer.current();
        if (current != null) {
            current.pause();
        } else if (isPlaying()) {
            cn.jzvd.JZMediaManager.pause();
        }
    }

    private static boolean hasPlayer() {
        Object media = instance().jzMediaInterface;
        return media != null && (!(media instanceof JZMediaSystem) || ((JZMediaSystem) media).mediaPlayer != null);
    }
}

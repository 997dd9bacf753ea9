package com.telnebex.field_video.function.video.player;

import cn.jzvd.JzvdMgr;

/** The current player of the app (on cn.jzvd.JzvdMgr). */
public class JZVideoPlayerManager {

    /** The app player that holds the media now, or null. */
    public static JZVideoPlayer getCurrentJzvd() {
        return JZVideoPlayer.current();
    }

    /** Stops the playing video(s) and shows them as completed. */
    public static void completeAll() {
        JzvdMgr.completeAll();
    }
}

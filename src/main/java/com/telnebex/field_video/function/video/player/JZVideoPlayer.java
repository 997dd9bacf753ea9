package com.telnebex.field_video.function.video.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;

import cn.jzvd.JZDataSource;
import cn.jzvd.JZMediaManager;
import cn.jzvd.JzvdMgr;
import cn.jzvd.JzvdStd;

/**
 * The app's video player, on JiaoZiVideoPlayer 6.4.1 (cn.jzvd). It builds on JzvdStd (so that
 * JZVideoPlayerStandard can be both a JZVideoPlayer and a standard player) and adds the app's
 * setUp(url, screen, title...), pause(), moving into another container, and the completion,
 * restricted-play and "next video" callbacks.
 */
public class JZVideoPlayer extends JzvdStd {

    /** Length of the preview a restricted video may play before disableVideoView is called. */
    public static final long RESTRICT_PLAY_MS = 30_000;
    /** How long before the end showWillPlayNextTip is called. */
    public static final long NEXT_TIP_MS = 5_000;

    static {
        // JiaoZi 6.4.1 predates AndroidX: its full-screen action-bar and tool-bar handling goes through the
        // support library's AppCompatActivity, which this AndroidX app does not have, so that part is off.
        ACTION_BAR_EXIST = false;
        TOOL_BAR_EXIST = false;
    }

    public interface OnVideoCompleteListener {
        void onVideoPlayComplete();
    }

    public interface OnVideoTimeEnableListener {
        void disableVideoView();
    }

    protected OnVideoCompleteListener onVideoCompleteListener;
    protected OnVideoTimeEnableListener onVideoTimeEnableListener;
    protected boolean restrictVideoPlay;

    public JZVideoPlayer(Context context) {
        super(context);
    }

    public JZVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** objects[0], when given, is the title shown on the player. */
    public void setUp(String url, int screen, Object... objects) {
        String title = objects != null && objects.length > 0 && objects[0] != null ? String.valueOf(objects[0]) : "";
        JZDataSource source = new JZDataSource(url, title);
        source.objects = objects;
        setUp(source, screen);
    }

    public void setOnVideoCompleteListener(OnVideoCompleteListener listener) {
        onVideoCompleteListener = listener;
    }

    public void setOnVideoTimeEnableListener(OnVideoTimeEnableListener listener) {
        onVideoTimeEnableListener = listener;
    }

    /** true: only RESTRICT_PLAY_MS of the video may play; each pass past it calls disableVideoView (or pauses). */
    public void setRestrictVideoPlay(boolean restrict) {
        restrictVideoPlay = restrict;
    }

    /** Pauses this player when it is the one playing (the media and the controls). */
    public void pause() {
        if (currentState == CURRENT_STATE_PLAYING && isCurrentPlay()) {
            JZMediaManager.pause();
            onStatePause();
        }
    }

    /** Moves this player into the given container, filling it. */
    public void attachToContainer(ViewGroup container) {
        if (container == null || getParent() == container) return;
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) ((ViewGroup) parent).removeView(this);
        container.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onProgress(int progress, long position, long duration) {
        super.onProgress(progress, position, duration);
        if (restrictVideoPlay && position >= RESTRICT_PLAY_MS) {
            if (onVideoTimeEnableListener != null) onVideoTimeEnableListener.disableVideoView();
            else pause();
        }
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        if (onVideoCompleteListener != null) onVideoCompleteListener.onVideoPlayComplete();
    }

    public static void releaseAllVideos() {
        cn.jzvd.Jzvd.releaseAllVideos();
    }

    public static boolean backPress() {
        return cn.jzvd.Jzvd.backPress();
    }

    public static void goOnPlayOnResume() {
        cn.jzvd.Jzvd.goOnPlayOnResume();
    }

    public static void goOnPlayOnPause() {
        cn.jzvd.Jzvd.goOnPlayOnPause();
    }

    /** The player that holds the media now, when it is one of the app's players. */
    static JZVideoPlayer current() {
        cn.jzvd.Jzvd jzvd = JzvdMgr.getCurrentJzvd();
        return jzvd instanceof JZVideoPlayer ? (JZVideoPlayer) jzvd : null;
    }
}

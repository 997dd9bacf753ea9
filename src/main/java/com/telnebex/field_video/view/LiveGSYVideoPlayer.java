/*
 * Extends the GSY standard player with three behaviours for the live room. A full-size black
 * TextView saying the live has ended is added over the player and stays hidden until
 * showFinishView. A touch lifted on the video surface is passed to LiveTouchUpListener instead of
 * the standard handling. When fullscreen is disabled, changes to landscape orientation are
 * ignored.
 */
package com.telnebex.field_video.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * The live room's player: a GSY player with a "live ended" cover (showFinishView / hideFinishView),
 * a listener told when a touch on the picture ends, and a switch that keeps it out of fullscreen.
 */
public class LiveGSYVideoPlayer extends StandardGSYVideoPlayer {

    public interface LiveTouchUpListener {
        void onTouch();
    }

    private final TextView mFinishView;
    private LiveTouchUpListener mLiveTouchUpListener;
    /**
     * Defaults to true, so the parent's configuration handling runs unless
     * setEnableFullScreen(false) is called.
     */
    private boolean mEnableFullScreen = true;

    public LiveGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public LiveGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFinishView = new TextView(context);
        mFinishView.setText("直播已结束");
        mFinishView.setTextColor(Color.WHITE);
        mFinishView.setTextSize(18);
        mFinishView.setGravity(Gravity.CENTER);
        mFinishView.setBackgroundColor(Color.BLACK);
        // Clickable, so taps on the cover are consumed and do not reach the player's controls
        // beneath it.
        mFinishView.setClickable(true);
        mFinishView.setVisibility(GONE);
        // Added after super has built the player, with MATCH_PARENT so it covers the whole player,
        // and hidden by the previous call.
        addView(mFinishView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void showFinishView() {
        mFinishView.setVisibility(VISIBLE);
        // bringToFront moves it to the end of the child order, so it draws above every other
        // child, including any added after construction.
        mFinishView.bringToFront();
    }

    public void hideFinishView() {
        mFinishView.setVisibility(GONE);
    }

    public void setLiveTouchUpListener(LiveTouchUpListener listener) {
        mLiveTouchUpListener = listener;
    }

    /** false: turning the device to landscape leaves the player where it is. */
    public void setEnableFullScreen(boolean enable) {
        mEnableFullScreen = enable;
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils,
                                       boolean hideActionBar, boolean hideStatusBar) {
        // While fullscreen is disabled, only landscape is skipped; any other orientation still
        // goes through the parent's handling.
        if (!mEnableFullScreen && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) return;
        super.onConfigurationChanged(activity, newConfig, orientationUtils, hideActionBar, hideStatusBar);
    }

    @Override
    protected void touchSurfaceUp() {
        // Replaces the parent's touch-up handling entirely: super is not called, so only the
        // listener runs, and nothing happens without one.
        if (mLiveTouchUpListener != null) mLiveTouchUpListener.onTouch();
    }
}

// Stand-in for GSYVideoPlayer (not served by the registries): a FrameLayout around android.widget.VideoView
// (plays progressive files and HLS) with a MediaController. Fullscreen moves this whole view (with any
// overlays a subclass adds) into the activity's content frame when the activity turns landscape
// (onConfigurationChanged) and back on onBackFullscreen() / portrait; a lock button shows in fullscreen.
// Subclasses may override touchSurfaceUp() to react to taps on the player.
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

public class StandardGSYVideoPlayer extends FrameLayout {
    protected final VideoView mVideoView;
    protected final MediaController mMediaController;
    protected final TextView mLockView;
    protected String mUrl;
    protected String mTitle = "";
    protected boolean mLooping, mFullHideStatusBar, mIfCurrentIsFullscreen, mLocked;
    protected VideoAllCallBack mVideoAllCallBack;
    protected LockClickListener mLockClickListener;
    private OrientationUtils mOrientationUtils;
    private Activity mFullActivity;
    private ViewGroup mOldParent;
    private int mOldIndex;
    private ViewGroup.LayoutParams mOldParams;
    private boolean mHidStatusBar, mHidActionBar, mPausedByUser;
    private int mSavedPosition, mSavedDuration, mPendingSeek;
    private boolean mPendingMove, mPendingStart;

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        mVideoView = new VideoView(context);
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mMediaController = new MediaController(context);
        mMediaController.setAnchorView(this);
        mVideoView.setMediaController(mMediaController);
        mVideoView.setOnPreparedListener(mp -> {
            mp.setLooping(mLooping);
            if (mVideoAllCallBack != null) mVideoAllCallBack.onPrepared(mUrl, mTitle, this);
        });
        mVideoView.setOnCompletionListener(mp -> {
            if (mVideoAllCallBack != null) mVideoAllCallBack.onAutoComplete(mUrl, mTitle, this);
        });
        mVideoView.setOnErrorListener((mp, what, extra) -> {
            if (mVideoAllCallBack != null) mVideoAllCallBack.onPlayError(mUrl, mTitle, this);
            return true;
        });
        mVideoView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (!mPendingMove) return;
                mPendingMove = false;
                if (mPendingSeek > 0) mVideoView.seekTo(mPendingSeek);
                if (mPendingStart) mVideoView.start();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        mLockView = new TextView(context);
        mLockView.setTextColor(Color.WHITE);
        mLockView.setBackgroundColor(0x66000000);
        mLockView.setPadding(pad, pad, pad, pad);
        mLockView.setText("锁定");
        mLockView.setVisibility(GONE);
        LayoutParams lockParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL);
        lockParams.leftMargin = pad * 2;
        addView(mLockView, lockParams);
        mLockView.setOnClickListener(v -> {
            mLocked = !mLocked;
            mLockView.setText(mLocked ? "解锁" : "锁定");
            if (mLocked) mMediaController.hide();
            if (mLockClickListener != null) mLockClickListener.onClick(v, mLocked);
        });
    }

    /**
     * Only stores the URL and title and always returns true; cacheWithPlay is ignored here,
     * whereas in GSYVideoPlayer it caches the stream while it plays.
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mUrl = url;
        mTitle = title == null ? "" : title;
        return true;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    public void setFullHideStatusBar(boolean hide) {
        mFullHideStatusBar = hide;
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        mVideoAllCallBack = callBack;
    }

    public void setLockClickListener(LockClickListener listener) {
        mLockClickListener = listener;
    }

    public void startPlayLogic() {
        if (mUrl == null || mUrl.isEmpty()) return;
        mPausedByUser = false;
        mSavedPosition = mSavedDuration = 0;
        mVideoView.setVideoURI(Uri.parse(mUrl));
        mVideoView.start();
    }

    public void onVideoPause() {
        if (mVideoView.isPlaying()) {
            mSavedPosition = mVideoView.getCurrentPosition();
            mSavedDuration = mVideoView.getDuration();
            mVideoView.pause();
            mPausedByUser = true;
        }
    }

    /** Resumes after onVideoPause(); a video with a known length goes back to where it was paused. */
    public void onVideoResume(boolean seek) {
        if (!mPausedByUser) return;
        mPausedByUser = false;
        if (mSavedDuration > 0 && (seek || mVideoView.getCurrentPosition() < mSavedPosition)) mVideoView.seekTo(mSavedPosition);
        mVideoView.start();
    }

    public void release() {
        if (mIfCurrentIsFullscreen) leaveFullscreen();
        mPendingMove = mPausedByUser = false;
        mMediaController.hide();
        mVideoView.stopPlayback();
    }

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    /** Leaves fullscreen (if in it) and turns the activity back to portrait. */
    public void onBackFullscreen() {
        if (!mIfCurrentIsFullscreen) return;
        leaveFullscreen();
        if (mOrientationUtils != null) mOrientationUtils.backToProtVideo();
    }

    /** Call from Activity.onConfigurationChanged: landscape enters fullscreen, portrait leaves it. */
    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils,
                                       boolean hideActionBar, boolean hideStatusBar) {
        mOrientationUtils = orientationUtils;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!mIfCurrentIsFullscreen) enterFullscreen(activity, hideActionBar, hideStatusBar || mFullHideStatusBar);
        } else if (mIfCurrentIsFullscreen) {
            leaveFullscreen();
        }
    }

    /** Called when a touch on the player ends. */
    protected void touchSurfaceUp() {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mLocked && mIfCurrentIsFullscreen) {
            float x = ev.getX(), y = ev.getY();
            boolean onLock = x >= mLockView.getLeft() && x < mLockView.getRight() && y >= mLockView.getTop() && y < mLockView.getBottom();
            return onLock ? super.dispatchTouchEvent(ev) : true;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) touchSurfaceUp();
        return super.dispatchTouchEvent(ev);
    }

    private void enterFullscreen(Activity activity, boolean hideActionBar, boolean hideStatusBar) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null || !(getParent() instanceof ViewGroup)) return;
        keepPlaybackAcrossMove();
        mFullActivity = activity;
        mOldParent = (ViewGroup) getParent();
        mOldIndex = mOldParent.indexOfChild(this);
        mOldParams = getLayoutParams();
        mOldParent.removeView(this);
        content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mHidStatusBar = hideStatusBar;
        if (hideStatusBar) activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActionBar bar = activity instanceof AppCompatActivity ? ((AppCompatActivity) activity).getSupportActionBar() : null;
        mHidActionBar = hideActionBar && bar != null && bar.isShowing();
        if (mHidActionBar) bar.hide();
        mIfCurrentIsFullscreen = true;
        mLockView.setVisibility(VISIBLE);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onEnterFullscreen(mUrl, mTitle, this);
    }

    private void leaveFullscreen() {
        keepPlaybackAcrossMove();
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) parent.removeView(this);
        if (mOldParent != null) mOldParent.addView(this, Math.min(mOldIndex, mOldParent.getChildCount()), mOldParams);
        Activity activity = mFullActivity != null ? mFullActivity : findActivity(getContext());
        if (activity != null && mHidStatusBar) activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (mHidActionBar && activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null) {
            ((AppCompatActivity) activity).getSupportActionBar().show();
        }
        mIfCurrentIsFullscreen = mLocked = false;
        mLockView.setText("锁定");
        mLockView.setVisibility(GONE);
        mOldParent = null;
        mFullActivity = null;
        if (mVideoAllCallBack != null) mVideoAllCallBack.onQuitFullscreen(mUrl, mTitle, this);
    }

    /** Moving the view drops VideoView's surface and player; reopen at the same place once the surface is back. */
    private void keepPlaybackAcrossMove() {
        mMediaController.hide();
        mPendingStart = mVideoView.isPlaying();
        mPendingSeek = mVideoView.getDuration() > 0 ? mVideoView.getCurrentPosition() : 0;
        mPendingMove = true;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}

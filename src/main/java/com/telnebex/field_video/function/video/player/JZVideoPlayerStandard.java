package com.telnebex.field_video.function.video.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.telnebex.field_video.function.video.view.PlayerContainer;

import cn.jzvd.JZDataSource;
import cn.jzvd.JZMediaManager;
import cn.jzvd.JZMediaSystem;

/**
 * The player view of the app's layouts (lists, banner, detail screens), on JzvdStd: a cover image,
 * sound on or off, a single-tap listener (the lists open the detail screen with it), a tip shortly
 * before the end, and the list behaviour (setRecycler: a row bound to another video releases the
 * playing one instead of floating it in a tiny window; autoplay does not stop at the Wi-Fi prompt).
 */
public class JZVideoPlayerStandard extends JZVideoPlayer {

    public interface onJZViewClickListener {
        void onClick();
    }

    public interface OnVideoTimeChangeListener {
        void showWillPlayNextTip();
    }

    /** The cover shown before playing (JzvdStd's thumb). */
    public ImageView coverImageView;

    private onJZViewClickListener singleViewListener;
    private OnVideoTimeChangeListener onVideoTimeChangeListener;
    private boolean nextTipShown;
    private boolean enableAudio = true;
    private boolean recycler;
    private boolean videoList;
    private boolean videoActivity;
    private PlayerContainer playerContainer;

    public JZVideoPlayerStandard(Context context) {
        super(context);
    }

    public JZVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        coverImageView = thumbImageView;
        coverImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    public void setUp(JZDataSource source, int screen) {
        nextTipShown = false;
        if (recycler && isCurrentJZVD() && !source.containsTheUrl(JZMediaManager.getCurrentUrl())) {
            releaseAllVideos();
        }
        super.setUp(source, screen);
    }

    /** A tap on the picture goes to this listener instead of showing the controls. */
    public void addJZSingleViewListener(onJZViewClickListener listener) {
        singleViewListener = listener;
    }

    @Override
    public void onClickUiToggle() {
        if (singleViewListener != null && !videoActivity && currentScreen != SCREEN_WINDOW_FULLSCREEN) {
            singleViewListener.onClick();
            return;
        }
        super.onClickUiToggle();
    }

    public void setOnVideoTimeChangeListener(OnVideoTimeChangeListener listener) {
        onVideoTimeChangeListener = listener;
    }

    @Override
    public void onProgress(int progress, long position, long duration) {
        super.onProgress(progress, position, duration);
        if (onVideoTimeChangeListener != null && !nextTipShown && duration > NEXT_TIP_MS && duration - position <= NEXT_TIP_MS) {
            nextTipShown = true;
            onVideoTimeChangeListener.showWillPlayNextTip();
        }
    }

    /** Sound on (true) or muted (false); applied now when this player is playing, else once prepared. */
    public void setEnableAudio(boolean enable) {
        enableAudio = enable;
        if (isCurrentPlay()) applyVolume();
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        applyVolume();
    }

    private void applyVolume() {
        Object media = JZMediaManager.instance().jzMediaInterface;
        if (media instanceof JZMediaSystem && ((JZMediaSystem) media).mediaPlayer == null) return;
        float v = enableAudio ? 1f : 0f;
        try {
            JZMediaManager.instance().jzMediaInterface.setVolume(v, v);
        } catch (IllegalStateException ignored) {
            // the media player is not in a state that takes a volume yet; onPrepared applies it
        }
    }

    /** The player sits in a recycled list or banner row. */
    public void setRecycler(boolean recycler) {
        this.recycler = recycler;
    }

    @Override
    public void showWifiDialog() {
        if (recycler) {
            startVideo();
            onEvent(cn.jzvd.JZUserAction.ON_CLICK_START_ICON);
            return;
        }
        super.showWifiDialog();
    }

    /** The player is shown in a list. */
    public void setVideoList(boolean videoList) {
        this.videoList = videoList;
    }

    /** The player is the main player of a detail screen: taps show its controls. */
    public void setVideoActivity(boolean videoActivity) {
        this.videoActivity = videoActivity;
    }

    /** The container this player is to move into (see attachToContainer). */
    public void setPlayerContainer(PlayerContainer container) {
        playerContainer = container;
    }

    public PlayerContainer getPlayerContainer() {
        return playerContainer;
    }

    /** Hides the loading animation and the cover, for a video that goes on playing elsewhere. */
    public void hideAnimationView() {
        loadingProgressBar.setVisibility(View.GONE);
        thumbImageView.setVisibility(View.GONE);
    }

    public boolean getPlayerFullScreen() {
        return currentScreen == SCREEN_WINDOW_FULLSCREEN;
    }
}

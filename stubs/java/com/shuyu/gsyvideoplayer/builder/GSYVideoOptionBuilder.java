// Stand-in for GSYVideoPlayer (not served by the registries): collects the options and applies them
// to a player with build(player). Rotate-auto, auto-full-with-size and touch gestures are accepted and
// ignored (the stand-in player has no gesture control; rotation is OrientationUtils' job); cache-with-play
// is ignored too (android.widget.VideoView has no cache).
package com.shuyu.gsyvideoplayer.builder;

import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class GSYVideoOptionBuilder {
    private String mUrl;
    private String mVideoTitle = "";
    private boolean mCacheWithPlay, mLooping, mFullHideStatusBar;
    private VideoAllCallBack mCallBack;
    private LockClickListener mLockClickListener;

    public GSYVideoOptionBuilder setUrl(String url) { mUrl = url; return this; }
    public GSYVideoOptionBuilder setVideoTitle(String title) { mVideoTitle = title; return this; }
    public GSYVideoOptionBuilder setCacheWithPlay(boolean cacheWithPlay) { mCacheWithPlay = cacheWithPlay; return this; }
    public GSYVideoOptionBuilder setLooping(boolean looping) { mLooping = looping; return this; }
    public GSYVideoOptionBuilder setFullHideStatusBar(boolean hide) { mFullHideStatusBar = hide; return this; }
    public GSYVideoOptionBuilder setVideoAllCallBack(VideoAllCallBack callBack) { mCallBack = callBack; return this; }
    public GSYVideoOptionBuilder setLockClickListener(LockClickListener listener) { mLockClickListener = listener; return this; }
    public GSYVideoOptionBuilder setRotateViewAuto(boolean rotateViewAuto) { return this; }
    public GSYVideoOptionBuilder setAutoFullWithSize(boolean autoFullWithSize) { return this; }
    public GSYVideoOptionBuilder setIsTouchWiget(boolean isTouchWiget) { return this; }

    public void build(StandardGSYVideoPlayer player) {
        player.setLooping(mLooping);
        player.setFullHideStatusBar(mFullHideStatusBar);
        player.setVideoAllCallBack(mCallBack);
        player.setLockClickListener(mLockClickListener);
        player.setUp(mUrl, mCacheWithPlay, mVideoTitle);
    }
}

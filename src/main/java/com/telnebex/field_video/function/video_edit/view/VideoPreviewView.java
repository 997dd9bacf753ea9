/*
 * Plays a list of clips one after another in a single VideoView. setVideoPath loads the first
 * path. Each time a clip is prepared, the prepared listener reports it and starts playback. Each
 * completion loads the next path, which leads back to the prepared listener, so the chain runs
 * until the last clip. `current` is the only position state, and all of these listeners share it.
 */
package com.telnebex.field_video.function.video_edit.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.telnebex.field_video.function.video_edit.bean.VideoInfo;
import com.telnebex.field_video.function.video_edit.util.MediaPlayerWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Previews a list of clips one after another (a VideoView inside): it starts once the first is
 * prepared, goes on to the next at each end, and after the last reports onCompletion to the callback.
 */
public class VideoPreviewView extends FrameLayout {
    private final VideoView videoView;
    private final List<String> paths = new ArrayList<>();
    private MediaPlayerWrapper.IMediaCallback callback;
    /**
     * Index into paths of the clip loaded now. setVideoPath resets it to 0, and only the
     * completion listener moves it on.
     */
    private int current;

    public VideoPreviewView(Context context) {
        this(context, null);
    }

    public VideoPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Both reports need a callback, but start() below runs either way, so playback
                // begins even with no callback set.
                if (callback != null) {
                    callback.onVideoPrepare();
                    VideoInfo info = new VideoInfo();
                    // Guarded because the list can be empty when a prepare arrives.
                    info.path = paths.isEmpty() ? null : paths.get(current);
                    info.width = mp.getVideoWidth();
                    info.height = mp.getVideoHeight();
                    // MediaPlayer gives the duration in milliseconds.
                    info.duration = mp.getDuration();
                    callback.onVideoChanged(info);
                }
                start();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // With three paths, the ends of clips 0 and 1 load clips 1 and 2. The end of clip
                // 2 reports onCompletion, and current stays at 2.
                if (current + 1 < paths.size()) {
                    current++;
                    // Loading the new path triggers a fresh prepare, and the prepared listener
                    // then starts it.
                    videoView.setVideoPath(paths.get(current));
                } else if (callback != null) {
                    callback.onCompletion(mp);
                }
            }
        });
    }

    public void setVideoPath(List<String> videoPaths) {
        // The list is replaced, not merged. A null or empty list leaves the VideoView on whatever
        // it last loaded.
        paths.clear();
        if (videoPaths != null) paths.addAll(videoPaths);
        current = 0;
        if (!paths.isEmpty()) videoView.setVideoPath(paths.get(0));
    }

    public void setIMediaCallback(MediaPlayerWrapper.IMediaCallback callback) {
        this.callback = callback;
    }

    public void start() {
        videoView.start();
        if (callback != null) callback.onVideoStart();
    }

    public void pause() {
        // onVideoPause is reported even when nothing was playing.
        if (videoView.isPlaying()) videoView.pause();
        if (callback != null) callback.onVideoPause();
    }

    /** Seeks within the clip being shown (ms). */
    public void seekTo(int ms) {
        // The time is within the current clip only, not across the whole list.
        videoView.seekTo(ms);
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public void onDestroy() {
        videoView.stopPlayback();
    }
}

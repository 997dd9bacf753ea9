/*
 * Holds only the callback interface a clip preview reports to: prepared, started, paused,
 * finished, and the size and duration of each clip shown.
 */
package com.telnebex.field_video.function.video_edit.util;

import android.media.MediaPlayer;

import com.telnebex.field_video.function.video_edit.bean.VideoInfo;

/** The playback callbacks of VideoPreviewView. */
public class MediaPlayerWrapper {
    public interface IMediaCallback {
        void onVideoPrepare();

        void onVideoStart();

        void onVideoPause();

        void onCompletion(MediaPlayer mp);

        void onVideoChanged(VideoInfo info);
    }
}

package com.telnebex.field_video.function.record.utils.ffmpeg.handler;

import android.os.Handler;

/** The picture selectors make one with their status handler; no command runs through it. */
public class FFmpegHandler {

    public FFmpegHandler(Handler handler) {
    }
}

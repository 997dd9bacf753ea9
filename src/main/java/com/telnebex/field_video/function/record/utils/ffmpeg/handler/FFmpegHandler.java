package com.telnebex.field_video.function.record.utils.ffmpeg.handler;

import android.os.Handler;

import com.coder.ffmpeg.call.CommonCallBack;
import com.coder.ffmpeg.jni.FFmpegCommand;

/** Runs ffmpeg commands and tells the given handler when one begins (MSG_BEGIN) and ends (MSG_FINISH). */
public class FFmpegHandler {
    public static final int MSG_BEGIN = 9012;
    public static final int MSG_FINISH = 1112;
    private final Handler handler;

    public FFmpegHandler(Handler handler) {
        this.handler = handler;
    }

    public void executeFFmpegCmd(String[] cmd) {
        FFmpegCommand.runAsync(cmd, new CommonCallBack() {
            @Override
            public void onStart() {
                handler.obtainMessage(MSG_BEGIN).sendToTarget();
            }

            @Override
            public void onComplete() {
                handler.obtainMessage(MSG_FINISH).sendToTarget();
            }

            @Override
            public void onError(Throwable error) {
                handler.obtainMessage(MSG_FINISH).sendToTarget();
            }
        });
    }
}

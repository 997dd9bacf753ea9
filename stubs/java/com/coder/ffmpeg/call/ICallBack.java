// Stand-in for FFmpegCommand (com.coder.ffmpeg, not served by the registries): the callback of
// FFmpegCommand.runAsync, called on the main thread.
package com.coder.ffmpeg.call;

public interface ICallBack {
    void onStart();

    /** Percent 0..100 of the run (output time against the expected duration). */
    void onProgress(int progress);

    void onComplete();

    void onError(Throwable error);
}

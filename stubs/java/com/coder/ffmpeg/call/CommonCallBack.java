// Stand-in for FFmpegCommand (com.coder.ffmpeg, not served by the registries): an ICallBack whose
// methods do nothing, so callers override only what they need.
package com.coder.ffmpeg.call;

public abstract class CommonCallBack implements ICallBack {
    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(Throwable error) {
    }
}

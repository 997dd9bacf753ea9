package com.telnebex.ffmpeg;

/**
 * Outcome of a VideoMarge job; every call arrives on the main thread. progress is a fraction
 * from 0 to 1.
 */
public interface OnEditorListener {
    void onSuccess();

    void onFailure();

    void onProgress(float progress);
}

package com.telnebex.field_video.function.video_edit.util;

/** Decoding callbacks of the clip editor. */
public class HardwareDecode {
    public interface OnDataCallback {
        /** A decoded clip's duration. */
        void onData(long duration);
    }
}

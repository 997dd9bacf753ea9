package com.telnebex.field_video.function.record.utils;

/** The screen told about the steps of UpMusicListPresent's music pipeline. */
public interface UpMusicListView {
    /** The music is ready as AAC. */
    void onAudio2FdkAacSuccess();

    /** The video mixed with the music is at path. */
    void onMixAudioVideoSuccess(String path);

    /** The video stream alone (no sound) is at path. */
    void onExtractVideo(String path);
}

package com.telnebex.field_video.function.video_edit.bean;

/** The video a preview switched to (path, size in pixels, rotation, duration in ms). */
public class VideoInfo {
    public String path;
    public int width;
    public int height;
    public int rotation;
    public long duration;
}

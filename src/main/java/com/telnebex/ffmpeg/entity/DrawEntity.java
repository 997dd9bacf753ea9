package com.telnebex.ffmpeg.entity;

/**
 * A picture drawn over a video: its file, top-left position and size in pixels. isAnimation marks
 * an animated picture (a GIF), which is then looped for the whole video.
 */
public class DrawEntity {
    public String picPath;
    public int x;
    public int y;
    public float width;
    public float height;
    public boolean isAnimation;

    public DrawEntity(String picPath, int x, int y, float width, float height, boolean isAnimation) {
        this.picPath = picPath;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.isAnimation = isAnimation;
    }
}

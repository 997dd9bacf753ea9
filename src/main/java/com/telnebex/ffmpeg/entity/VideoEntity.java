package com.telnebex.ffmpeg.entity;

/**
 * Probed facts of a video (see VideoUtils.getVideoInfo): size in pixels, bitrate in bit/s,
 * duration in ms, frames per second, rotation in degrees and codec name.
 */
public class VideoEntity {
    public int width;
    public int height;
    public int bitrate;
    public long duration;
    public int fps;
    public int rotation;
    public String videoCodec;

    @Override
    public String toString() {
        return "宽:" + width + " 高:" + height + " 码率:" + bitrate + " 时长:" + duration + "ms"
                + " 帧率:" + fps + " 旋转:" + rotation + " 编码:" + videoCodec;
    }
}

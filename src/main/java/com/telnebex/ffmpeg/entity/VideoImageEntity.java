/*
 * Plain data holder for one image entry: its file path, an mts string and a display duration.
 */
package com.telnebex.ffmpeg.entity;

public class VideoImageEntity {
    public String path;
    public String mts;
    public int duration;//显示时间.
}

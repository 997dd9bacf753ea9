/*
 * Plain data holder pairing a video file path with the path of its mts copy.
 */
package com.telnebex.ffmpeg.entity;

public class VideoCacheEntity {
    public String path;
    public String mtsPath;
}

/*
 * Holds one picked video's source path, converted mts path, parsed info and cover bitmap.
 */
package com.telnebex.ffmpeg.sample;

import android.graphics.Bitmap;

import com.telnebex.ffmpeg.entity.VideoEntity;

public class VideoInfoEntity {

    public String path;
    public String mtsPath;
    public VideoEntity videoEntity;
    public Bitmap ablumSrc;

}

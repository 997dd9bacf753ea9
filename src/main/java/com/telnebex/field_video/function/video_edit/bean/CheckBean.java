/*
 * Pairs a bitmap with a boolean selection flag.
 */
package com.telnebex.field_video.function.video_edit.bean;

import android.graphics.Bitmap;

public class CheckBean {

    public Bitmap bitmap;

    public boolean check;
}

package com.telnebex.ffmpeg;

import com.telnebex.ffmpeg.entity.DrawEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * One input video and the edits VideoMarge.exec applies to it: a time span (seconds), a crop
 * rectangle (pixels) and pictures drawn over it.
 */
public class VideoEditor {
    private final String videoPath;
    float clipStart = -1;
    float clipDuration = -1;
    boolean cropped;
    float cropWidth, cropHeight, cropX, cropY;
    final List<DrawEntity> draws = new ArrayList<>();

    public VideoEditor(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    /** Keeps duration seconds from start seconds. */
    public VideoEditor clip(float start, float duration) {
        clipStart = start;
        clipDuration = duration;
        return this;
    }

    /** Keeps the width x height rectangle whose top-left corner is at x, y. */
    public VideoEditor crop(float width, float height, float x, float y) {
        cropped = true;
        cropWidth = width;
        cropHeight = height;
        cropX = x;
        cropY = y;
        return this;
    }

    public VideoEditor addDraw(DrawEntity draw) {
        draws.add(draw);
        return this;
    }
}

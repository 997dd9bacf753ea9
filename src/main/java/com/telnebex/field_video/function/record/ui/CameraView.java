/*
 * recordStart holds the recording's start time, with 0 meaning idle, and savePath holds the target
 * file; setSavePath must come before stopRecord or no file is written. The camera id and beauty
 * level change only the text onDraw prints. Each touch passed to onTouch goes to
 * SlideGpuFilterGroup first and then redraws the view.
 */
package com.telnebex.field_video.function.record.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.coder.ffmpeg.call.CommonCallBack;
import com.coder.ffmpeg.jni.FFmpegCommand;

import java.util.Locale;

/**
 * The recorder's camera preview. The camera is a device this build has no driver for: the view draws a
 * placeholder (camera, filter and beauty level), and a recording (startRecord..stopRecord) is written
 * to the save path as a test-pattern clip of the recorded length, made by ffmpeg. Focus requests are
 * answered as focused; sideways swipes change the filter (SlideGpuFilterGroup).
 */
public class CameraView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SlideGpuFilterGroup filters = new SlideGpuFilterGroup();
    private int cameraId = 0;
    private int beautyLevel = 0;
    private String savePath;
    /**
     * 0 means not recording; stopRecord and onDraw both test it.
     */
    private long recordStart;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0x20, 0x20, 0x20));
        paint.setColor(Color.LTGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    public void setOnFilterChangeListener(SlideGpuFilterGroup.OnFilterChangeListener listener) {
        filters.setOnFilterChangeListener(listener);
    }

    /** 0 = back camera, 1 = front camera. */
    public int getCameraId() {
        return cameraId;
    }

    public void switchCamera() {
        cameraId = cameraId == 0 ? 1 : 0;
        invalidate();
    }

    public void changeBeautyLevel(int level) {
        beautyLevel = level;
        invalidate();
    }

    public int getBeautyLevel() {
        return beautyLevel;
    }

    public void setSavePath(String path) {
        savePath = path;
    }

    public void startRecord() {
        recordStart = System.currentTimeMillis();
    }

    public void stopRecord() {
        if (recordStart == 0 || savePath == null) return;
        // The recorded time in seconds, with a floor of half a second. Example: a stop 300 ms
        // after startRecord gives 0.3, which is raised to 0.5; a stop after 4200 ms gives 4.2.
        double seconds = Math.max(0.5, (System.currentTimeMillis() - recordStart) / 1000.0);
        // Cleared before the command runs, so a repeated stopRecord returns at once and the next
        // onDraw no longer shows the recording mark.
        recordStart = 0;
        // A final local copy, so the error log names this run's file even if setSavePath changes
        // the field later.
        final String out = savePath;
        String size = "720x1280";
        // Two lavfi inputs, a 720x1280 test pattern at 25 fps and a 440 Hz sine, are cut with -t
        // to the recorded length and encoded as H.264 and AAC; -y overwrites any file already at
        // out. Locale.US keeps a dot as the decimal mark in the -t value.
        FFmpegCommand.runAsync(new String[]{"ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc=size=" + size + ":rate=25",
                "-f", "lavfi", "-i", "sine=frequency=440:sample_rate=44100", "-t", String.format(Locale.US, "%.2f", seconds),
                "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest", out}, new CommonCallBack() {
            @Override
            public void onError(Throwable error) {
                // onError is the only callback overridden here, so a failed run is only logged.
                Log.e("CameraView", "recording to " + out + " failed", error);
            }
        });
    }

    public void onResume() {
        invalidate();
    }

    /**
     * Drops a running recording without writing a file, because a later stopRecord then returns at
     * once.
     */
    public void onDestroy() {
        recordStart = 0;
    }

    public void onTouch(MotionEvent event) {
        filters.onTouchEvent(event);
        invalidate();
    }

    /**
     * A null callback makes this do nothing. Otherwise the reply is posted, so it runs on the UI
     * thread after onFocus returns, always reporting success with a null camera.
     */
    public void onFocus(Point point, final Camera.AutoFocusCallback callback) {
        if (callback == null) return;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onAutoFocus(true, null);
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = (cameraId == 1 ? "前置摄像头" : "后置摄像头") + "  滤镜:" + filters.getCurrentFilter()
                + "  美颜:" + beautyLevel + (recordStart > 0 ? "  录制中" : "");
        canvas.drawText(text, getWidth() / 2f, getHeight() / 2f, paint);
    }
}

// Stand-in for the Aliyun short-video crop screen (not served by the registries): it is not the SDK and
// shows no crop UI. Started with the extra "video_path", it runs crop(input) off the main thread and
// finishes with RESULT_OK and "crop_path" = the path crop returned; without a path, or when crop returns
// null or throws, it finishes with RESULT_CANCELED. crop keeps the first part of the video: the extra
// "crop_duration" (ms) if given, else DEFAULT_CROP_MS, never less than "min_crop_duration" (ms; a video
// known to be shorter than that can't be cropped: null); it is cut by ffmpeg (stream copy) through the
// FFmpegCommand stand-in into the cache folder as crop_<ms>.mp4. The other extras (video_resolution,
// video_quality, crop_use_gpu, crop_mode, video_codec ...) stay readable through getIntent().
package com.aliyun.svideo.snap.crop;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.util.Log;
import android.widget.ProgressBar;

import com.coder.ffmpeg.call.CommonCallBack;
import com.coder.ffmpeg.jni.FFmpegCommand;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class AliyunVideoCropActivity extends Activity {
    public static final String VIDEO_PATH = "video_path";
    public static final String RESULT_KEY_CROP_PATH = "crop_path";
    /** How much of the video is kept when the caller names no length (ms). */
    public static final long DEFAULT_CROP_MS = 60_000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ProgressBar(this));
        final String input = getIntent().getStringExtra(VIDEO_PATH);
        if (input == null) {
            done(null);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String out = null;
                try {
                    out = crop(input);
                } catch (RuntimeException e) {
                    Log.w("AliyunVideoCrop", "crop failed", e);
                }
                final String result = out;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        done(result);
                    }
                });
            }
        }, "video-crop").start();
    }

    /** Runs on a worker thread; returns the path of the video to hand back, or null for none. */
    protected String crop(String input) {
        long min = Math.max(0, getIntent().getIntExtra("min_crop_duration", 0));
        long span = Math.max(min, getIntent().getLongExtra("crop_duration", DEFAULT_CROP_MS));
        long total = durationMs(input);
        if (total > 0 && total < min) {
            Log.w("AliyunVideoCrop", input + " is shorter (" + total + " ms) than min_crop_duration " + min);
            return null;
        }
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        final String out = new File(dir, "crop_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicBoolean ok = new AtomicBoolean();
        FFmpegCommand.runAsync(new String[]{"ffmpeg", "-y", "-ss", "0", "-t", String.format(Locale.US, "%.3f", span / 1000.0),
                "-i", input, "-c", "copy", "-movflags", "+faststart", out}, new CommonCallBack() {
            @Override
            public void onComplete() {
                ok.set(true);
                done.countDown();
            }

            @Override
            public void onError(Throwable error) {
                Log.w("AliyunVideoCrop", "crop failed", error);
                done.countDown();
            }
        });
        try {
            done.await(10, TimeUnit.MINUTES);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return ok.get() && new File(out).length() > 0 ? out : null;
    }

    private static long durationMs(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return d == null ? 0 : Long.parseLong(d);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private void done(String path) {
        if (path == null) setResult(RESULT_CANCELED);
        else setResult(RESULT_OK, new Intent().putExtra(RESULT_KEY_CROP_PATH, path));
        finish();
    }
}

/*
 * A Robolectric shadow for MediaMetadataRetriever that runs the ffprobe and ffmpeg command-line
 * tools on the host. setDataSource probes the source once and keeps a metadata map that
 * extractMetadata answers from. Each frame request runs ffmpeg to grab one PNG frame at the asked
 * time and decodes it into a Bitmap. release clears only the source, so frames are null afterwards
 * while metadata still comes from the last probe. Tool failures give null results, except in
 * setDataSource, which throws.
 */
package com.telnebex.field_video.publish;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The device's media framework for the tests: MediaMetadataRetriever answered by Debian's ffprobe
 * (metadata) and ffmpeg (frames), as a decoder on a phone would, for files and http URLs.
 */
@Implements(MediaMetadataRetriever.class)
public class FfmpegMediaRetriever {
    /**
     * Null before setDataSource and after release; frame returns null while it is null.
     */
    private String source;
    /**
     * Keys are MediaMetadataRetriever METADATA_KEY constants; values are strings, as the platform
     * returns them.
     */
    private Map<Integer, String> meta;

    @Implementation
    protected void setDataSource(String path) {
        // A string containing "://" is taken as a URL without checking; any other path must be an
        // existing file.
        if (path == null || !path.contains("://") && !new File(path).isFile()) throw new IllegalArgumentException("no file " + path);
        source = path;
        meta = probe(path);
        // A failed probe (tool missing, unreadable input, no format section) becomes an exception.
        if (meta == null) throw new RuntimeException("setDataSource failed: " + path);
    }

    @Implementation
    protected void setDataSource(String uri, Map<String, String> headers) {
        // The headers are ignored; the URL is handled like any other source.
        setDataSource(uri);
    }

    @Implementation
    protected String extractMetadata(int key) {
        return meta == null ? null : meta.get(key);
    }

    @Implementation
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        // The option is ignored, and -1 sizes mean no scaling.
        return frame(timeUs, -1, -1);
    }

    @Implementation
    protected Bitmap getFrameAtTime(long timeUs, int option, MediaMetadataRetriever.BitmapParams params) {
        return frame(timeUs, -1, -1);
    }

    @Implementation
    protected Bitmap getScaledFrameAtTime(long timeUs, int option, int w, int h) {
        return frame(timeUs, w, h);
    }

    @Implementation
    protected Bitmap getScaledFrameAtTime(long timeUs, int option, int w, int h, MediaMetadataRetriever.BitmapParams params) {
        return frame(timeUs, w, h);
    }

    @Implementation
    protected void release() {
        source = null;
    }

    private Bitmap frame(long timeUs, int w, int h) {
        if (source == null) return null;
        // Converts microseconds to seconds with three decimals, so 2,500,000 becomes "2.500";
        // negative times become 0. Locale.US keeps the decimal point that ffmpeg's -ss expects.
        String at = String.format(Locale.US, "%.3f", Math.max(0, timeUs) / 1e6);
        // Fits the frame inside w × h while keeping its aspect ratio; "null" is ffmpeg's
        // pass-through filter for when no size is given.
        String scale = w > 0 && h > 0 ? "scale=" + w + ":" + h + ":force_original_aspect_ratio=decrease" : "null";
        try {
            byte[] png = run(Arrays.asList("ffmpeg", "-nostdin", "-v", "error", "-ss", at, "-i", source, "-frames:v", "1",
                    "-vf", scale, "-f", "image2pipe", "-c:v", "png", "pipe:1"));
            // A time past the end gives no output, so the request is retried once at 0; the timeUs
            // > 0 check stops the recursion.
            if (png.length == 0 && timeUs > 0) return frame(0, w, h);
            return png.length == 0 ? null : BitmapFactory.decodeByteArray(png, 0, png.length);
        } catch (Exception e) {
            return null;
        }
    }

    private static Map<Integer, String> probe(String path) {
        try {
            JSONObject root = new JSONObject(new String(run(Arrays.asList("ffprobe", "-v", "error", "-show_streams", "-show_format",
                    "-of", "json", path)), "UTF-8"));
            Map<Integer, String> m = new HashMap<>();
            JSONArray streams = root.optJSONArray("streams");
            for (int i = 0; streams != null && i < streams.length(); i++) {
                JSONObject s = streams.getJSONObject(i);
                if ("audio".equals(s.optString("codec_type"))) m.put(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
                // Only the first video stream sets size and frame count; later video streams are
                // skipped once HAS_VIDEO is present.
                if (!"video".equals(s.optString("codec_type")) || m.containsKey(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO)) continue;
                m.put(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
                m.put(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(s.optInt("width")));
                m.put(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(s.optInt("height")));
                // Rotation is always reported as 0.
                m.put(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
                if (s.has("nb_frames")) m.put(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT, s.optString("nb_frames"));
            }
            JSONObject format = root.optJSONObject("format");
            if (format == null) return null;
            // Seconds from ffprobe become rounded milliseconds, so 3.4567 becomes "3457"; a
            // missing duration gives "0".
            m.put(MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(Math.round(format.optDouble("duration", 0) * 1000)));
            m.put(MediaMetadataRetriever.METADATA_KEY_BITRATE, format.optString("bit_rate", "0"));
            // The MIME type depends only on whether a video stream was found, not on the
            // container.
            m.put(MediaMetadataRetriever.METADATA_KEY_MIMETYPE, m.containsKey(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO) ? "video/mp4" : "audio/mp4");
            return m;
        } catch (Exception e) {
            return null;
        }
    }

    static byte[] run(List<String> command) throws Exception {
        // stderr is discarded, and stdout is read fully before waitFor so a large output cannot
        // fill the pipe and block the process. The exit code is not checked; callers treat empty
        // output as failure.
        Process p = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = p.getInputStream()) {
            in.transferTo(out);
        }
        p.waitFor();
        return out.toByteArray();
    }
}

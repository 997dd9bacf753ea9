/*
 * Reads the facts and a still frame of a media file, first from the platform's
 * MediaMetadataRetriever and, when that yields nothing, by running ffprobe or ffmpeg as child
 * processes. probe fills an Info that getVideoInfo turns into JSON, while getVideoFrame has ffmpeg
 * write one PNG into a temp file that is decoded and then deleted. run blocks until the child's
 * output ends. The number helpers turn missing or unreadable text into 0, so facts that cannot be
 * read come out as zeros. Every retriever is released in a finally block, whether or not it
 * succeeded.
 */
package com.telnebex.ffmpeg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

/**
 * Facts and frames of a media file. The platform's MediaMetadataRetriever is asked first; when it
 * knows nothing of the file (no decoder for it, or a JVM test run) the FFmpeg tools (ffprobe and
 * ffmpeg programs) are asked instead.
 */
public class VideoUtils {

    /** Probed facts; ok is false when neither way could read the file. */
    static class Info {
        /**
         * On the retriever path this becomes true only when a width above 0 was read; on the
         * ffprobe path, when a video or an audio stream was found.
         */
        boolean ok;
        int width, height, bitrate, fps, rotation;
        long durationMs;
        String codec = "";
        boolean hasAudio;
    }

    /**
     * JSON with width, height, bitrate (bit/s), duration (ms), fps, rotation (degrees) and
     * videoCodec; zeros and "" for what could not be read.
     */
    public static String getVideoInfo(String path) {
        // probe returns an Info on every path, so the JSON always has all seven members, with
        // zeros and "" for what could not be read.
        Info info = probe(path);
        JSONObject o = new JSONObject();
        try {
            o.put("width", info.width);
            o.put("height", info.height);
            o.put("bitrate", info.bitrate);
            o.put("duration", info.durationMs);
            o.put("fps", info.fps);
            o.put("rotation", info.rotation);
            o.put("videoCodec", info.codec);
        } catch (JSONException ignored) {
        }
        return o.toString();
    }

    /** The frame at time ms (the nearest key frame), or null. */
    public static Bitmap getVideoFrame(String path, long time) {
        if (TextUtils.isEmpty(path)) return null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // The retriever takes microseconds, so a request for 2500 ms becomes 2,500,000;
            // OPTION_CLOSEST_SYNC returns the sync frame nearest that time, not the exact frame.
            Bitmap frame = retriever.getFrameAtTime(time * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (frame != null) return frame;
        } catch (Exception ignored) {
        } finally {
            // Runs before the ffmpeg fallback, both when a frame was found and when setDataSource
            // or getFrameAtTime threw.
            release(retriever);
        }
        // Reached when the retriever threw or returned no frame.
        File png = null;
        try {
            png = File.createTempFile("frame", ".png");
            // -ss takes seconds, so 2500 ms becomes "2.5"; -y lets ffmpeg overwrite the empty temp
            // file; the scale filter caps the width at 320 and keeps narrower frames as they are,
            // and a height of -2 keeps the aspect ratio at an even height.
            run(Arrays.asList("ffmpeg", "-nostdin", "-v", "error", "-y", "-ss", String.valueOf(time / 1000.0),
                    "-i", path, "-frames:v", "1", "-vf", "scale='min(320,iw)':-2", png.getPath()));
            // createTempFile leaves an empty file, so a length of 0 means ffmpeg wrote no frame.
            return png.length() > 0 ? BitmapFactory.decodeFile(png.getPath()) : null;
        } catch (Exception e) {
            return null;
        } finally {
            // The temp file is removed on success and on failure, after the bitmap has been
            // decoded.
            if (png != null) png.delete();
        }
    }

    /** Bitrate in kbit/s, e.g. 1500000 gives "1500k". */
    public static String bitrateFormat2(int bitrate) {
        // Integer division truncates: 1999 gives "1k" and anything below 1000 gives "0k".
        return bitrate / 1000 + "k";
    }

    /**
     * With an empty path it returns an Info that has ok false and all zeros, without trying either
     * way.
     */
    static Info probe(String path) {
        Info info = new Info();
        if (TextUtils.isEmpty(path)) return info;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            info.width = toInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            info.height = toInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            // A width of 0 is taken to mean the retriever found no video track, so such files,
            // audio-only ones included, fall through to ffprobe.
            if (info.width > 0) {
                info.ok = true;
                info.bitrate = toInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
                info.durationMs = toInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                info.rotation = toInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                int frames = toInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT));
                // The frame rate is derived from frame count and duration: 300 frames over 10000
                // ms gives round(30.0) = 30. When either value is 0, fps stays 0.
                if (frames > 0 && info.durationMs > 0) info.fps = Math.round(frames * 1000f / info.durationMs);
                String mime = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
                // On this path codec holds the MIME type the retriever reports, while the ffprobe
                // path stores the stream's codec_name.
                info.codec = mime == null ? "" : mime;
                // The retriever reports audio as the string "yes".
                info.hasAudio = "yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO));
                return info;
            }
        } catch (Exception ignored) {
        } finally {
            release(retriever);
        }
        try {
            // -of json puts the streams and the container format on standard output as one JSON
            // document.
            String json = run(Arrays.asList("ffprobe", "-v", "error", "-show_streams", "-show_format",
                    "-of", "json", path));
            JSONObject root = new JSONObject(json);
            JSONArray streams = root.optJSONArray("streams");
            boolean video = false;
            for (int i = 0; streams != null && i < streams.length(); i++) {
                JSONObject s = streams.getJSONObject(i);
                String type = s.optString("codec_type");
                // Audio is checked before the skip below, so an audio stream sets hasAudio even
                // after a video stream has been read.
                if ("audio".equals(type)) info.hasAudio = true;
                // Only the first video stream fills the size, codec, rate and rotation; later
                // video streams are skipped.
                if (!"video".equals(type) || video) continue;
                video = true;
                info.width = s.optInt("width");
                info.height = s.optInt("height");
                info.codec = s.optString("codec_name");
                // ffprobe gives bit_rate as a string, and it may be absent, which gives 0 here and
                // lets the container bitrate fill it in later.
                info.bitrate = toInt(s.optString("bit_rate"));
                // A rate such as "30000/1001" is 29.97 and rounds to 30; "0/0" gives 0, which
                // makes the next line try r_frame_rate.
                info.fps = Math.round(rate(s.optString("avg_frame_rate")));
                if (info.fps == 0) info.fps = Math.round(rate(s.optString("r_frame_rate")));
                JSONObject tags = s.optJSONObject("tags");
                if (tags != null) info.rotation = toInt(tags.optString("rotate"));
                JSONArray side = s.optJSONArray("side_data_list");
                for (int j = 0; side != null && j < side.length(); j++) {
                    if (side.getJSONObject(j).has("rotation")) {
                        // Side data takes precedence over the rotate tag and gives the angle the
                        // other way round: -90 becomes (360+90)%360 = 90, 90 becomes 270, and 0
                        // stays 0.
                        info.rotation = (360 - side.getJSONObject(j).optInt("rotation")) % 360;
                    }
                }
            }
            JSONObject format = root.optJSONObject("format");
            if (format != null) {
                // The container duration is given in seconds as text, so "12.345" becomes 12345
                // ms.
                info.durationMs = Math.round(toDouble(format.optString("duration")) * 1000);
                if (info.bitrate == 0) info.bitrate = toInt(format.optString("bit_rate"));
            }
            // An audio-only file counts as read, even though its width and height stay 0.
            info.ok = video || info.hasAudio;
        } catch (Exception ignored) {
        }
        return info;
    }

    /** Runs a program and gives its standard output (standard error is dropped). */
    static String run(List<String> command) throws Exception {
        // Standard error goes to /dev/null, so the child cannot stall on a full error pipe that
        // nobody reads.
        Process process = new ProcessBuilder(command)
                .redirectError(ProcessBuilder.Redirect.to(new File("/dev/null"))).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = process.getInputStream()) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
        }
        // Standard output has already been read to its end here; the exit code is not checked, so
        // callers find failure through unparsable JSON or an empty output file.
        process.waitFor();
        return out.toString("UTF-8");
    }

    /**
     * Errors from release are swallowed, so they cannot replace a result or an exception in the
     * finally blocks that call this.
     */
    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception ignored) {
        }
    }

    /**
     * "25" has no slash and divides by 1; a zero denominator gives 0 instead of NaN or infinity.
     */
    private static float rate(String fraction) {
        String[] p = fraction.split("/");
        double num = toDouble(p[0]);
        double den = p.length > 1 ? toDouble(p[1]) : 1;
        return den == 0 ? 0 : (float) (num / den);
    }

    /**
     * Rounds to the nearest whole number, so "1500.6" gives 1501, and null or unreadable text
     * gives 0.
     */
    private static int toInt(String s) {
        return (int) Math.round(toDouble(s));
    }

    /**
     * trim lets values with spaces or a trailing newline parse; null, blank or non-numeric text
     * gives 0.
     */
    private static double toDouble(String s) {
        try {
            return s == null ? 0 : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

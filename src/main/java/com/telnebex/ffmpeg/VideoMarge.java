/*
 * Builds ffmpeg argument lists for each editing job and hands them to the private run method,
 * which executes them through FFmpegCommand.runAsync. Each public job validates its inputs
 * (directly, or through execCmd, mergeCmd or frames) and on bad input calls run with no command,
 * so the listener still gets onFailure. The helpers cmd, seconds, even, fit and escape shape every
 * list. run turns the library's progress into a fraction, judges success by what is left on disk,
 * can retry once with a fallback command, and deletes a temporary file.
 */
package com.telnebex.ffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.coder.ffmpeg.call.ICallBack;
import com.coder.ffmpeg.jni.FFmpegCommand;
import com.telnebex.ffmpeg.entity.DrawEntity;
import com.telnebex.ffmpeg.entity.VideoImageEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The video jobs of the demos and of the clip editor, each an ffmpeg command run through
 * FFmpegCommand. Every job is asynchronous and reports to its listener on the main thread:
 * progress as a fraction 0..1, then onSuccess once the output exists, or onFailure. Encoded
 * video is H.264 (yuv420p, even sizes), audio AAC 44.1 kHz stereo; the container follows the
 * output's extension (.mts is MPEG-TS).
 */
public class VideoMarge {
    /**
     * Appended after the filters in each encoding command. The veryfast preset trades file size
     * for encoding speed, and yuv420p is the pixel format most players accept.
     */
    private static final List<String> H264 = Arrays.asList("-c:v", "libx264", "-preset", "veryfast", "-pix_fmt", "yuv420p");
    /**
     * Appended wherever audio is re-encoded. mergeCmd's aformat and SILENCE use the same rate and
     * layout, so concat sees matching audio.
     */
    private static final List<String> AAC = Arrays.asList("-c:a", "aac", "-ar", "44100", "-ac", "2");
    /**
     * Rounds each side down to an even number, which libx264 needs for yuv420p: a 721x405 frame
     * becomes 720x404.
     */
    private static final String EVEN = "scale=trunc(iw/2)*2:trunc(ih/2)*2";
    /**
     * An endless silent lavfi source matching AAC's rate and layout. Callers bound it with -t,
     * atrim or -shortest.
     */
    private static final String SILENCE = "anullsrc=r=44100:cl=stereo";

    /** Where a job writes and, for exec and merge, the output frame size (0 keeps the input's). */
    public static class OutputOption {
        String outPath;
        /**
         * 0 means unset. execCmd scales only the sides that are set, while mergeCmd needs both
         * sides set or else takes the first video's size.
         */
        int width;
        int height;

        public OutputOption(String outPath) {
            this.outPath = outPath;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }

    /** One video with its clip, crop and drawn pictures, scaled to the option's size if set. */
    public static void exec(VideoEditor editor, OutputOption option, OnEditorListener listener) {
        // A null option gives no output path, and execCmd then returns null, so run fails at once.
        run(execCmd(editor, option), option == null ? null : option.outPath, listener);
    }

    /** Videos one after another, re-encoded to one size (the option's, else the first video's). */
    public static void merge(List<VideoEditor> editors, OutputOption option, OnEditorListener listener) {
        run(mergeCmd(editors, option), option == null ? null : option.outPath, listener);
    }

    /**
     * Videos (best MPEG-TS clips of the same codec, see execCmdMp4ToMts) joined without
     * re-encoding; the option's size is not applied.
     */
    public static void mergeByLc(Context context, List<VideoEditor> editors, OutputOption option, OnEditorListener listener) {
        // Bad input fails through run with no command, before any list file is written.
        if (editors == null || editors.isEmpty() || option == null || TextUtils.isEmpty(option.outPath)) {
            run(null, null, listener);
            return;
        }
        // The concat demuxer reads its inputs from a list file placed next to the output. The file
        // is passed to run as temp, so it is deleted when the job ends.
        File list = new File(option.outPath + ".txt");
        try (Writer w = new OutputStreamWriter(new FileOutputStream(list), StandardCharsets.UTF_8)) {
            for (VideoEditor e : editors) {
                // A single quote in a path is written as '\'' (close quote, escaped quote,
                // reopen), as the concat list format requires. For example, /a/it's.mp4 becomes
                // file '/a/it'\''s.mp4'.
                w.write("file '" + new File(e.getVideoPath()).getAbsolutePath().replace("'", "'\\''") + "'\n");
            }
        } catch (Exception e) {
            run(null, null, listener);
            return;
        }
        // -safe 0 allows absolute paths in the list. 0:a:0? makes audio optional, so video-only
        // inputs still pass. -c copy means the inputs must already share codecs and parameters.
        run(cmd("-f", "concat", "-safe", "0", "-i", list.getPath(), "-map", "0:v:0", "-map", "0:a:0?",
                "-c", "copy", option.outPath), option.outPath, null, listener, list);
    }

    /**
     * A video as an MPEG-TS clip (H.264 + AAC; silent audio is added when it has none): the H.264
     * video is copied, any other codec re-encoded.
     */
    public static void execCmdMp4ToMts(String in, String out, OnEditorListener listener) {
        if (!exists(in) || TextUtils.isEmpty(out)) {
            run(null, null, listener);
            return;
        }
        // Probed once for audio, duration and codec. The copy and encode variants below both start
        // from this same head.
        VideoUtils.Info info = VideoUtils.probe(in);
        List<String> head = cmd("-i", in);
        List<String> audioMap = Arrays.asList("-map", "0:a:0");
        // Without audio, a second silent input is added, cut to the video's length when known:
        // 12500 ms gives -t 12.500. The audio is then mapped from input 1, and -shortest ends the
        // output with the shorter stream.
        if (!info.hasAudio) {
            head.addAll(Arrays.asList("-f", "lavfi"));
            if (info.durationMs > 0) head.addAll(Arrays.asList("-t", seconds(info.durationMs / 1000f)));
            head.addAll(Arrays.asList("-i", SILENCE));
            audioMap = Arrays.asList("-map", "1:a:0", "-shortest");
        }
        List<String> copy = new ArrayList<>(head);
        copy.addAll(Arrays.asList("-map", "0:v:0"));
        copy.addAll(audioMap);
        // h264_mp4toannexb rewrites MP4-style H.264 packets into the start-code form that MPEG-TS
        // carries; stream copy alone does not do this.
        copy.addAll(Arrays.asList("-c:v", "copy", "-bsf:v", "h264_mp4toannexb"));
        copy.addAll(AAC);
        copy.addAll(Arrays.asList("-f", "mpegts", out));
        List<String> encode = new ArrayList<>(head);
        encode.addAll(Arrays.asList("-map", "0:v:0"));
        encode.addAll(audioMap);
        // The encode variant evens the frame size first, since libx264 with yuv420p needs even
        // sides.
        encode.addAll(Arrays.asList("-vf", EVEN));
        encode.addAll(H264);
        encode.addAll(AAC);
        encode.addAll(Arrays.asList("-f", "mpegts", out));
        // A codec string naming h264 or avc, or only a container (mp4, mp2t), is tried with stream
        // copy first, and so is an empty one. Any other codec is encoded straight away.
        boolean other = !TextUtils.isEmpty(info.codec) && !info.codec.contains("h264") && !info.codec.contains("avc")
                && !info.codec.contains("mp4") && !info.codec.contains("mp2t");
        if (other) run(encode, out, listener);
        else run(copy, out, encode, listener, null);
    }

    /** The first video with the second one over its top-right corner at a third of its width. */
    public static void execCmdPip2(String localPath, String remotePath, String out, OnEditorListener listener) {
        if (!exists(localPath) || !exists(remotePath)) {
            run(null, null, listener);
            return;
        }
        VideoUtils.Info main = VideoUtils.probe(localPath);
        // A 1280-pixel-wide main video gives even(426) = 426. When the width is unknown, the
        // expression iw/3 is used instead, which takes a third of the second video's own width.
        String pipWidth = main.width > 0 ? String.valueOf(even(main.width / 3)) : "iw/3";
        // The overlay sits 10 px from the top and right edges. eof_action=pass shows the main
        // video alone once the second one ends, and -2 keeps the overlay's aspect ratio at an even
        // height. Audio comes only from the first video, if it has any.
        List<String> c = cmd("-i", localPath, "-i", remotePath, "-filter_complex",
                "[1:v]" + "scale=" + pipWidth + ":-2[pip];[0:v][pip]overlay=main_w-overlay_w-10:10:eof_action=pass,"
                        + EVEN + ",setsar=1[v]", "-map", "[v]", "-map", "0:a:0?");
        c.addAll(H264);
        c.addAll(AAC);
        c.add(out);
        run(c, out, listener);
    }

    /**
     * Pictures one after another, each shown entity.duration seconds (3 when unset), fitted into
     * width x height on black, with a silent sound track.
     */
    public static void execImageVideo(Context context, List<VideoImageEntity> images, String out, int width, int height,
                                      OnEditorListener listener) {
        if (images == null || images.isEmpty() || TextUtils.isEmpty(out)) {
            run(null, null, listener);
            return;
        }
        // Each side defaults to 720x1280 when unset, and odd sizes round down, so 721 becomes 720.
        int w = even(width > 0 ? width : 720), h = even(height > 0 ? height : 1280);
        List<String> c = cmd();
        StringBuilder graph = new StringBuilder();
        StringBuilder joined = new StringBuilder();
        float total = 0;
        for (int i = 0; i < images.size(); i++) {
            VideoImageEntity image = images.get(i);
            if (image == null || !exists(image.path)) {
                run(null, null, listener);
                return;
            }
            // Each picture loops at 25 fps for its own length and is passed through fit and
            // fps=25, so all concat inputs match. Durations of 2 and 0 become 2 and 3, for a total
            // of 5.000.
            float d = image.duration > 0 ? image.duration : 3;
            total += d;
            c.addAll(Arrays.asList("-loop", "1", "-framerate", "25", "-t", seconds(d), "-i", image.path));
            graph.append('[').append(i).append(":v]").append(fit(w, h)).append(",fps=25[v").append(i).append("];");
            joined.append("[v").append(i).append(']');
        }
        graph.append(joined).append("concat=n=").append(images.size()).append(":v=1:a=0[v]");
        c.addAll(Arrays.asList("-f", "lavfi", "-t", seconds(total), "-i", SILENCE,
                "-filter_complex", graph.toString(), "-map", "[v]", "-map", images.size() + ":a"));
        c.addAll(H264);
        c.addAll(AAC);
        // Repeating -t on the output bounds the result to the summed durations.
        c.addAll(Arrays.asList("-t", seconds(total), out));
        run(c, out, listener);
    }

    /** A video's picture with the audio file as its sound, repeated or cut to the video's length. */
    public static void execImageVideoAddMusic(String videoIn, String audioIn, String out, OnEditorListener listener) {
        if (!exists(videoIn) || !exists(audioIn)) {
            run(null, null, listener);
            return;
        }
        VideoUtils.Info info = VideoUtils.probe(videoIn);
        // -stream_loop -1 repeats the audio without end; -shortest, plus -t when the video's
        // length is known, stop the output at the video's end. The video stream is copied, not
        // re-encoded.
        List<String> c = cmd("-i", videoIn, "-stream_loop", "-1", "-i", audioIn, "-map", "0:v:0", "-map", "1:a:0",
                "-c:v", "copy");
        c.addAll(AAC);
        c.add("-shortest");
        if (info.durationMs > 0) c.addAll(Arrays.asList("-t", seconds(info.durationMs / 1000f)));
        c.add(out);
        run(c, out, listener);
    }

    /** One picture as a video of width x height lasting the given seconds. */
    public static void pic2video(String imagePath, String out, int width, int height, float seconds,
                                 OnEditorListener listener) {
        if (!exists(imagePath)) {
            run(null, null, listener);
            return;
        }
        // Non-positive seconds become 1. No audio track is produced.
        float d = seconds > 0 ? seconds : 1;
        List<String> c = cmd("-loop", "1", "-framerate", "25", "-t", seconds(d), "-i", imagePath,
                "-vf", fit(even(width), even(height)));
        c.addAll(H264);
        c.addAll(Arrays.asList("-t", seconds(d), out));
        run(c, out, listener);
    }

    /**
     * A GIF (10 frames/s, 320 px wide) of the span from start for duration seconds; an empty text
     * means from the beginning / to the end.
     */
    public static void execVideoToGif(String in, String outGif, String start, String duration, OnEditorListener listener) {
        if (!exists(in)) {
            run(null, null, listener);
            return;
        }
        List<String> c = cmd();
        // -ss and -t placed before -i apply to the input, so only that span is read. The trimmed
        // text goes to ffmpeg as given, so seconds or hh:mm:ss both work.
        if (!TextUtils.isEmpty(start)) c.addAll(Arrays.asList("-ss", start.trim()));
        if (!TextUtils.isEmpty(duration)) c.addAll(Arrays.asList("-t", duration.trim()));
        // split feeds the same frames to palettegen and paletteuse, so the GIF's palette is built
        // from this clip. -loop 0 makes the GIF repeat forever.
        c.addAll(Arrays.asList("-i", in, "-vf",
                "fps=10,scale=320:-1:flags=lanczos,split[a][b];[a]palettegen[p];[b][p]paletteuse",
                "-loop", "0", outGif));
        run(c, outGif, listener);
    }

    /** Thumbnails (160 px wide JPEGs thumb_0001.jpg ...) over the whole video, fps per second. */
    public static void execVideoSplitFrameAllThumb(String in, String outDir, int fps, OnEditorListener listener) {
        // An fps below 1 is raised to 1, and -2 keeps the aspect ratio at an even height.
        frames(in, outDir, "fps=" + Math.max(1, fps) + ",scale=160:-2", "thumb_%04d.jpg", listener);
    }

    /** Full-size frames (JPEGs frame_0001.jpg ...), fps per second (0.5 = one every 2 s). */
    public static void execVideoSplitFrame(String in, String outDir, float fps, OnEditorListener listener) {
        // A fractional rate is written with three decimals, so 0.5 gives fps=0.500. A rate of 0 or
        // less means one frame per second.
        frames(in, outDir, "fps=" + (fps > 0 ? seconds(fps) : "1"), "frame_%04d.jpg", listener);
    }

    /** The video played backwards; video and audio say which streams are reversed. */
    public static void reverse(String in, String out, boolean video, boolean audio, OnEditorListener listener) {
        if (!exists(in)) {
            run(null, null, listener);
            return;
        }
        // The audio map is added only when the probe found audio; the audio is then either
        // reversed and re-encoded, or copied.
        boolean hasAudio = VideoUtils.probe(in).hasAudio;
        List<String> c = cmd("-i", in, "-map", "0:v:0");
        if (hasAudio) c.addAll(Arrays.asList("-map", "0:a:0"));
        if (video) {
            // Reversing requires a re-encode. When video is false, the video stream is copied
            // untouched.
            c.addAll(Arrays.asList("-vf", "reverse," + EVEN));
            c.addAll(H264);
        } else {
            c.addAll(Arrays.asList("-c:v", "copy"));
        }
        if (hasAudio && audio) {
            c.addAll(Arrays.asList("-af", "areverse"));
            c.addAll(AAC);
        } else if (hasAudio) {
            c.addAll(Arrays.asList("-c:a", "copy"));
        }
        c.add(out);
        run(c, out, listener);
    }

    /** The text drawn with the font at the top-left corner, white with a black border. */
    public static void addTextWater(String in, String out, String fontPath, String text, OnEditorListener listener) {
        if (!exists(in)) {
            run(null, null, listener);
            return;
        }
        // expansion=none stops drawtext from treating % sequences in the text as expansions. A
        // font path that is not an existing file is left out, so drawtext falls back to its own
        // font choice.
        String draw = "drawtext=expansion=none:x=20:y=20:fontsize=36:fontcolor=white:borderw=2:bordercolor=black"
                + ":text=" + escape(text == null ? "" : text)
                + (exists(fontPath) ? ":fontfile=" + escape(fontPath) : "");
        List<String> c = cmd("-i", in, "-map", "0:v:0", "-map", "0:a:0?", "-vf", draw + "," + EVEN);
        c.addAll(H264);
        c.addAll(AAC);
        c.add(out);
        run(c, out, listener);
    }

    /** durationSeconds of the video from startMs, re-encoded so the cut is frame exact. */
    public static void execCropVideo(String in, String out, long startMs, float durationSeconds, OnEditorListener listener) {
        if (!exists(in)) {
            run(null, null, listener);
            return;
        }
        // startMs 2500 gives -ss 2.500. A duration of 0 or less keeps everything to the end.
        List<String> c = cmd("-ss", seconds(startMs / 1000f));
        if (durationSeconds > 0) c.addAll(Arrays.asList("-t", seconds(durationSeconds)));
        c.addAll(Arrays.asList("-i", in, "-map", "0:v:0", "-map", "0:a:0?", "-vf", EVEN));
        c.addAll(H264);
        c.addAll(AAC);
        c.add(out);
        run(c, out, listener);
    }

    /**
     * Returns null on bad input, which run reports as a failure. The input's crop, optional scale,
     * even size and square pixels end in [v0]. Each picture with an existing file is added as
     * another input, scaled and overlaid on the previous label, so the chain runs [v0], [v1], ...
     * and the last label is mapped.
     */
    static List<String> execCmd(VideoEditor editor, OutputOption option) {
        if (editor == null || option == null || TextUtils.isEmpty(option.outPath) || !exists(editor.getVideoPath())) {
            return null;
        }
        List<String> c = cmd();
        // A start or duration of 0 or less means no trimming on that side; VideoEditor's -1
        // defaults fall in this case.
        if (editor.clipStart > 0) c.addAll(Arrays.asList("-ss", seconds(editor.clipStart)));
        if (editor.clipDuration > 0) c.addAll(Arrays.asList("-t", seconds(editor.clipDuration)));
        c.addAll(Arrays.asList("-i", editor.getVideoPath()));
        List<String> chain = new ArrayList<>();
        if (editor.cropped) {
            // Crop values are truncated to whole pixels, so 300.7 becomes 300.
            chain.add("crop=" + (int) editor.cropWidth + ":" + (int) editor.cropHeight + ":" + (int) editor.cropX
                    + ":" + (int) editor.cropY);
        }
        if (option.width > 0 || option.height > 0) {
            // -2 lets ffmpeg derive the missing side from the aspect ratio, rounded to even; for
            // example, scale=720:-2.
            chain.add("scale=" + (option.width > 0 ? even(option.width) : -2) + ":" + (option.height > 0 ? even(option.height) : -2));
        }
        chain.add(EVEN);
        chain.add("setsar=1");
        StringBuilder graph = new StringBuilder("[0:v]").append(TextUtils.join(",", chain)).append("[v0]");
        int n = 0;
        for (DrawEntity draw : editor.draws) {
            // Skipped entries do not take an input number, so n always equals the ffmpeg input
            // index of the current picture.
            if (draw == null || !exists(draw.picPath)) continue;
            n++;
            // -ignore_loop 0 lets an animated input loop without end, so its overlay uses
            // shortest=1 to stop with the main video. A still picture ends after one frame, and
            // eof_action=repeat keeps it on screen.
            if (draw.isAnimation) c.addAll(Arrays.asList("-ignore_loop", "0"));
            c.addAll(Arrays.asList("-i", draw.picPath));
            graph.append(";[").append(n).append(":v]scale=").append(Math.max(1, (int) draw.width)).append(':')
                    .append(Math.max(1, (int) draw.height)).append("[d").append(n).append("];[v").append(n - 1)
                    .append("][d").append(n).append("]overlay=").append(draw.x).append(':').append(draw.y)
                    .append(":eof_action=repeat:shortest=").append(draw.isAnimation ? 1 : 0).append("[v").append(n).append(']');
        }
        // 0:a:0? keeps the first input's audio when it has any; the drawn pictures add none.
        c.addAll(Arrays.asList("-filter_complex", graph.toString(), "-map", "[v" + n + "]", "-map", "0:a:0?"));
        c.addAll(H264);
        c.addAll(AAC);
        c.add(option.outPath);
        return c;
    }

    static List<String> mergeCmd(List<VideoEditor> editors, OutputOption option) {
        // Returns null on bad input or on any missing file. Each video is fitted to one even size
        // on black at 30 fps and paired with audio converted to 44.1 kHz stereo, or with silence
        // cut to its length, so concat receives matching segments.
        if (editors == null || editors.isEmpty() || option == null || TextUtils.isEmpty(option.outPath)) return null;
        int w = option.width, h = option.height;
        List<String> c = cmd();
        StringBuilder graph = new StringBuilder();
        StringBuilder joined = new StringBuilder();
        for (int i = 0; i < editors.size(); i++) {
            String path = editors.get(i) == null ? null : editors.get(i).getVideoPath();
            if (!exists(path)) return null;
            VideoUtils.Info info = VideoUtils.probe(path);
            // Only the first video can supply the size, and only when the option lacks a side.
            // Width 720 with height 0 takes both sides from the first video.
            if (i == 0 && (w <= 0 || h <= 0)) {
                w = info.width > 0 ? info.width : 720;
                h = info.height > 0 ? info.height : 1280;
            }
            c.addAll(Arrays.asList("-i", path));
            graph.append('[').append(i).append(":v]").append(fit(even(w), even(h))).append(",fps=30[v").append(i).append("];");
            if (info.hasAudio) {
                graph.append('[').append(i).append(":a]aformat=sample_rates=44100:channel_layouts=stereo[a").append(i).append("];");
            } else {
                // Silence is at least 1 ms long, so a video of unknown duration (0) gets
                // atrim=duration=0.001.
                graph.append(SILENCE).append(",atrim=duration=").append(seconds(Math.max(1, info.durationMs) / 1000f))
                        .append("[a").append(i).append("];");
            }
            joined.append("[v").append(i).append("][a").append(i).append(']');
        }
        graph.append(joined).append("concat=n=").append(editors.size()).append(":v=1:a=1[v][a]");
        c.addAll(Arrays.asList("-filter_complex", graph.toString(), "-map", "[v]", "-map", "[a]"));
        c.addAll(H264);
        c.addAll(AAC);
        c.add(option.outPath);
        return c;
    }

    private static void frames(String in, String outDir, String filter, String pattern, OnEditorListener listener) {
        if (!exists(in) || TextUtils.isEmpty(outDir)) {
            run(null, null, listener);
            return;
        }
        File dir = new File(outDir);
        // The folder is created before the run. run then counts the job as a success when the
        // folder holds any entry.
        dir.mkdirs();
        // -q:v 3 sets JPEG quality on ffmpeg's 2-31 scale, where lower is better.
        run(cmd("-i", in, "-vf", filter, "-q:v", "3", new File(dir, pattern).getPath()), outDir, listener);
    }

    /** Scales into w x h keeping the aspect ratio, centred on black. */
    private static String fit(int w, int h) {
        // A 1920x1080 frame fitted into 720x1280 scales to 720x405 and gets black bars above and
        // below. The final format keeps every concat input in the same pixel format.
        return "scale=" + w + ":" + h + ":force_original_aspect_ratio=decrease,pad=" + w + ":" + h
                + ":(ow-iw)/2:(oh-ih)/2,setsar=1,format=yuv420p";
    }

    /** Escapes a value for a filter option inside a filter graph. */
    private static String escape(String value) {
        // Escapes in two passes: the first protects backslash, quote and colon within the option
        // value, and the second protects the graph's own separators. The text a:b comes out as
        // a\\:b.
        String option = value.replace("\\", "\\\\").replace("'", "\\'").replace(":", "\\:");
        return option.replace("\\", "\\\\").replace("'", "\\'").replace("[", "\\[").replace("]", "\\]")
                .replace(",", "\\,").replace(";", "\\;");
    }

    private static List<String> cmd(String... args) {
        // -y overwrites an existing output without prompting, since nothing could answer a prompt
        // during the run.
        List<String> c = new ArrayList<>(Arrays.asList("ffmpeg", "-y"));
        Collections.addAll(c, args);
        return c;
    }

    private static String seconds(float s) {
        // Locale.US keeps a dot as the decimal mark whatever the device language, so 2.5 becomes
        // 2.500.
        return String.format(Locale.US, "%.3f", s);
    }

    private static int even(int v) {
        // Rounds down to even with a floor of 2: 721 gives 720, and both 1 and 0 give 2.
        return Math.max(2, v / 2 * 2);
    }

    private static boolean exists(String path) {
        // Only regular files count; a folder path returns false.
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    private static void run(List<String> command, String out, OnEditorListener listener) {
        run(command, out, null, listener, null);
    }

    /**
     * Runs command (a null command fails at once); when it fails and fallback is given, runs that
     * instead. Success needs out (a file, or a folder holding files) to exist afterwards. temp is
     * deleted at the end.
     */
    private static void run(final List<String> command, final String out, final List<String> fallback,
                            final OnEditorListener listener, final File temp) {
        // A missing listener is replaced by a no-op, so the callbacks below need no null checks.
        final OnEditorListener l = listener != null ? listener : new OnEditorListener() {
            public void onSuccess() {
            }

            public void onFailure() {
            }

            public void onProgress(float progress) {
            }
        };
        if (command == null) {
            // Posted rather than called directly, so even an immediate failure arrives on the main
            // thread after the caller has returned.
            new Handler(Looper.getMainLooper()).post(l::onFailure);
            return;
        }
        FFmpegCommand.runAsync(command.toArray(new String[0]), new ICallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int progress) {
                // Divided by 100 to give the listener's fraction, so 50 becomes 0.5.
                l.onProgress(progress / 100f);
            }

            @Override
            public void onComplete() {
                // temp is no longer needed once ffmpeg has finished with it.
                if (temp != null) temp.delete();
                File f = new File(out);
                String[] files = f.list();
                // Success needs a non-empty output file, or a folder with at least one entry.
                // f.list() returns null for anything that is not a folder.
                if (f.isFile() && f.length() > 0 || files != null && files.length > 0) {
                    l.onSuccess();
                } else {
                    l.onFailure();
                }
            }

            @Override
            public void onError(Throwable error) {
                if (fallback != null) {
                    // The fallback runs with no further fallback but the same temp, so it is tried
                    // only once and temp is deleted when it ends.
                    run(fallback, out, null, l, temp);
                } else {
                    if (temp != null) temp.delete();
                    l.onFailure();
                }
            }
        });
    }
}

// Stand-in for FFmpegCommand (com.coder.ffmpeg, not served by the registries): runs an ffmpeg
// argument array (with or without a leading "ffmpeg") through the machine's ffmpeg program
// (ProcessBuilder; the program name can be set with the system property "ffmpeg.bin"), one run at
// a time on a worker thread. Progress is the stderr "time=" against the expected length (the last
// "-t" of the command, else the inputs' "Duration:" lines: summed for concat, else the longest).
// Start, progress (percent), completion and errors reach the callback on the main thread.
package com.coder.ffmpeg.jni;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.coder.ffmpeg.call.ICallBack;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This stub has no cancel call and no onCancel callback; the library's FFmpegCommand also offers
 * cancel() to stop a running command.
 */
public class FFmpegCommand {
    private static final String TAG = "FFmpegCommand";
    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "ffmpeg-command");
        t.setDaemon(true);
        return t;
    });

    public static void runAsync(final String[] cmd, final ICallBack callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        WORKER.execute(() -> {
            if (callBack != null) main.post(callBack::onStart);
            try {
                run(cmd, percent -> {
                    if (callBack != null) main.post(() -> callBack.onProgress(percent));
                });
                if (callBack != null) main.post(() -> {
                    callBack.onProgress(100);
                    callBack.onComplete();
                });
            } catch (final Throwable e) {
                Log.e(TAG, "ffmpeg failed", e);
                if (callBack != null) main.post(() -> callBack.onError(e));
            }
        });
    }

    private interface Progress {
        void on(int percent);
    }

    private static void run(String[] cmd, Progress progress) throws Exception {
        if (cmd == null || cmd.length == 0) throw new IllegalArgumentException("empty ffmpeg command");
        List<String> args = new ArrayList<>(Arrays.asList(cmd));
        if ("ffmpeg".equals(args.get(0))) args.remove(0);
        List<String> line = new ArrayList<>();
        line.add(System.getProperty("ffmpeg.bin", "ffmpeg"));
        line.add("-nostdin");
        line.add("-hide_banner");
        // -y is added unless the command already has -y or -n, so an existing output file is
        // overwritten without ffmpeg asking first.
        if (!args.contains("-y") && !args.contains("-n")) line.add("-y");
        line.addAll(args);
        Log.d(TAG, "run: " + line);

        double limit = -1;
        boolean concat = false;
        for (int i = 0; i < args.size(); i++) {
            String a = args.get(i);
            if ("-t".equals(a) && i + 1 < args.size()) limit = seconds(args.get(i + 1));
            if (a.contains("concat")) concat = true;
        }

        Process process = new ProcessBuilder(line)
                .redirectOutput(ProcessBuilder.Redirect.to(new File("/dev/null"))).start();
        ArrayDeque<String> tail = new ArrayDeque<>();
        double durations = 0;
        double longest = 0;
        int last = -1;
        try (Reader in = new InputStreamReader(process.getErrorStream(), StandardCharsets.UTF_8)) {
            StringBuilder sb = new StringBuilder();
            int c;
            while ((c = in.read()) != -1) {
                if (c != '\r' && c != '\n') {
                    sb.append((char) c);
                    continue;
                }
                if (sb.length() == 0) continue;
                String text = sb.toString();
                sb.setLength(0);
                tail.addLast(text);
                if (tail.size() > 20) tail.removeFirst();
                Matcher d = DURATION.matcher(text);
                if (d.find()) {
                    double s = hms(d);
                    durations += s;
                    longest = Math.max(longest, s);
                }
                Matcher t = TIME.matcher(text);
                if (t.find()) {
                    double total = limit > 0 ? limit : concat ? durations : longest;
                    if (total > 0) {
                        int percent = (int) Math.max(0, Math.min(99, hms(t) * 100 / total));
                        if (percent != last) {
                            last = percent;
                            progress.on(percent);
                        }
                    }
                }
            }
        }
        int code = process.waitFor();
        if (code != 0) {
            throw new RuntimeException("ffmpeg exited with " + code + ": " + String.join("\n", tail));
        }
    }

    private static double hms(Matcher m) {
        return Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60
                + Double.parseDouble(m.group(3));
    }

    /** An ffmpeg duration: plain seconds ("2.5") or [hh:]mm:ss[.x]. */
    private static double seconds(String value) {
        try {
            double s = 0;
            for (String part : value.trim().split(":")) s = s * 60 + Double.parseDouble(part);
            return s;
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}

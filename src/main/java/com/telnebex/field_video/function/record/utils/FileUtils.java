package com.telnebex.field_video.function.record.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** Files of the recorder. */
public class FileUtils {

    /** The file a recorded part named key is written to (in StaticFinalValues.ISSAVEVIDEOTEMPEXIST). */
    public static String getStorageMp4(String key) {
        new File(StaticFinalValues.ISSAVEVIDEOTEMPEXIST).mkdirs();
        return StaticFinalValues.ISSAVEVIDEOTEMPEXIST + key + ".mp4";
    }

    /**
     * Writes an ffmpeg concat list ("file '<path>'" per line) of the videos into the cache folder and
     * returns its path (null when it can't be written).
     */
    public static String createInputFile(Context context, List<String> videos) {
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File list = new File(dir, "input.txt");
        try (Writer w = new OutputStreamWriter(new FileOutputStream(list), StandardCharsets.UTF_8)) {
            for (String v : videos) w.write("file '" + v.replace("'", "'\\''") + "'\n");
        } catch (IOException e) {
            return null;
        }
        return list.getAbsolutePath();
    }
}

package com.telnebex.ffmpeg;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The demos' working folder (external storage /FFmpegSample/, or the app's temporary folder when
 * that cannot be made) and small file helpers.
 */
public class FileUtils {
    private static String savePath;

    /** Picks and creates the working folder. */
    public static void choseSavePath() {
        File dir = new File(Environment.getExternalStorageDirectory(), "FFmpegSample");
        if (!dir.isDirectory() && !dir.mkdirs() || !dir.canWrite()) {
            dir = new File(System.getProperty("java.io.tmpdir"), "FFmpegSample");
            dir.mkdirs();
        }
        savePath = dir.getAbsolutePath() + File.separator;
    }

    /** The working folder, ending with the separator. */
    public static String getSavePath() {
        if (savePath == null || !new File(savePath).isDirectory()) choseSavePath();
        return savePath;
    }

    /** Copies the asset of that name to getSavePath() + name. */
    public static void copyAssetsFileToSdcard(Context context, String assetName) {
        File target = new File(getSavePath(), assetName);
        try (InputStream in = context.getAssets().open(assetName);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Names of the files in a folder, sorted (empty when it is no folder). */
    public static List<String> getFilesAllName(String dirPath) {
        String[] names = new File(dirPath).list();
        List<String> list = new ArrayList<>(names == null ? new ArrayList<>() : Arrays.asList(names));
        java.util.Collections.sort(list);
        return list;
    }
}

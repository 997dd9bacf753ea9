/*
 * Static file helpers: copy an asset into the app's external cache, copy one path to another,
 * write a list file of video names, and build an ffmpeg argument array. Each copy helper reports
 * success as a boolean and prints any exception instead of throwing it.
 */
package com.telnebex.field_video.function.video_edit.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.List;

public class FileUtil {

    public static boolean copy2Memory(Context mContext, String fileName) {
        try {
            // 将assets中的文件拷贝到外部缓存目录
            File externalCacheDir = mContext.getExternalCacheDir();
            if (!externalCacheDir.exists()) {
                externalCacheDir.mkdirs();
            }
            File mMaterialFile = new File(externalCacheDir, fileName);
            Log.d("==>>>>", mMaterialFile.getAbsolutePath());
            // A missing target is first created empty. An existing file of 10 bytes or fewer is
            // copied over again.
            if (!mMaterialFile.exists()) {
                if (!mMaterialFile.createNewFile()) {
                    return false;
                }
            } else if (mMaterialFile.length() > 10) { //已经存了文件就不重新拷贝了
                return true;
            }
            InputStream mButtonIS = mContext.getAssets().open(fileName);
            FileOutputStream mButtonFOS = new FileOutputStream(mMaterialFile);

            // Copies in 1024-byte chunks until read returns -1 at the end of the asset.
            byte[] bytes1 = new byte[1024];
            int len1;
            while ((len1 = mButtonIS.read(bytes1)) != -1) {
                mButtonFOS.write(bytes1, 0, len1);
            }
            mButtonFOS.flush();

            mButtonIS.close();
            mButtonFOS.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String getFileName(String filePath) {
        // Takes the text after the last separator, so "a/b.mp4" gives "b.mp4". With no separator,
        // lastIndexOf returns -1 and the whole string comes back.
        return filePath.substring(filePath.lastIndexOf(File.separator) + 1);
    }

    public static String createInputFile(Context mContext, List<String> videoPathList) {
        File inputFile = new File(mContext.getExternalCacheDir(), "input.txt");
        String fileContent = "";
        for (String string : videoPathList) {
            // Each path becomes a "file <name>" line holding only the name, so the listed videos
            // must sit beside input.txt. An empty list writes an empty file.
            fileContent += "file " + getFileName(string) + "\n";
        }
        // An existing input.txt is deleted, and the method calls itself once to write a fresh one.
        // It returns the absolute path, or null after an IOException.
        if (!inputFile.exists()) {
            try {
                inputFile.createNewFile();
                // Mode "rwd" writes the content through to storage synchronously. Seeking to the
                // length of a freshly created file starts at 0.
                RandomAccessFile random = new RandomAccessFile(inputFile, "rwd");
                random.seek(inputFile.length());
                random.write(fileContent.getBytes());
                random.close();
                return inputFile.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            inputFile.delete();
            return createInputFile(mContext, videoPathList);
        }
        return null;
    }

    public static String[] transformVideo(String inputPath, String outputPath) {
        // -y overwrites the output, -max_muxing_queue_size 9999 enlarges the muxer queue, -vcodec
        // mpeg4 re-encodes the video and -acodec copy passes audio through unchanged. The array
        // starts with the program name.
        return new String[]{"ffmpeg", "-y", "-i", inputPath, "-max_muxing_queue_size", "9999", "-vcodec", "mpeg4",
                "-acodec", "copy", outputPath};
    }

    public static boolean copyFile(String oldPath, String newPath) {
        try {
            // The source must exist, be a regular file and be readable; each failed check logs and
            // returns false. newPath is overwritten, and any exception, such as a missing target
            // directory, also returns false.
            File oldFile = new File(oldPath);
            if (!oldFile.exists()) {
                Log.e("--Method--", "copyFile:  oldFile not exist.");
                return false;
            } else if (!oldFile.isFile()) {
                Log.e("--Method--", "copyFile:  oldFile not file.");
                return false;
            } else if (!oldFile.canRead()) {
                Log.e("--Method--", "copyFile:  oldFile cannot read.");
                return false;
            }
            FileInputStream fis = new FileInputStream(oldPath);
            FileOutputStream fos = new FileOutputStream(newPath);
            byte[] buffer = new byte[1024];
            int byteRead = 0;
            while (-1 != (byteRead = fis.read(buffer))) {
                fos.write(buffer, 0, byteRead);
            }
            fis.close();
            fos.flush();
            fos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

}

// Stand-in for FFmpegCommand (com.coder.ffmpeg, not served by the registries): builds the ffmpeg
// argument arrays the app runs through FFmpegCommand.runAsync.
package com.coder.ffmpeg.utils;

public class FFmpegUtils {

    /** Audio from start for duration seconds, encoded for the target's extension (no video). */
    public static String[] cutAudio(String srcFile, int startTime, int duration, String targetFile) {
        return new String[]{"ffmpeg", "-y", "-ss", String.valueOf(startTime), "-t", String.valueOf(duration),
                "-i", srcFile, "-vn", targetFile};
    }

    /** The video stream alone, copied (no audio). */
    public static String[] extractVideo(String srcFile, String targetFile) {
        return new String[]{"ffmpeg", "-y", "-i", srcFile, "-an", "-c:v", "copy", targetFile};
    }

    /** Audio to AAC (ffmpeg's own AAC encoder stands for libfdk_aac). */
    public static String[] audio2Fdkaac(String srcFile, String targetFile) {
        return new String[]{"ffmpeg", "-y", "-i", srcFile, "-vn", "-c:a", "aac", "-b:a", "128k", targetFile};
    }

    /** Joins the files named in a concat list ("file name" lines) without re-encoding. */
    public static String[] concatVideo(String listFile, String targetFile) {
        return new String[]{"ffmpeg", "-y", "-f", "concat", "-safe", "0", "-i", listFile, "-c", "copy", targetFile};
    }
}

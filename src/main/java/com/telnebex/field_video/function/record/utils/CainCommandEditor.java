package com.telnebex.field_video.function.record.utils;

/** FFmpeg argument arrays for the music pipeline (run through FFmpegCommand.runAsync). */
public class CainCommandEditor {

    /** The video stream of video (copied) with the audio of audio (AAC), as long as the shorter of them. */
    public static String[] mergeAudioVideo(String video, String audio, String out) {
        return new String[]{"ffmpeg", "-y", "-i", video, "-i", audio, "-map", "0:v:0", "-map", "1:a:0",
                "-c:v", "copy", "-c:a", "aac", "-shortest", out};
    }
}

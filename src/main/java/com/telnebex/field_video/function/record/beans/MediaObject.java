package com.telnebex.field_video.function.record.beans;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The parts of a segmented recording: each part is one file, recorded from buildMediaPart until
 * stopRecord; durations are in milliseconds.
 */
public class MediaObject {

    public static class MediaPart {
        public String mediaPath;
        public long startTime;
        /** When the recording of this part was stopped (0 while it still runs). */
        public long endTime;
        public int duration;
        public boolean recording;
        /** Marked for deletion (first tap of the delete button). */
        public boolean remove;

        public int getDuration() {
            if (!recording) return duration;
            return (int) ((endTime > 0 ? endTime : System.currentTimeMillis()) - startTime);
        }
    }

    private final List<MediaPart> parts = new ArrayList<>();

    /** Starts a new part that records into path. */
    public MediaPart buildMediaPart(String path) {
        MediaPart part = new MediaPart();
        part.mediaPath = path;
        part.startTime = System.currentTimeMillis();
        part.recording = true;
        parts.add(part);
        return part;
    }

    /** The last part, or null when there is none. */
    public MediaPart getCurrentPart() {
        return parts.isEmpty() ? null : parts.get(parts.size() - 1);
    }

    public MediaPart getPositionCurrentPart(int position) {
        return position >= 0 && position < parts.size() ? parts.get(position) : null;
    }

    public void removePart(MediaPart part, boolean deleteFile) {
        if (part == null) return;
        parts.remove(part);
        if (deleteFile && part.mediaPath != null) new File(part.mediaPath).delete();
    }

    public List<MediaPart> getMedaParts() {
        return parts;
    }

    public int getMediaSize() {
        return parts.size();
    }

    /** Total recorded time of all parts, the running part up to now. */
    public int getDuration() {
        int total = 0;
        for (MediaPart p : parts) total += p.getDuration();
        return total;
    }

    /** The files of the parts, in recording order. */
    public List<String> multiVideo() {
        List<String> paths = new ArrayList<>();
        for (MediaPart p : parts) paths.add(p.mediaPath);
        return paths;
    }

    /** Ends the running part of mediaObject: its duration is the file's when it can be read, else the time recorded. */
    public void stopRecord(Context context, MediaObject mediaObject) throws IOException {
        MediaPart part = mediaObject == null ? null : mediaObject.getCurrentPart();
        if (part == null || !part.recording) return;
        if (part.endTime == 0) part.endTime = System.currentTimeMillis();
        part.duration = (int) (part.endTime - part.startTime);
        part.recording = false;
        if (part.mediaPath != null && new File(part.mediaPath).length() > 0) {
            int fileDuration = getMedia(part.mediaPath);
            if (fileDuration > 0) part.duration = fileDuration;
        }
    }

    /** The duration of a video file in ms (0 when it can't be read). */
    public int getMedia(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return d == null ? 0 : Integer.parseInt(d);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}

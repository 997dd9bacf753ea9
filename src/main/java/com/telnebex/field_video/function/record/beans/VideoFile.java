/*
 * Carries a picked video's path, name, size and duration between Android components as a
 * Parcelable, writing and reading the fields in one fixed order.
 */
package com.telnebex.field_video.function.record.beans;

import android.os.Parcel;
import android.os.Parcelable;

/** A picked video file (the "ResultPickVideo" list of a file picker). */
public class VideoFile implements Parcelable {
    private String path;
    private String name;
    private long size;
    private long duration;

    public VideoFile() {
    }

    /**
     * Reads in the order writeToParcel writes: path, name, size, duration. If one side changes
     * without the other, values land in the wrong fields.
     */
    protected VideoFile(Parcel in) {
        path = in.readString();
        name = in.readString();
        size = in.readLong();
        duration = in.readLong();
    }

    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
        dest.writeLong(size);
        dest.writeLong(duration);
    }

    /**
     * Nothing written holds a file descriptor, so no content flags are set.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable needs this static field named CREATOR; Android looks it up by name to rebuild
     * VideoFile objects and arrays from a Parcel.
     */
    public static final Creator<VideoFile> CREATOR = new Creator<VideoFile>() {
        @Override
        public VideoFile createFromParcel(Parcel in) {
            return new VideoFile(in);
        }

        @Override
        public VideoFile[] newArray(int size) {
            return new VideoFile[size];
        }
    };
}

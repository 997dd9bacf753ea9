package com.telnebex.field_video.bean;

import java.io.Serializable;

/**
 * GET recommend_video: one banner video. A Java bean because Kotlin callers use getId()/getCover_image().
 * isPlay is client state: the banner page currently playing.
 */
public class HomeRecommandVideoBean implements Serializable {
    private int id;
    private String cover_image = "";
    private String video_url = "";
    private String title = "";
    private boolean isPlay;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getCover_image() { return cover_image; }
    public void setCover_image(String cover_image) { this.cover_image = cover_image; }
    public String getVideo_url() { return video_url; }
    public void setVideo_url(String video_url) { this.video_url = video_url; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public boolean isPlay() { return isPlay; }
    public void setPlay(boolean play) { isPlay = play; }
}

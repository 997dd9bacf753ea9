/*
 * Holds the signed-in user's id, name, counts and certification codes in plain fields with getters
 * and setters. Each String starts as empty text and each int as 0, so a field the data leaves out
 * reads as that value, not null.
 */
package com.telnebex.field_video.bean;

import java.io.Serializable;

/**
 * GET user/index: the signed-in user; kept in Hawk under Constant.USERS. A Java bean because Kotlin
 * callers use setAvatar/setNickname. ic_type 1/2 certified, 11/22 pending; ic_status 0 in review, 2 rejected.
 */
public class MineBean implements Serializable {
    private int id;
    private String avatar = "";
    private String nickname = "";
    /**
     * Follower, following and like counts are held exactly as received; nothing here adds to them
     * or checks them.
     */
    private int fans_num;
    private int concern_num;
    private int like_num;
    private int ic_type;
    private int ic_status;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public int getFans_num() { return fans_num; }
    public void setFans_num(int fans_num) { this.fans_num = fans_num; }
    public int getConcern_num() { return concern_num; }
    public void setConcern_num(int concern_num) { this.concern_num = concern_num; }
    public int getLike_num() { return like_num; }
    public void setLike_num(int like_num) { this.like_num = like_num; }
    public int getIc_type() { return ic_type; }
    public void setIc_type(int ic_type) { this.ic_type = ic_type; }
    public int getIc_status() { return ic_status; }
    public void setIc_status(int ic_status) { this.ic_status = ic_status; }
}

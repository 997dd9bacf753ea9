/*
 * Holds one comment on a video, the commenter as a nested CustomerBean, and the viewer's relation
 * to the comment through like_num, is_like and my_comment. Only showLike starts at a non-default
 * value. The other outer fields start at 0 or empty text, except customer, which starts null.
 */
package com.telnebex.field_video.bean;

import java.io.Serializable;

/**
 * One video comment (video/comment_list, /video_exhibition/comment_list); also built locally for a
 * new comment. A Java bean because Kotlin callers use the setters. showLike (client side) defaults to true.
 */
public class VideoPlainBean implements Serializable {
    private int id;
    /**
     * Starts null, so code that reads avatar or nickname through it fails on a comment that was
     * built without a call to setCustomer.
     */
    private CustomerBean customer;
    private String add_time = "";
    private String content = "";
    private int like_num;
    private int is_like;
    private int my_comment;
    private boolean showLike = true;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public CustomerBean getCustomer() { return customer; }
    public void setCustomer(CustomerBean customer) { this.customer = customer; }
    public String getAdd_time() { return add_time; }
    public void setAdd_time(String add_time) { this.add_time = add_time; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public int getLike_num() { return like_num; }
    public void setLike_num(int like_num) { this.like_num = like_num; }
    public int getIs_like() { return is_like; }
    public void setIs_like(int is_like) { this.is_like = is_like; }
    public int getMy_comment() { return my_comment; }
    public void setMy_comment(int my_comment) { this.my_comment = my_comment; }
    /**
     * Named getShowLike rather than isShowLike, so Kotlin reads and writes it as the property
     * showLike.
     */
    public boolean getShowLike() { return showLike; }
    public void setShowLike(boolean showLike) { this.showLike = showLike; }

    public static class CustomerBean implements Serializable {
        /**
         * Unlike the outer fields, these two start null, not as empty text.
         */
        private String avatar;
        private String nickname;

        public String getAvatar() { return avatar; }
        public void setAvatar(String avatar) { this.avatar = avatar; }
        public String getNickname() { return nickname; }
        public void setNickname(String nickname) { this.nickname = nickname; }
    }
}

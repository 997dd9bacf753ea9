/*
 * Holds everything the detail page shows about one video: its text and media, counts, tags, author
 * and the viewer's flags.
 */
package com.telnebex.field_video.bean

import java.io.Serializable

/** GET video/detail: a video with its author, counts and the viewer's like/favourite/follow state (1 = yes). */
class VideoDetailBean : Serializable {
    var id: Int = 0
    var title: String = ""
    var content: String = ""
    var cover_image: String = ""
    var video_url: String = ""
    var add_time: String = ""
    var view_num: Int = 0
    var like_num: Int = 0
    var comment_num: Int = 0
    /**
     * is_like, is_favorite and is_follow are ints, not booleans, and each starts at 0.
     */
    var is_like: Int = 0
    var is_favorite: Int = 0
    var is_follow: Int = 0
    var customer: CustomerBean = CustomerBean()
    var video_tag: MutableList<VideoTagBean> = ArrayList()

    class CustomerBean : Serializable {
        var id: Int = 0
        var avatar: String = ""
        var nickname: String = ""
    }

    /**
     * These tags carry tag_id and tag_name, while MyVideoDetailBean.VideoTagBean uses id and name,
     * so the two types cannot stand in for each other.
     */
    class VideoTagBean : Serializable {
        var tag_id: Int = 0
        var tag_name: String = ""
    }
}

package com.telnebex.field_video.bean

import java.io.Serializable

/** GET user/comment_list: one of the user's comments, with the video it is on. */
class PlainListBean : Serializable {
    /**
     * Nests a comment, the video it is on and that video's author as PlainListBean, VideoBean and
     * CustomerBean. Each level starts with a fresh default object.
     */
    var comment_id: Int = 0
    var video_id: Int = 0
    var customer_id: Int = 0
    var customer_avatar: String = ""
    var customer_nickname: String = ""
    var content: String = ""
    var add_time: String = ""
    var video: VideoBean = VideoBean()

    class VideoBean : Serializable {
        var title: String = ""
        var cover_image: String = ""
        var customer: CustomerBean = CustomerBean()

        class CustomerBean : Serializable {
            var nickname: String = ""
            // The only nullable field in this file; unlike nickname, it has no empty default.
            var ic_intro: String? = null
        }
    }
}

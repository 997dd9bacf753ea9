package com.telnebex.field_video.bean

import java.io.Serializable

/**
 * A video in the work, favourite, history and home lists. status 0 in review, 1 passed, 2 rejected;
 * video_id is set in favourite/history lists (else id is the video). tagStr is built by the client.
 */
class WorksBean : Serializable {
    var id: Int = 0
    var video_id: Int = 0
    var status: Int = 0
    var title: String = ""
    var content: String = ""
    var cover_image: String = ""
    var add_time: String = ""
    var tagStr: String = ""
    var customer: CustomerBean = CustomerBean()
    var video_tag: MutableList<VideoTagBean> = ArrayList()

    class CustomerBean : Serializable {
        var id: Int = 0
        var avatar: String? = null
        var nickname: String = ""
    }

    class VideoTagBean : Serializable {
        var tag_name: String = ""
    }
}

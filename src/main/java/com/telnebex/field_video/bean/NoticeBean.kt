package com.telnebex.field_video.bean

import java.io.Serializable

/** GET user/notice_list: one notice; types 2..4 have a detail link. */
class NoticeBean : Serializable {
    var type: Int = 0
    var title: String = ""
    var content: String = ""
    var add_time: String = ""
    var video_id: Int = 0
}

package com.telnebex.field_video.bean

import java.io.Serializable

/** One row of the fans / follows / likes lists. */
class FsListBean : Serializable {
    var customer_id: Int = 0
    var video_id: Int = 0
    var nickname: String = ""
    var avatar: String = ""
}

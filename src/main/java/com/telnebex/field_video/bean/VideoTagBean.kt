package com.telnebex.field_video.bean

import java.io.Serializable

/** GET tag_list: one video tag. */
class VideoTagBean : Serializable {
    var id: Int = 0
    var name: String = ""
    var cover_image: String = ""
}

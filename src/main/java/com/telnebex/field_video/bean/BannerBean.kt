package com.telnebex.field_video.bean

import java.io.Serializable

/** GET ad: a home banner; type 1 opens the video content_id, otherwise the activity content_id. */
class BannerBean : Serializable {
    var type: Int = 0
    var content_id: Int = 0
    var image: String = ""
}

package com.telnebex.field_video.bean

import java.io.Serializable

/** A home feed video: cover image and video url. */
class HomeBean : Serializable {
    var imageUrl: String = ""
    var videoUrl: String = ""
}

/*
 * Carries one of the user's videos into the edit screen, with its tags as nested VideoTagBean rows
 * of id and name.
 */
package com.telnebex.field_video.bean

import java.io.Serializable

/** GET video/video_edit: one of the user's videos, for editing. */
class MyVideoDetailBean : Serializable {
    var title: String = ""
    var content: String = ""
    var video_url: String = ""
    var cover_image: String = ""
    var cover_image_view: String = ""
    var shoot_time: String = ""
    var shoot_address: String = ""
    /**
     * Coordinates are kept as text, starting at "0", so a video with no location reads as 0,0, not
     * as empty text.
     */
    var lat: String = "0"
    var lng: String = "0"
    var video_tag: List<VideoTagBean> = ArrayList()

    class VideoTagBean : Serializable {
        var id: Int = 0
        var name: String = ""
    }
}

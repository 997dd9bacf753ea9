/*
 * Holds one exhibition video's url, texts and counters.
 */
package com.telnebex.field_video.bean

import java.io.Serializable

/** GET community/exhibition_detail: one exhibition video. */
class CommunityXCDetailBean : Serializable {
    var video_url: String? = null
    var title: String? = null
    var add_time: String? = null
    var view_num: Int = 0
    var content: String? = null
    var shoot_time: String? = null
    var shoot_address: String? = null
    /**
     * Unlike like_num, these two are nullable Ints and stay null when absent.
     */
    var is_favorite: Int? = null
    var is_like: Int? = null
    var like_num: Int = 0
}

/*
 * Holds a festival's images, title, address and time texts; every text may be null when absent.
 */
package com.telnebex.field_video.bean

import java.io.Serializable

/** GET community/film: one film festival. */
class CommunityListBean : Serializable {
    var id: Int = 0
    var info_image: String? = null
    var cover_image: String? = null
    var title: String? = null
    var add_time: String? = null
    var address: String? = null
    var start_time: String? = null
    var end_time: String? = null
}

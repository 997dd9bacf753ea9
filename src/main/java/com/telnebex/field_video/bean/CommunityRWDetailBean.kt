/*
 * Holds a shortlisted film's media urls and texts; each field is null when the response leaves it
 * out.
 */
package com.telnebex.field_video.bean

import java.io.Serializable

/** GET community/shortlisted_detail: a shortlisted film. */
class CommunityRWDetailBean : Serializable {
    var cover_image: String? = null
    var video_url: String? = null
    var title: String? = null
    var realname: String? = null
    var professional: String? = null
    var intro: String? = null
    var desc: String? = null
    var avatar: String? = null
}

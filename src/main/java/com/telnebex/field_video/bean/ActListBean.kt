/*
 * Each field defaults to 0 or "", so members missing from the response stay blank.
 */
package com.telnebex.field_video.bean

import java.io.Serializable

/** GET activity_list: one activity. */
class ActListBean : Serializable {
    var activity_id: Int = 0
    var cover_image: String = ""
    var title: String = ""
    var start_time: String = ""
    var end_time: String = ""
}

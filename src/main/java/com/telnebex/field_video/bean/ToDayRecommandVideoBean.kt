/*
 * Holds one recommended video, with its author nested as CustomerBean, which starts as an empty
 * object rather than null.
 */
package com.telnebex.field_video.bean

import java.io.Serializable

/** GET video/plate_recommend_list: one recommended video. */
class ToDayRecommandVideoBean : Serializable {
    var id: Int = 0
    var title: String = ""
    var cover_image: String = ""
    var customer: CustomerBean = CustomerBean()

    class CustomerBean : Serializable {
        var id: Int = 0
        var avatar: String = ""
        var nickname: String = ""
    }
}

/*
 * Holds one feedback entry; customer starts as an empty CustomerBean, so it is never null.
 */
package com.telnebex.field_video.bean

import java.io.Serializable

/** One feedback entry with its author. */
class FeedBackBean : Serializable {
    var customer: CustomerBean = CustomerBean()
    var content: String = ""
    var add_time: String = ""

    class CustomerBean : Serializable {
        var avatar: String = ""
        var nickname: String = ""
    }
}

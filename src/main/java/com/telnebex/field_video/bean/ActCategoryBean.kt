package com.telnebex.field_video.bean

import java.io.Serializable

/** GET activity_category_list: one activity category. */
class ActCategoryBean : Serializable {
    var id: Int = 0
    var name: String = ""
}

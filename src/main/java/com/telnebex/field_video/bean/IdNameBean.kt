package com.telnebex.field_video.bean

import java.io.Serializable

/** GET profession_list: one profession. */
class IdNameBean : Serializable {
    var id: Int = 0
    var name: String = ""
}

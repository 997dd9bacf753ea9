package com.telnebex.field_video.bean

import java.io.Serializable

/** GET industry_list: one industry; isSelect is client state of the pick list. */
class OrganListBean : Serializable {
    var id: String = ""
    var name: String = ""
    var isSelect: Boolean = false
}

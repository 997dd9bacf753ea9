package com.telnebex.field_video.bean

import java.io.Serializable

/** GET /get_broadcast_info: data.status 1 live, 3 ended. */
class LiveStatusBean : Serializable {
    var data: DataBean? = null

    class DataBean : Serializable {
        var status: Int? = null
    }
}

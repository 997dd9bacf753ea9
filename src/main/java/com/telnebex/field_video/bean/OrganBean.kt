package com.telnebex.field_video.bean

import java.io.Serializable

/** GET creators/items, institution/items: a creator or organisation with some videos. is_follow 0 no, 1 yes, 2 self. */
class OrganBean : Serializable {
    var is_follow: Int = 0
    var customer: CustomerBean = CustomerBean()
    var video: MutableList<VideoBean> = ArrayList()

    class CustomerBean : Serializable {
        var id: Int = 0
        var avatar: String? = null
        var nickname: String = ""
        var profession: String = ""
        var industry_name: String = ""
        var region: String = ""
        var fans_num: Int = 0
    }

    class VideoBean : Serializable {
        var video_id: Int = 0
        var cover_image: String = ""
    }
}

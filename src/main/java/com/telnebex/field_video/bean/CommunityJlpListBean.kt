package com.telnebex.field_video.bean

import java.io.Serializable

/** GET /get_exhibition_list: only the nested DataBean is parsed. */
class CommunityJlpListBean : Serializable {

    class DataBean : Serializable {
        var count: Int = 0
        var list: MutableList<CommunityJlpHomeBean.DataBean.HotBean> = ArrayList()
    }
}

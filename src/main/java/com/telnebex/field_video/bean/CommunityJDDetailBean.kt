/*
 * The outer class has no fields of its own; the exhibition's data is read into DataBean.
 */
package com.telnebex.field_video.bean

import java.io.Serializable

/** GET /get_exhibition_info: only the nested DataBean is parsed. */
class CommunityJDDetailBean : Serializable {

    class DataBean : Serializable {
        var id: Int = 0
        var canwatch: Boolean = false
        var price: String? = null
        var cover_image: String? = null
        var video_url: String? = null
        var title: String? = null
        var realname: String? = null
        var professional: String? = null
        var intro: String? = null
        var content: String? = null
        var avatar: String? = null
        var shoot_time: String? = null
        var shoot_address: String? = null
        /**
         * Stays 0 when the response does not name a next exhibition.
         */
        var next_exhibition_id: Int = 0
        /**
         * stills starts as an empty list, while recommend_video may be null and needs a null
         * check.
         */
        var stills: MutableList<String> = ArrayList()
        var recommend_video: MutableList<RecommendVideoBean>? = null

        /**
         * Unlike the other members, cover_image starts as "" rather than null.
         */
        class RecommendVideoBean : Serializable {
            var id: Int = 0
            var title: String? = null
            var cover_image: String = ""
            var realname: String? = null
            var content: String? = null
        }
    }
}

/*
 * The outer class has no fields of its own; DataBean holds the live room, the hot list, the items
 * and the records, and each of these may be null when absent.
 */
package com.telnebex.field_video.bean

import java.io.Serializable

/** GET /get_data: the documentary tab's home; only the nested DataBean is parsed (fastjson). */
class CommunityJlpHomeBean : Serializable {

    class DataBean : Serializable {
        /**
         * These flags are read straight from the response; they are not derived from the list
         * sizes.
         */
        var item_more_status: Boolean = false
        var record_more_status: Boolean = false
        /**
         * Stays null when the response has no live room, so readers must check it.
         */
        var find: FindBean? = null
        var hot: MutableList<HotBean>? = null
        var items: MutableList<ItemsBean>? = null
        var record: MutableList<RecordBean>? = null

        /** The live room; status 1 live, 2 coming (countdown in seconds), 3 ended. */
        class FindBean : Serializable {
            var id: Int = 0
            var list_cover: String? = null
            var title: String? = null
            var format_date: String? = null
            var status: Int = 0
            var countdown: Int = 0
            var room_no: String = ""
            var push_video_url: String = ""
            var notice_video_url: String = ""
            var like_num: Int = 0
        }

        /**
         * HotBean has the same fields as RecordBean, and CommunityJlpListBean uses HotBean for its
         * list items.
         */
        class HotBean : Serializable {
            var id: Int = 0
            var title: String = ""
            var cover_image: String = ""
            var realname: String? = null
            var desc: String? = null
        }

        class ItemsBean : Serializable {
            var id: Int = 0
            var info_image: String? = null
            var title: String? = null
            var start_time: String? = null
            var end_time: String? = null
            var cover_image: String? = null
        }

        /**
         * RecordBean is kept as a separate type from HotBean, although their fields are the same.
         */
        class RecordBean : Serializable {
            var id: Int = 0
            var title: String = ""
            var cover_image: String = ""
            var realname: String? = null
            var desc: String? = null
        }
    }
}

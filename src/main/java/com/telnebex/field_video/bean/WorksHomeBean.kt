/*
 * Splits the home list into a flat list of recommended videos and a list of tag groups, each group
 * holding its own videos. The two video types differ: a recommended video carries content,
 * video_url, add_time and its tags, while a group's video has only id, title, cover and author.
 */
package com.telnebex.field_video.bean

import java.io.Serializable

/** GET index_list: recommended videos and videos grouped by tag. */
class WorksHomeBean : Serializable {
    var recommend_video: MutableList<RecommendVideoBean> = ArrayList()
    var tag_video: MutableList<TagVideoBean> = ArrayList()

    class RecommendVideoBean : Serializable {
        var id: Int = 0
        var title: String = ""
        var content: String = ""
        var cover_image: String = ""
        var video_url: String = ""
        var add_time: String = ""
        var customer: CustomerBean = CustomerBean()
        var video_tag: MutableList<VideoTagBean> = ArrayList()

        class CustomerBean : Serializable {
            var id: Int = 0
            var avatar: String = ""
            var nickname: String = ""
        }

        class VideoTagBean : Serializable {
            var tag_id: Int = 0
            var tag_name: String = ""
        }
    }

    class TagVideoBean : Serializable {
        var tag_id: Int = 0
        var tag_name: String = ""
        /**
         * Videos of this tag only; an empty list, not null, when a group is created without them.
         */
        var video_list: MutableList<VideoListBean> = ArrayList()

        class VideoListBean : Serializable {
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
    }
}

/*
 * A row type for a multi-type list built on MultiItemEntity. The list reads itemType to pick a row
 * layout. createVideo fills every field in one call and sets itemType to TYPE_VIDEO, while the
 * author and the tags reuse the nested types of WorksHomeBean.
 */
package com.telnebex.field_video.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

/** A row of the multi-type home list (HomeAdapter5); itemType 0 is a video row. */
class HomeMultiBean : MultiItemEntity, Serializable {
    /**
     * itemType is what tells the list adapter which layout a row gets; 0 is the only type named
     * here.
     */
    override var itemType: Int = TYPE_VIDEO
    var id: Int = 0
    var cover: String = ""
    var videoUrl: String = ""
    var time: String = ""
    var title: String = ""
    var customer: WorksHomeBean.RecommendVideoBean.CustomerBean = WorksHomeBean.RecommendVideoBean.CustomerBean()
    var video_tag: List<WorksHomeBean.RecommendVideoBean.VideoTagBean> = ArrayList()

    companion object {
        const val TYPE_VIDEO = 0

        // The customer and tag list passed in are stored as the same objects, not copies.
        @JvmStatic
        fun createVideo(
            id: Int, cover: String, videoUrl: String, time: String, title: String,
            customer: WorksHomeBean.RecommendVideoBean.CustomerBean,
            video_tag: List<WorksHomeBean.RecommendVideoBean.VideoTagBean>
        ): HomeMultiBean = HomeMultiBean().also {
            it.itemType = TYPE_VIDEO
            it.id = id
            it.cover = cover
            it.videoUrl = videoUrl
            it.time = time
            it.title = title
            it.customer = customer
            it.video_tag = video_tag
        }
    }
}

/*
 * Holds a festival's detail along with its exhibition videos.
 */
package com.telnebex.field_video.bean

import java.io.Serializable

/** GET community/film_detail; its nested types are also the items of community/exhibition and community/shortlisted. */
class CommunityListDetailBean : Serializable {
    var info_image: String? = null
    var video_url: String? = null
    var title: String? = null
    var start_time: String? = null
    var week: String? = null
    var address: String? = null
    /**
     * The count comes from the response as a separate value, so it can differ from the size of the
     * list.
     */
    var photo_exhibition_video_count: Int = 0
    /**
     * Starts as an empty list, so it is never null even when the response leaves it out.
     */
    var photo_exhibition_video: MutableList<PhotoExhibitionVideoBean> = ArrayList()

    class PhotoExhibitionVideoBean : Serializable {
        var id: Int = 0
        var title: String? = null
        var cover_image: String? = null
    }

    /**
     * No field of this class refers to this type; it stands alone as an item type.
     */
    class PhotoExhibitionShortlistedFilmsBean : Serializable {
        var id: Int = 0
        var title: String? = null
        var cover_image: String? = null
        var video_url: String? = null
        var realname: String? = null
        var professional: String? = null
        var desc: String? = null
    }
}

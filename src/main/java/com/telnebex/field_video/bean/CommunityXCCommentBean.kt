package com.telnebex.field_video.bean

import java.io.Serializable

/** GET community/exhibition_comment_list: one comment; also built locally for a new comment. */
class CommunityXCCommentBean : Serializable {
    var id: Int = 0
    var uid: Int = 0
    var avatar: String? = null
    var nickname: String? = null
    var add_time: String = ""
    var content: String = ""
    var like_num: Int = 0
    var is_like: Int = 0
    var my_comment: Int = 0
}

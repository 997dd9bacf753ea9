/*
 * Holds one line of the live room's comment list, and createComment builds one from all three
 * values in a single call.
 */
package com.telnebex.field_video.bean

import java.io.Serializable

/** One live-room comment line; content is "nickname:text" (see LiveCommentAdapter). */
class LiveCommentBean : Serializable {
    var nickname: String = ""
    var avatar: String = ""
    var content: String = ""

    companion object {
        /**
         * JvmStatic lets Java call LiveCommentBean.createComment directly, without going through
         * Companion.
         */
        @JvmStatic
        fun createComment(nickname: String, avatar: String, content: String): LiveCommentBean =
            LiveCommentBean().also {
                it.nickname = nickname
                it.avatar = avatar
                it.content = content
            }
    }
}

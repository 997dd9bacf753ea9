/*
 * Renders each live comment as one styled line. The content string is split at its first colon
 * into a nickname and a message. SpanUtils then colours the nickname with live_comment_name_color
 * and the message white.
 */
package com.telnebex.field_video.ui.main.community.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnebex.field_video.R
import com.telnebex.field_video.bean.LiveCommentBean
import com.telnebex.field_video.util.SpanUtils

class LiveCommentAdapter :
    BaseQuickAdapter<LiveCommentBean, BaseViewHolder>(R.layout.item_live_comment), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: LiveCommentBean) {
        SpanUtils.with(holder.getView<TextView>(R.id.mContent))
            .append(getNickName(item.content))
            .setForegroundColor(context.resources.getColor(R.color.live_comment_name_color))
            .append(if (getNickName(item.content).isNotEmpty()) " :  " + getContent(item.content) else getContent(item.content))
            .setForegroundColor(context.resources.getColor(R.color.white))
            .create()
    }

    /**
     * Returns the text before the first colon, or empty text when there is no colon. ":x" also
     * gives empty text, so its message shows with no separator.
     */
    fun getNickName(str: String): String {
        try {
            if (str.indexOf(":") != -1) {
                return str.substring(0, str.indexOf(":"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Returns the text after the first colon, or the whole string when there is none.
     */
    fun getContent(str: String): String {
        return try {
            if (str.indexOf(":") != -1) {
              // Takes everything after the first colon, so "a:b:c" gives "b:c".
              str.substring(str.indexOf(":") + 1, str.length)
            } else {
                str
            }
        } catch (e: Exception) {
            e.printStackTrace()
            str
        }
    }
}

/*
 * Shows a list of plain image address strings in item_jd_jz rows, one rounded image per string.
 */
package com.telnebex.field_video.ui.main.community.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnebex.field_video.R
import com.telnebex.motorsport.util.ext.loadRound

class CommunityJdJzAdapter() :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_jd_jz) {

    override fun convert(holder: BaseViewHolder, item: String) {
        // Passes 0 as loadRound's second argument, where other adapters pass 5 or 8.
        holder.getView<ImageView>(R.id.iv_left).loadRound(item,0)
    }
}

/*
 * Binds CommunityListBean entries into item_community rows, filling the same views from the same
 * fields as CommunityAdapter. convert runs for each shown row on a holder that may be recycled,
 * and LoadMoreModule lets further pages be appended.
 */
package com.telnebex.field_video.ui.main.community.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnebex.field_video.R
import com.telnebex.field_video.bean.CommunityListBean
import com.telnebex.motorsport.util.ext.loadCircle
import com.telnebex.motorsport.util.ext.loadRound

class CommunityExtraAdapter() :
    BaseQuickAdapter<CommunityListBean, BaseViewHolder>(R.layout.item_community), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: CommunityListBean) {
        holder.setText(R.id.mTitle, item.title)
            .setText(R.id.mTime, item.add_time)
            .setText(R.id.mDate, item.address + "  " + item.start_time + "-" + item.end_time)
        holder.getView<ImageView>(R.id.ivAvatar)
            .loadCircle(item.cover_image.toString())
        holder.getView<ImageView>(R.id.iv_left).loadRound(item.cover_image.toString())
    }
}

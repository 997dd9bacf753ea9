/*
 * Binds items entries of CommunityJlpHomeBean into item_community_extra_yz rows, showing a title,
 * a time line and a rounded cover, with at most three rows.
 */
package com.telnebex.field_video.ui.main.community.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnebex.field_video.R
import com.telnebex.field_video.bean.CommunityJlpHomeBean
import com.telnebex.motorsport.util.ext.loadRound

class CommunityExtraYzAdapter() :
    BaseQuickAdapter<CommunityJlpHomeBean.DataBean.ItemsBean, BaseViewHolder>(R.layout.item_community_extra_yz), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: CommunityJlpHomeBean.DataBean.ItemsBean) {
        holder.setText(R.id.mTitle, item.title)
            .setText(R.id.mAuthor,"")
            .setText(R.id.mProfile,item.title+":"+item.start_time+"-"+item.end_time)
        holder.getView<ImageView>(R.id.iv_left).loadRound(item.cover_image.toString())
    }

    /**
     * Any data beyond the first three items gets no row.
     */
    override fun getItemCount(): Int {
        return Math.min(data.size,3)
    }
}

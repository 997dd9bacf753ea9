/*
 * Binds PhotoExhibitionVideoBean entries of CommunityListDetailBean into item_coummunityheader
 * rows. Each row shows a cover in m_cover and a title in tvItemTitle, and LoadMoreModule allows
 * further pages.
 */
package com.telnebex.field_video.ui.main.community.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnebex.field_video.R
import com.telnebex.field_video.bean.CommunityListDetailBean
import com.telnebex.motorsport.util.ext.loadRound

class CommunityListHeaderAdapter : BaseQuickAdapter<CommunityListDetailBean.PhotoExhibitionVideoBean, BaseViewHolder>(R.layout.item_coummunityheader), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: CommunityListDetailBean.PhotoExhibitionVideoBean) {
        // Here loadRound gets only the image address, with no second argument.
        holder.getView<ImageView>(R.id.m_cover).loadRound(item.cover_image.toString())
        holder.setText(R.id.tvItemTitle,item.title.toString())
    }
}

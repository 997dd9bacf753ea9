/*
 * Binds shortlisted films of CommunityListDetailBean into item_coummunityvideo rows, each with a
 * rounded cover, a title, an author line and a labelled profile.
 */
package com.telnebex.field_video.ui.main.community.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnebex.field_video.R
import com.telnebex.field_video.bean.CommunityListDetailBean
import com.telnebex.motorsport.util.ext.loadRound

class CommunityVideoAdapter : BaseQuickAdapter<CommunityListDetailBean.PhotoExhibitionShortlistedFilmsBean, BaseViewHolder>(R.layout.item_coummunityvideo), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: CommunityListDetailBean.PhotoExhibitionShortlistedFilmsBean) {
        holder.getView<ImageView>(R.id.iv_left).loadRound(item.cover_image.toString(),5)
        holder.setText(R.id.tvItemTitle,item.title.toString())
            .setText(R.id.tvAuthor,item.realname+"  " +item.professional)
            .setText(R.id.tvProfile, "简介:" + item.desc?.trim().toString())
    }
}

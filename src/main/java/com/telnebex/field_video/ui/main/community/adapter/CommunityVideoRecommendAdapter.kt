/*
 * Binds recommended videos from CommunityJDDetailBean into the item_community_extra_hots layout,
 * which the hot and record lists also use.
 */
package com.telnebex.field_video.ui.main.community.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnebex.field_video.R
import com.telnebex.field_video.bean.CommunityJDDetailBean
import com.telnebex.motorsport.util.ext.loadRound

class CommunityVideoRecommendAdapter() :
    BaseQuickAdapter<CommunityJDDetailBean.DataBean.RecommendVideoBean, BaseViewHolder>(R.layout.item_community_extra_hots), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: CommunityJDDetailBean.DataBean.RecommendVideoBean) {
        // cover_image goes to loadRound as is, without toString(), with 8 as the second argument.
        holder.getView<ImageView>(R.id.iv_left).loadRound(item.cover_image,8)
        holder.setText(R.id.mTitle, item.title)
            .setText(R.id.mAuthor,"导演: "+item.realname)
            .setText(R.id.mProfile,"简介: "+item.content)
    }
}

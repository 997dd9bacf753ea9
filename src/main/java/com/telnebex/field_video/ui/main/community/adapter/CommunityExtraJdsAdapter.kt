/*
 * Binds record entries of CommunityJlpHomeBean into the same item_community_extra_hots layout as
 * the hot list. Each row shows the title, the director and profile labels before realname and
 * desc, and a rounded cover.
 */
package com.telnebex.field_video.ui.main.community.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnebex.field_video.R
import com.telnebex.field_video.bean.CommunityJlpHomeBean
import com.telnebex.motorsport.util.ext.loadRound

class CommunityExtraJdsAdapter() :
    BaseQuickAdapter<CommunityJlpHomeBean.DataBean.RecordBean, BaseViewHolder>(R.layout.item_community_extra_hots), LoadMoreModule {

    /**
     * Unlike the hot list, this adapter has no item count cap, so every record in data gets a row.
     */
    override fun convert(holder: BaseViewHolder, item: CommunityJlpHomeBean.DataBean.RecordBean) {
        holder.setText(R.id.mTitle, item.title)
            .setText(R.id.mAuthor,"导演:"+item.realname)
            .setText(R.id.mProfile,"简介:"+item.desc)
        holder.getView<ImageView>(R.id.iv_left).loadRound(item.cover_image.toString())
    }
}

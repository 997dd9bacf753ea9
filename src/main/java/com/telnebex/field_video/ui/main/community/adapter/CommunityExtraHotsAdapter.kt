/*
 * Binds hot entries of CommunityJlpHomeBean into item_community_extra_hots rows. Each row shows
 * the title, realname and desc behind fixed Chinese labels for director and profile, plus a
 * rounded cover.
 */
package com.telnebex.field_video.ui.main.community.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnebex.field_video.R
import com.telnebex.field_video.bean.CommunityJlpHomeBean
import com.telnebex.motorsport.util.ext.loadRound

class CommunityExtraHotsAdapter() :
    BaseQuickAdapter<CommunityJlpHomeBean.DataBean.HotBean, BaseViewHolder>(R.layout.item_community_extra_hots), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: CommunityJlpHomeBean.DataBean.HotBean) {
        holder.setText(R.id.mTitle, item.title)
            .setText(R.id.mAuthor,"导演:"+item.realname)
            .setText(R.id.mProfile,"简介:"+item.desc)
        holder.getView<ImageView>(R.id.iv_left).loadRound(item.cover_image.toString())
    }

    /**
     * Caps the row count at three, so a data list of five shows its first three items, and a list
     * of two shows both.
     */
    override fun getItemCount(): Int {
        return Math.min(data.size,3)
    }
}

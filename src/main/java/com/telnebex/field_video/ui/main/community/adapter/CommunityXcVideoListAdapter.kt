/*
 * Binds exhibition videos of CommunityListDetailBean into item_communityxc_video rows, with the
 * cover in ivWorks and the title in tvTitle. It takes the same bean type as the header adapter but
 * uses a different layout.
 */
package com.telnebex.field_video.ui.main.community.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnebex.field_video.R
import com.telnebex.field_video.bean.CommunityListDetailBean
import com.telnebex.motorsport.util.ext.loadRound

class CommunityXcVideoListAdapter : BaseQuickAdapter<CommunityListDetailBean.PhotoExhibitionVideoBean, BaseViewHolder>(R.layout.item_communityxc_video), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: CommunityListDetailBean.PhotoExhibitionVideoBean) {
        // Passes 8 as loadRound's second argument, as the recommend adapter does.
        holder.getView<ImageView>(R.id.ivWorks).loadRound(item.cover_image.toString(),8)
        holder.setText(R.id.tvTitle,item.title)
    }
}

/*
 * Binds each notice of a paged list to its title, time and content views. It shows the extra
 * tvLook view only for some notice types.
 */
package com.telnebex.field_video.ui.main.mine.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnebex.field_video.R
import com.telnebex.field_video.bean.NoticeBean

/**
 * 通知适配器
 **/
class NoticeAdapter :
    BaseQuickAdapter<NoticeBean, BaseViewHolder>(R.layout.item_notice), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: NoticeBean) {
        holder.setText(R.id.tvTitle, item.title)
            .setText(R.id.tvTime, item.add_time)
            .setText(R.id.tvContent, item.content)
        // Only types 2, 3 and 4 show it. setVisible(false) makes other rows invisible but keeps
        // the view's space.
        holder.setVisible(R.id.tvLook, item.type in 2..4)
    }
}

/*
 * Binds each user row of a paged list to its nickname and circular avatar, plus an action label.
 * The label's text and visibility come from index and isMy, which are set at construction and
 * shared by all rows.
 */
package com.telnebex.field_video.ui.main.mine.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnebex.field_video.R
import com.telnebex.field_video.bean.FsListBean
import com.telnebex.motorsport.util.ext.loadCircle

/**
 * 粉丝列表适配器
 **/
class FsListAdapter(var index: Int, var isMy: Boolean) :
    BaseQuickAdapter<FsListBean, BaseViewHolder>(R.layout.item_fs_list),
    LoadMoreModule {
    override fun convert(holder: BaseViewHolder, data: FsListBean) {
        holder.setText(R.id.tvNickName, data.nickname)
        holder.getView<ImageView>(R.id.mIvHead).loadCircle(data.avatar)
        // Index 0 shows "移除"; any other index shows "取消".
        holder.setText(R.id.tvDel, if (index == 0) "移除" else "取消")
        // The label is hidden for index 2 or when isMy is false. For example, index 1 with isMy
        // true shows "取消".
        holder.setGone(R.id.tvDel, index == 2 || !isMy)
    }
}

/*
 * Binds each activity to a row showing its cover image, its title and a start-end time range, plus
 * a view that is visible only on the first row.
 */
package com.telnebex.field_video.ui.main.find.act

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnebex.field_video.R
import com.telnebex.field_video.bean.ActListBean
import com.telnebex.motorsport.util.ext.load

class ActListAdapter : BaseQuickAdapter<ActListBean, BaseViewHolder>(
    R.layout.item_act_list,
    null
), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: ActListBean) {
        holder.getView<ImageView>(R.id.ivImg).load(item.cover_image)
        holder.setText(R.id.tvTheme, item.title)
            .setText(R.id.tvTime, item.start_time + "-" + item.end_time)
        holder.setVisible(R.id.view, holder.layoutPosition == 0)
    }
}

/*
 * Binds recommended works to rows with a rounded cover, a circular author avatar, the title and
 * the author's nickname. It adds top padding to titles that take two lines and hides the divider
 * on the last row.
 */
package com.telnebex.field_video.ui.main.find.adapter

import android.widget.ImageView
import android.widget.TextView
import com.app.base.util.ext.dp
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnebex.field_video.R
import com.telnebex.field_video.bean.WorksBean
import com.telnebex.motorsport.util.ext.loadCircle
import com.telnebex.motorsport.util.ext.loadRound

class VideoRecommendAdapter : BaseQuickAdapter<WorksBean, BaseViewHolder>(
    R.layout.item_recomend_video,
    null
), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: WorksBean) {
        val view = holder.getView<ImageView>(R.id.ivWorks)
        val ivAvatar = holder.getView<ImageView>(R.id.ivAvatar)
        view.loadRound(item.cover_image, 8)
        // A null avatar is replaced by a fixed string before loading, so loadCircle never receives
        // null.
        ivAvatar.loadCircle(if (item.customer.avatar == null) "没有头像" else item.customer.avatar)
        val tvContent = holder.getView<TextView>(R.id.tvTitle)
        tvContent.text = item.title
        // Padding is set in both branches because rows are recycled. Exactly two lines give 8dp of
        // top padding, and any other count gives none.
        if (tvContent.lineCount == 2) {
            tvContent.setPadding(0, 8.dp.toInt(), 0, 0)
        } else {
            tvContent.setPadding(0, 0, 0, 0)
        }

        holder.setText(R.id.tvName, item.customer.nickname)
        //最后一行隐藏
        holder.setGone(R.id.line, holder.layoutPosition == data.size - 1)
    }
}

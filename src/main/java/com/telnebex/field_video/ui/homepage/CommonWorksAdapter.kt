/*
 * Binds work items (cover, author avatar and nickname, title and review status) into a load-more
 * list and routes taps to the detail and profile screens. Tapping a row opens VideoDetailActivity
 * with the cover image and a video id, unless the adapter was built with enable set to true, in
 * which case no row listener is registered. isMy shows the status label and is passed on to
 * HomePageActivity when the avatar is tapped. A non-null drawableResource shows the delete icon.
 */
package com.telnebex.field_video.ui.homepage

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.app.base.util.ext.getDp
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnebex.field_video.R
import com.telnebex.field_video.bean.WorksBean
import com.telnebex.field_video.ui.main.home.VideoDetailActivity
import com.telnebex.motorsport.util.ext.loadCircle
import com.telnebex.motorsport.util.ext.loadRound

class CommonWorksAdapter(
    var drawableResource: Drawable?,
    var isMy: Boolean = false,
    enable: Boolean = false
) : BaseQuickAdapter<WorksBean, BaseViewHolder>(R.layout.item_common_works), LoadMoreModule {

    init {
        if (!enable) {
            setOnItemClickListener { _, _, position ->
                val bundle = Bundle().apply {
                    putString("coverImage", data[position].cover_image)
                    // A video_id of 0 counts as absent, and the item's own id is sent instead; for
                    // example, video_id 0 with id 42 opens video 42.
                    if (data[position].video_id != 0) {
                        putInt("video_id", data[position].video_id)

                    } else {
                        putInt("video_id", data[position].id)

                    }

                }

                val intent = Intent(context, VideoDetailActivity::class.java)
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                intent.putExtras(bundle)
                context.startActivity(intent)
            }

        }
    }

    override fun convert(holder: BaseViewHolder, item: WorksBean) {
        // A null drawableResource removes the delete icon from the layout entirely instead of only
        // making it invisible.
        holder.setGone(R.id.ivDelete, drawableResource == null)
        holder.setVisible(R.id.tvStatus, isMy)
        holder.setImageDrawable(R.id.ivDelete, drawableResource)
        val ivWorks = holder.getView<ImageView>(R.id.ivWorks)
        val ivHead = holder.getView<ImageView>(R.id.ivHead)
        ivWorks.loadRound(item.cover_image, 8)
        // A fallback string is passed when avatar is null, so loadCircle always receives a
        // non-null argument.
        ivHead.loadCircle(item.customer.avatar ?: "没有头像")
        val tvTitle = holder.getView<TextView>(R.id.tvTitle)
        tvTitle.text = item.title
        // Two-line titles get 8dp of top padding and any other line count gets none, which also
        // clears padding left over on a recycled row.
        tvTitle.setPadding(0, if (tvTitle.lineCount == 2) 8.getDp().toInt() else 0, 0, 0)
        holder.setText(R.id.tvNickname, item.customer.nickname)
        // Status 0, 1 and 2 map to pending (gray), approved (green) and rejected (red).
        when (item.status) {
            0 -> {
                holder.setText(R.id.tvStatus, "待审核")
                holder.setTextColorRes(R.id.tvStatus, R.color.gray)
            }
            1 -> {
                holder.setText(R.id.tvStatus, "已通过")
                holder.setTextColorRes(R.id.tvStatus, R.color.green)

            }
            2 -> {
                holder.setText(R.id.tvStatus, "未通过")
                holder.setTextColorRes(R.id.tvStatus, R.color.red)
            }
        }

        ivHead.setOnClickListener {
            HomePageActivity.start(context, isMy, item.customer.id)
        }
    }

}

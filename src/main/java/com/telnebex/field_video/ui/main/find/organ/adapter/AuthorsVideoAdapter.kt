/*
 * Shows one creator's videos as rounded cover images. A tap opens VideoDetailActivity with the
 * cover URL, the video id and the row given at construction. When no row is passed, the row
 * defaults to -1.
 */
package com.telnebex.field_video.ui.main.find.organ.adapter

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnebex.field_video.R
import com.telnebex.field_video.bean.OrganBean
import com.telnebex.field_video.ui.main.home.VideoDetailActivity
import com.telnebex.motorsport.util.ext.loadRound

class AuthorsVideoAdapter(private val row: Int = -1) :
    BaseQuickAdapter<OrganBean.VideoBean, BaseViewHolder>(R.layout.item_organ_video) {
    init {
        // Here position indexes this adapter's own data list, so the extras describe the tapped
        // cover and not the creator row.
        setOnItemClickListener { adapter, view, position ->
            val bundle = Bundle()
            bundle.putString("coverImage", data[position].cover_image)
            bundle.putInt("video_id", data[position].video_id)
            // gz_index is the row of the creator list that holds this cover grid (-1: none).
            bundle.putInt("gz_index", row)
            val intent = Intent(context, VideoDetailActivity::class.java)
            // The detail page is always started as a new task
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    /**
     * Binding sets only the cover image, loaded with rounded corners.
     */
    override fun convert(holder: BaseViewHolder, item: OrganBean.VideoBean) {
        holder.getView<ImageView>(R.id.iv).loadRound(item.cover_image)

    }


}

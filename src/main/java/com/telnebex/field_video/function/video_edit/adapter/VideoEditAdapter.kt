/*
 * Shows a draggable list of SelectBean items. Each row loads data.content through Glide as a
 * bitmap into ivVideo, using the request options from getOptions. A row gets the selection frame
 * while its bean is selected.
 */
package com.telnebex.field_video.function.video_edit.adapter

import android.widget.FrameLayout
import android.widget.ImageView
import com.app.base.util.ext.getDp
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnebex.field_video.R
import com.telnebex.field_video.bean.SelectBean
import com.telnebex.motorsport.util.ext.GlideCircleTransform

class VideoEditAdapter : BaseQuickAdapter<SelectBean, BaseViewHolder>(R.layout.item_video_list), DraggableModule {
    override fun convert(holder: BaseViewHolder, data: SelectBean) {
        holder.getView<ImageView>(R.id.ivVideo).also { iv ->
            Glide.with(context).asBitmap().load(data.content)
                .apply(
                    getOptions(0, true)
                        .transform(GlideCircleTransform.GlideRoundTransform(context, 5.getDp().toInt()))
                ).into(iv)
        }

        holder.getView<FrameLayout>(R.id.flSelect).also { flSelect ->
            if (data.isSelect){
                flSelect.setBackgroundResource(R.drawable.shape_select_video)
            }else{
                // Resource 0 removes the background. Rows are recycled, so without this a reused
                // row would keep the frame of an earlier selected item.
                flSelect.setBackgroundResource(0)
            }
        }
    }

    /**
     * soildImage serves as both the placeholder and the error image. DiskCacheStrategy.NONE writes
     * nothing to disk, and convert passes true to skip the memory cache too, so each bind reloads
     * from the source.
     */
    fun getOptions(soildImage: Int, skipMemoryCache: Boolean = false): RequestOptions {
        return RequestOptions()
            .placeholder(soildImage)
            .error(soildImage)
            .skipMemoryCache(skipMemoryCache)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
    }
}

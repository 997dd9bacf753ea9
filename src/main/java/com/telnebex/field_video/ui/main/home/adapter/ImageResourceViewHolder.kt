/*
 * Shows one banner entry by loading its image, with 12 passed to loadRound, into the page's
 * banner_image view.
 */
package com.telnebex.field_video.ui.main.home.adapter

import android.view.View
import android.widget.ImageView
import com.telnebex.field_video.R
import com.telnebex.field_video.bean.BannerBean
import com.telnebex.motorsport.util.ext.loadRound
import com.zhpan.bannerview.BaseViewHolder

/**
 * 该类修改为VideoResourceViewHolder
 */
@Deprecated(message = "该类修改为VideoResourceViewHolder")
class ImageResourceViewHolder(itemView: View) :
    BaseViewHolder<BannerBean>(itemView) {
    override fun bindData(data: BannerBean?, position: Int, pageSize: Int) {
        val image: ImageView = findView(R.id.banner_image)
        // The !! throws a NullPointerException if the banner library binds a null entry.
        image.loadRound(data!!.image,12)
    }
}

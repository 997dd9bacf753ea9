/*
 * Binds banner pages: each page inflates item_banner_image, and the holder gets its BannerBean
 * with the page's position and the page count.
 */
package com.telnebex.field_video.ui.main.home.adapter

import android.view.View
import com.telnebex.field_video.R
import com.telnebex.field_video.bean.BannerBean
import com.zhpan.bannerview.BaseBannerAdapter

/** Pages of the image banner (HomeFragment2/3): one picture per BannerBean. */
class ImageResourceAdapter : BaseBannerAdapter<BannerBean, ImageResourceViewHolder>() {

    override fun getLayoutId(viewType: Int) = R.layout.item_banner_image

    override fun createViewHolder(itemView: View, viewType: Int) = ImageResourceViewHolder(itemView)

    override fun onBind(holder: ImageResourceViewHolder, data: BannerBean, position: Int, pageSize: Int) {
        holder.bindData(data, position, pageSize)
    }
}

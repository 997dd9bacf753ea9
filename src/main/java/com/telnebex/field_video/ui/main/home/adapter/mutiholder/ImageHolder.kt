/*
 * Holds a banner page's image view, looked up once by id when the holder is built so later binds
 * can reuse it.
 */
package com.telnebex.field_video.ui.main.home.adapter.mutiholder

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.telnebex.field_video.R

class ImageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var imageView: ImageView? = null

    init {
        imageView = itemView.findViewById(R.id.banner_image)
    }
}

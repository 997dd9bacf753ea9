/*
 * Binds each CheckBean to an item_select_cover row: the bean's bitmap goes into ivCover and its
 * check flag sets the checkbox, so the box shows only the bean's state.
 */
package com.telnebex.field_video.function.video_edit.adapter

import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnebex.field_video.R
import com.telnebex.field_video.function.video_edit.bean.CheckBean

class SelectCoverAdapter : BaseQuickAdapter<CheckBean, BaseViewHolder>(R.layout.item_select_cover) {

    override fun convert(holder: BaseViewHolder, item: CheckBean) {
        holder.setImageBitmap(R.id.ivCover, item.bitmap)
        holder.getView<CheckBox>(R.id.checkbox).isChecked = item.check
    }
}

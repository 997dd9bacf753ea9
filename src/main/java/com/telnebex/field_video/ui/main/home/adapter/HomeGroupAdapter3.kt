/*
 * Renders each tag group as a "#tag" header, a nested grid of that group's videos and a "more"
 * link. On every bind it builds a fresh HomeGridAdapter3 from the group's video_list. The "more"
 * link opens VideoListActivity with the tag's id and name. setTagNewDatas swaps in a whole new
 * list of groups and redraws every row, which runs convert again and so recreates each inner grid.
 */
package com.telnebex.field_video.ui.main.home.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnebex.field_video.R
import com.telnebex.field_video.bean.WorksHomeBean
import com.telnebex.field_video.ui.main.find.VideoListActivity
import com.telnebex.field_video.util.GridSpacingItemDecoration
import com.telnebex.motorsport.util.ext.clickWithTrigger

class HomeGroupAdapter3 : BaseQuickAdapter<WorksHomeBean.TagVideoBean, BaseViewHolder>(R.layout.item_home3_group) ,LoadMoreModule{

    override fun convert(
        holder: BaseViewHolder,
        item: WorksHomeBean.TagVideoBean
    ) {
        val recyclerGroup =
            holder.getView<RecyclerView>(R.id.mRecyclerGroupView).apply {
                // With nested scrolling off, drags inside the grid scroll the outer list and not
                // the grid itself.
                isNestedScrollingEnabled = false
            }

        holder
            .setText(R.id.tvTitle, "#" + item.tag_name)
        // A new adapter on every bind makes a reused row show the current group's videos instead
        // of those of the group it held before.
        recyclerGroup.adapter = HomeGridAdapter3(item.video_list)
        val decorationCount = recyclerGroup.itemDecorationCount
        // Rows are reused, so their RecyclerView may still carry the decoration from an earlier
        // bind. Without this check, spacing would be added again on each rebind.
        if (decorationCount < 1) {
            recyclerGroup.addItemDecoration(
                GridSpacingItemDecoration(
                    2,
                    28,
                    false,
                )
            )
        }
        holder.getView<TextView>(R.id.tvMore).clickWithTrigger {
            val extrasBundle: Bundle = Bundle().apply {
                putInt("tag_id",item.tag_id)
                // VideoListActivity receives tag_id and title, the title being the tag's name as a
                // string.
                putString("title",item.tag_name.toString())
            }
            val intent = Intent(context, VideoListActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtras(extrasBundle)
            context.startActivity(intent)
        }

    }

    // The data setter is internal to the adapter library; the list is assigned without copying
    @Suppress("INVISIBLE_SETTER")
    @SuppressLint("NotifyDataSetChanged")
    fun setTagNewDatas(datas: MutableList<WorksHomeBean.TagVideoBean>) {
        data = datas
        // A full refresh rebinds every row, since the whole group list may have changed.
        notifyDataSetChanged()
    }

}

/*
 * Binds each creator record to an item_organ row in a list that pages with the library's
 * LoadMoreModule. Each row shows an avatar, a nickname, a label line, a follow button chosen by
 * is_follow, and a nested three-column grid of video covers. Every bind builds a fresh
 * AuthorsVideoAdapter with the holder's layout position, so a cover tap reports which creator row
 * it came from.
 */
package com.telnebex.field_video.ui.main.find.organ.adapter

import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.app.base.util.ext.dp
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.telnebex.field_video.R
import com.telnebex.field_video.bean.OrganBean
import com.telnebex.field_video.util.GridSpacingItemDecoration
import com.telnebex.motorsport.util.ext.loadCircle

class AuthorsAdapter :
    BaseQuickAdapter<OrganBean, BaseViewHolder>(R.layout.item_organ),
    LoadMoreModule {
    var isAddDecoration = false

    /**
     * Runs again whenever a recycled holder is rebound, so the button and the nested grid are set
     * up here on each call rather than once.
     */
    override fun convert(holder: BaseViewHolder, item: OrganBean) {
        holder.getView<ImageView>(R.id.ivAvatar).loadCircle(
            item.customer.avatar,
            R.drawable.ic_mine_head
        )
        holder.setText(R.id.tvUser, item.customer.nickname)
        // For profession Coach, region Shanghai and fans_num 120, the label reads
        // Coach·Shanghai·粉丝 120.
        holder.setText(
            R.id.tvLabels,
            "${item.customer.profession}·${item.customer.region}·" + "粉丝 ${item.customer.fans_num}"
        )
        val tvAttention = holder.getView<SuperTextView>(R.id.tvAttention)
        // 0 shows a red 关注 (follow) button, 1 shows a gray 已关注 (followed) one, and 2 hides it; any
        // other value leaves the button as the holder last had it.
        when (item.is_follow) {
            0 -> {
                tvAttention.text = "关注"
                tvAttention.setSolid(ContextCompat.getColor(context, R.color.red))
                tvAttention.visibility = View.VISIBLE
            }

            1 -> {
                tvAttention.text = "已关注"
                tvAttention.setSolid(ContextCompat.getColor(context, R.color.gray))
                tvAttention.visibility = View.VISIBLE
            }

            2 -> {
                tvAttention.visibility = View.GONE
            }
        }

        val recyclerView = holder.getView<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = GridLayoutManager(context, 3)
        // A recycled holder still carries the decoration from its previous bind, so index 0 is
        // removed first; this keeps one spacing decoration instead of stacking another on every
        // bind.
        if (recyclerView.itemDecorationCount > 0) {
            recyclerView.removeItemDecorationAt(0)
        }
        recyclerView.addItemDecoration(GridSpacingItemDecoration(3, 8.dp.toInt(), false))
        // For the third creator row, layoutPosition is 2, and that row travels to the detail page
        // as gz_index.
        val adapter = AuthorsVideoAdapter(holder.layoutPosition)
        recyclerView.adapter = adapter
        adapter.setList(item.video)
        // An empty video list hides the grid, so the row collapses to the creator header.
        if (item.video.size > 0) {
            recyclerView.visibility = View.VISIBLE
        } else {
            recyclerView.visibility = View.GONE
        }
        isAddDecoration = true
    }


}

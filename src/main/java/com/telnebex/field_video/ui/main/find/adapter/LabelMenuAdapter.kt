/*
 * Fills a list-style view with video tags, each showing "#" plus the tag name and a rounded cover
 * image. getView reuses recycled rows through a holder stored in the view's tag. Tapping a row
 * opens VideoListActivity with the tag's id and name as extras.
 */
package com.telnebex.field_video.ui.main.find.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.telnebex.field_video.R
import com.telnebex.field_video.bean.VideoTagBean
import com.telnebex.field_video.ui.main.find.VideoListActivity
import com.telnebex.motorsport.util.ext.clickWithAnim
import com.telnebex.motorsport.util.ext.loadRound

/**
 * 标签
 */
class LabelMenuAdapter(context: Context) : BaseAdapter() {
    var context: Context = context
    /**
     * Starts empty. Callers replace it, and getCount and getView read whatever list is currently
     * assigned.
     */
    var list: List<VideoTagBean> = ArrayList()
    /**
     * Shared across calls; it points at the holder of whichever row getView is binding at that
     * moment.
     */
    var holder: ViewHolder? = null

    override fun getCount(): Int {
        return list.size
    }

    override fun getItem(position: Int): Any {
        return list[position]
    }

    override fun getItemId(position: Int): Long {
        // The id is just the position, so it does not stay with a tag if the list is reordered.
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        if (convertView == null) {
            holder = ViewHolder()
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_label_menu, null)

            holder!!.image = convertView.findViewById(R.id.image)
            holder!!.text = convertView.findViewById(R.id.text)
            holder!!.flContent = convertView.findViewById(R.id.flContent)
            // Keeping the holder in the tag lets a recycled row skip the findViewById lookups.
            convertView.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
        }

        // A tag named "cars" shows as "#cars".
        holder!!.text!!.text = "#" + list[position].name
        holder!!.image!!.loadRound(list[position].cover_image, 12)
        // The listener is set again on every bind, so a recycled row opens the tag at its current
        // position.
        holder!!.flContent!!.clickWithAnim {
            val id = list[position].id
            val name = list[position].name
            val bundle = Bundle()
            // VideoListActivity receives the id as an int under "tag_id" and the name under
            // "title".
            bundle.putInt("tag_id", id)
            bundle.putString("title", name)
            val intent = Intent(context, VideoListActivity::class.java)
            // A context outside an activity needs a new task to start one
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
        return convertView!!
    }

    inner class ViewHolder {
        var image: ImageView? = null
        var text: TextView? = null
        var flContent: FrameLayout? = null
    }
}

/*
 * Feeds a banner with video pages: each bind loads the item's cover, sets up the player with its
 * URL and title, then either starts playback or clears saved progress, depending on the item's
 * isPlay flag. playVideo sets that flag on exactly one position and rebinds every page, so callers
 * choose which page plays. Completion and click events from the players are forwarded to listeners
 * registered through addComplete and addBannerVideoClick. Bound holders are kept by position and
 * exposed through getHolders.
 */
package com.telnebex.field_video.ui.main.home.adapter

import android.content.Context
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.telnebex.field_video.R
import com.telnebex.field_video.bean.HomeRecommandVideoBean
import com.telnebex.field_video.function.video.player.JZUtils
import com.telnebex.field_video.function.video.player.JZVideoPlayer
import com.telnebex.field_video.function.video.player.JZVideoPlayerStandard
import com.telnebex.field_video.ui.main.home.adapter.mutiholder.ImageHolder
import com.telnebex.field_video.ui.main.home.adapter.mutiholder.VideoHolder
import com.telnebex.motorsport.util.ext.load
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.util.BannerUtils

class VideoResourceAdapter(mDatas: List<HomeRecommandVideoBean>) : BannerAdapter<HomeRecommandVideoBean, RecyclerView.ViewHolder>(mDatas) {

    /**
     * Holder last bound at each position; SparseArray.append replaces an existing entry that has
     * the same key.
     */
    private val mVHMap = SparseArray<RecyclerView.ViewHolder>()

    /**
     * Captured in onCreateHolder, so it stays null until the first holder is created.
     */
    private var mContext: Context? = null

    private var onComplete : JZVideoPlayer.OnVideoCompleteListener? = null

    interface onBannerVideoListener{
        fun onBannerData(data : HomeRecommandVideoBean)
    }

    private var onVideoClick : onBannerVideoListener? = null


    /**
     * Every item reports type 2, so binding always takes the video branch, matching the
     * VideoHolder built in onCreateHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return 2
    }

    override fun onBindView(holder: RecyclerView.ViewHolder?, data: HomeRecommandVideoBean?, position: Int, size: Int) {
        val viewType: Int = holder!!.itemViewType
        mVHMap.append(position, holder)
        when (viewType) {
            1 -> {
                holder as ImageHolder
            }
            2 -> {
                holder as VideoHolder
                // An empty cover URL skips loading.
                if(data!!.cover_image != ""){
                    holder.video?.coverImageView?.load(data.cover_image, 0)
                }
                holder.video?.setRecycler(true)
                holder.video?.setUp(data.video_url, JZVideoPlayer.SCREEN_WINDOW_NORMAL, data.title)
                // Only the item flagged by playVideo starts, by simulating a tap on its start
                // button; every other item passes its URL to JZUtils.clearSavedProgress instead.
                if(data.isPlay){
                    holder.video?.startButton?.performClick()
                    // Set only on the playing item; it does nothing until addComplete has
                    // registered a listener.
                    holder.video?.setOnVideoCompleteListener(object : JZVideoPlayer.OnVideoCompleteListener{
                        override fun onVideoPlayComplete() {
                            onComplete?.onVideoPlayComplete()
                        }
                    })
                }else{
                    JZUtils.clearSavedProgress(mContext, data.video_url)
                }
                // Added on every bind, and passes this item's data to the listener from
                // addBannerVideoClick.
                holder.video?.addJZSingleViewListener(object : JZVideoPlayerStandard.onJZViewClickListener{
                    override fun onClick() {
                        onVideoClick?.onBannerData(data)
                    }
                })
                Log.e("VideoResourceAdapter", "==isPlay===" + data.isPlay)
            }
            else -> {}
        }
    }

    public fun addComplete(listener : JZVideoPlayer.OnVideoCompleteListener){
        onComplete = listener
    }

    public fun getHolders(): SparseArray<RecyclerView.ViewHolder> {
        return mVHMap
    }


    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        mContext = parent?.context
        val view: View = BannerUtils.getView(parent!!, R.layout.item_banner_video)
        return VideoHolder(view)
    }

    /**
     * With three items and position 1, the flags become false, true, false, and
     * notifyDataSetChanged rebinds all pages so onBindView acts on them; a position out of range
     * clears every flag.
     */
    public fun playVideo(position: Int){
        mDatas.forEachIndexed { index, homeRecommandVideoBean ->
            homeRecommandVideoBean.isPlay = position == index
        }
        notifyDataSetChanged()
    }

    public fun addBannerVideoClick(listener : onBannerVideoListener){
        onVideoClick = listener
    }
}

/*
 * Shows a detail screen that takes over the video player already in use and slides it from a
 * tapped item's screen position into a 16:9 container. The host must call setAttr before the view
 * is first drawn. initView then reconfigures the current JZVideoPlayerStandard and calls animate.
 * In animate, a one-shot pre-draw listener measures the container, offsets it, animates it back
 * into place and attaches the player. Back clicks close the screen through the parent
 * HomeFragment.
 */
package com.telnebex.field_video.ui.main.home

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.graphics.Color
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import com.app.base.base.BaseFragment
import com.telnebex.field_video.R
import com.telnebex.field_video.bean.HomeBean
import com.telnebex.field_video.bean.ViewAttr
import com.telnebex.field_video.function.video.player.JZMediaManager
import com.telnebex.field_video.function.video.player.JZVideoPlayerManager
import com.telnebex.field_video.function.video.player.JZVideoPlayerStandard
import com.telnebex.field_video.function.video.view.PlayerContainer
import com.telnebex.motorsport.util.ext.clickWithTrigger

class DetailFragment : BaseFragment() {
    /**
     * Screen position of the tapped item; its y is read with !! on the first pre-draw, so it must
     * be set by then.
     */
    private var mAttr: ViewAttr? = null
    private var isAttach = false
    private var homeBean: HomeBean? = null
    private var location: IntArray? = null
    private var animator: ObjectAnimator? = null

    override fun getLayout(): Int {
        return R.layout.fragment_detail
    }

    override fun initListener() {
        requireView().findViewById<ImageView>(R.id.back).setOnClickListener {
            // Only a HomeFragment parent can close this screen; under any other parent the back
            // button does nothing.
            if (parentFragment is HomeFragment) {
                (parentFragment as HomeFragment).closeDetailFragment()
            }
        }
        requireView().findViewById<ImageView>(R.id.ivShare).clickWithTrigger{}
    }

    override fun initData() {

    }

    override fun initView() {
        location = IntArray(2)
        requireView().findViewById<PlayerContainer>(R.id.container).setWidthRatio(16f).setHeightRatio(9f)
        // Requires a current player that is a JZVideoPlayerStandard, otherwise the cast fails.
        val jzvd = JZVideoPlayerManager.getCurrentJzvd() as JZVideoPlayerStandard
        jzvd.hideAnimationView()
        jzvd.setVideoList(true)
        jzvd.setPlayerContainer(requireView().findViewById(R.id.container))
        jzvd.setVideoActivity(true)
        animate()
    }

    private fun animate() {
        animator = ObjectAnimator.ofInt(
            requireView().findViewById<LinearLayout>(R.id.linearLayout),
            "backgroundColor",
            Color.TRANSPARENT,
            Color.BLACK
        )
        animator!!.setEvaluator(ArgbEvaluator())
        animator!!.duration = 300
        // Once laid out, slide the player from the clicked item's position into place
        requireView().findViewById<PlayerContainer>(R.id.container).viewTreeObserver.addOnPreDrawListener(object :
            ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Removed on its first call, so the offset and attach run once, after layout has
                // given the container its final position.
                requireView().findViewById<PlayerContainer>(R.id.container).viewTreeObserver.removeOnPreDrawListener(this)
                requireView().findViewById<PlayerContainer>(R.id.container).getLocationOnScreen(location)
                // Starts the container at the item's height: with mAttr.y 800 and the container
                // laid out at screen y 200, the offset is 600 px, which is animated back to 0 over
                // 300 ms.
                requireView().findViewById<PlayerContainer>(R.id.container).translationY = (mAttr!!.y - location!![1]).toFloat()
                requireView().findViewById<PlayerContainer>(R.id.container).animate()
                    .translationY(0f)
                    .setDuration(300)
                JZVideoPlayerManager.getCurrentJzvd().attachToContainer(requireView().findViewById(R.id.container))
                requireView().findViewById<PlayerContainer>(R.id.container).postDelayed({

                },300)
                // Returning true lets this frame draw with the offset already applied.
                return true
            }
        })
    }

    fun setHome(homeBean: HomeBean) {
        this.homeBean = homeBean
    }

    fun setAttr(mAttr: ViewAttr) {
        this.mAttr = mAttr
    }

    fun setAttach(attach: Boolean) {
        isAttach = attach
    }

    fun isPlayingFirst():Boolean{
        // True only while media is playing and it is the first entry of the list.
        return JZMediaManager.isPlaying() && JZMediaManager.instance().positionInList == 0
    }

    interface OnBackClickListener {
        fun onBackClick()
    }


}

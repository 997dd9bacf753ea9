/*
 * Shows one shot video with its details and a paged comment list. The start helper packs the video
 * id and cover into the intent. initData reads them and asks the view model for the detail and the
 * first comment page. The LiveData observers in initListener then fill the player, the list header
 * and the like and favourite icons. Taps on like, favourite, send, share and gifts call the view
 * model, and its LiveData replies either flip the local state held in hasGood, hasFavo and
 * goodCount or prepend a comment to the adapter. Playback follows the activity lifecycle through
 * static JZVideoPlayer calls.
 */
package com.telnebex.field_video.ui.main.community

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.app.base.base.BaseVmActivity
import com.aliyun.svideo.common.utils.ToastUtils
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.lxj.xpopup.XPopup
import com.orhanobut.hawk.Hawk
import com.telnebex.field_video.Constant
import com.telnebex.field_video.ParamsInterceptor
import com.telnebex.field_video.R
import com.telnebex.field_video.bean.CommunityXCCommentBean
import com.telnebex.field_video.bean.LoginBean
import com.telnebex.field_video.function.video.player.JZVideoPlayer
import com.telnebex.field_video.function.video.player.JZVideoPlayerManager
import com.telnebex.field_video.ui.homepage.HomePageActivity
import com.telnebex.field_video.ui.login.LoginActivity
import com.telnebex.field_video.ui.main.community.adapter.VideoCommentAdapter
import com.telnebex.field_video.ui.main.home.vm.VideoViewModel
import com.telnebex.field_video.view.pop.GiftsPopupExtra
import com.telnebex.field_video.view.pop.GiftsPopupExtraLoader
import com.telnebex.field_video.view.pop.SharePopup
import com.telnebex.motorsport.util.ext.clickWithAnim
import com.telnebex.motorsport.util.ext.clickWithTrigger
import com.telnebex.motorsport.util.ext.load
import kotlinx.android.synthetic.main.activity_community_xc_detail.*
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 拍摄
 */
class CommunityXcDetailActivity : BaseVmActivity<CommunityViewModel>() {

    /**
     * Text handed to the player as its title in setUp.
     */
    var title = ""

    var videoId = ""

    var coverUrl = ""

    /**
     * Local copies of the server's favourite and like state for this video, set from the detail
     * reply and flipped after each toggle reply.
     */
    var hasFavo = false
    var hasGood = false
    var goodCount = 0

    /**
     * Cached login profile; its avatar is copied into comments posted from this screen.
     */
    var loginBean: LoginBean? = null

    var isSend = true
    /**
     * Last submitted comment text; the add-comment observer reads this field when the reply
     * arrives, not the text typed at registration time.
     */
    var inputText = ""

    lateinit var commentAdapter: VideoCommentAdapter

    /**
     * Header inflated once and shown above the comments.
     */
    lateinit var headerView: View

    /**
     * Kept so the share popup can read the displayed title and description.
     */
    lateinit var tvGroup: TextView
    lateinit var tvDesc: TextView

    override fun viewModelClass(): Class<CommunityViewModel> = CommunityViewModel::class.java

    override fun initData() {
        loginBean = Hawk.get(Constant.LOGIN)
        // The detail and the first comment page are requested only when the intent carries extras.
        intent.extras?.let {
            videoId = it.getString("videoId", "")
            coverUrl = it.getString("cover_url", "")
            mViewModel.getXCDetail(videoId)
            refreshComment()
        }
    }

    override fun initView() {
        commentAdapter = VideoCommentAdapter()
        headerView =
            LayoutInflater.from(getContext()).inflate(R.layout.header_community_xc, null)
        commentAdapter?.setHeaderView(headerView)
        // Both lookups use !!, so the header layout must contain tvGroup and tvDesc.
        tvGroup = commentAdapter.headerLayout?.findViewById<TextView>(R.id.tvGroup)!!
        tvDesc = commentAdapter?.headerLayout?.findViewById<TextView>(R.id.tvDesc)!!

        easyRecyclerView.adapter = commentAdapter
        // Fixes the player to a 16:9 frame.
        m_player.widthRatio = 16
        m_player.heightRatio = 9
        // The cover shows before the detail arrives only when a non-empty URL was passed in.
        if (coverUrl != "") {
            m_player.coverImageView.load(coverUrl, 0)
        }
    }

    override fun initListener() {
        mViewModel.dataXcDetailLiveData.observe(this, Observer { bean ->
            easyRecyclerView.showRecycler()
            // The player is set up again on every detail emission, muted, and started at once.
            m_player.setVideoActivity(true)
            m_player.setVideoList(true)
            m_player.setEnableAudio(false)
            m_player.setUp(bean.video_url.toString(), JZVideoPlayer.SCREEN_WINDOW_NORMAL, title)
            m_player.startVideo()

            commentAdapter?.headerLayout?.findViewById<TextView>(R.id.tvGroup)?.text =
                bean.title
            // Publish time followed by the view count and the label for views.
            commentAdapter?.headerLayout?.findViewById<TextView>(R.id.tvPubTime)?.text =
                bean.add_time + " " + bean.view_num + "次观看"
            commentAdapter?.headerLayout?.findViewById<TextView>(R.id.tvDesc)?.text =
                bean.content
            commentAdapter?.headerLayout?.findViewById<TextView>(R.id.tvDate)?.text =
                "拍摄日期: " + bean.shoot_time
            commentAdapter?.headerLayout?.findViewById<TextView>(R.id.tvLocation)?.text =
                "拍摄地点: " + bean.shoot_address

            // A null value, or any value other than 1, counts as not favourited or not liked.
            hasFavo = bean.is_favorite != null && bean.is_favorite == 1
            hasGood = bean.is_like != null && bean.is_like == 1
            goodCount = bean.like_num
            tvGoodCount.setTextColor(
                ContextCompat.getColor(
                    getContext(),
                    if (hasGood) R.color.red else R.color.black3
                )
            )
            ivGood.setImageResource(if (hasGood) R.drawable.ic_zan else R.drawable.ic_un_zan)
            ivFavo.setImageResource(if (hasFavo) R.drawable.ic_favo else R.drawable.ic_un_favo)
        })

        mViewModel.dataXcDetailCommentListLiveData.observe(this, Observer { list ->
            commentAdapter?.loadMoreModule?.loadMoreComplete()
            if (list.size > 0) {
                commentAdapter?.addData(list)
            } else {
                commentAdapter.loadMoreModule.loadMoreEnd()
            }
        })

        // Each time the list reaches its end, loadComment requests the next page.
        commentAdapter.loadMoreModule.setOnLoadMoreListener(OnLoadMoreListener { loadComment() })
        // The position is the index passed to getVideoCommentZan; the count changes locally, e.g.
        // is_like 0 with like_num 4 becomes 1 and 5, and any other flag becomes 0 with one fewer
        // like.
        mViewModel.dataDetailCommentZanLiveData.observe(this, Observer { position ->

            if (commentAdapter.data[position].is_like == 0) {
                commentAdapter.data[position].is_like = 1
                commentAdapter.data[position].like_num = commentAdapter.data[position].like_num + 1
            } else {
                commentAdapter.data[position].is_like = 0
                commentAdapter.data[position].like_num = commentAdapter.data[position].like_num - 1
            }
            commentAdapter.notifyDataSetChanged()
            Toast.makeText(getContext(), "---------" + position, Toast.LENGTH_LONG).show()
        })

        // Only these two child views report clicks to the listener below.
        commentAdapter.addChildClickViewIds(R.id.tvZan, R.id.ivPortrait)
        commentAdapter.setOnItemChildClickListener { adapter, view, position ->
            val bean = commentAdapter.getItem(position)
            when (view.id) {
                R.id.ivPortrait -> {
                    // Opens the commenter's home page, passing whether the comment is the user's
                    // own and the commenter's uid.
                    HomePageActivity.start(
                        getContext(),
                        commentAdapter.data[position].my_comment == 1,
                        commentAdapter.data[position].uid
                    )
                }
                R.id.tvZan -> {
                    //点赞
                    mViewModel.getVideoCommentZan(bean.id.toString(), position)
                }
                else -> {
                }
            }
        }

        ivBack.clickWithTrigger {
            finish()
        }

        //点赞
        ivGood.clickWithAnim {
            etSearch.clearFocus()
            mViewModel.getVideoZan(videoId)
            // takeIf attaches the observer only on the first tap and reuses it after that, so each
            // reply flips hasGood once rather than once per tap's observer.
            mViewModel.dataDetailZanLiveData.takeIf { !it.hasObservers() }?.observe(this) { s ->
                hasGood = !hasGood
                ivGood.setImageResource(if (hasGood) R.drawable.ic_zan else R.drawable.ic_un_zan)
                tvGoodCount.setTextColor(
                    ContextCompat.getColor(
                        getContext(),
                        if (hasGood) R.color.red else R.color.black3
                    )
                )
                // The count moves by one and is then formatted: 0 shows empty, 1..999 shows as is,
                // and larger counts show whole thousands, e.g. 1500 and 2999 give "1k" and "2k".
                if (hasGood) ++goodCount else --goodCount

                if (goodCount == 0) tvGoodCount.text = ""
                else when (goodCount) {
                    in 1..999 -> tvGoodCount.text = "${goodCount}"
                    else -> tvGoodCount.text = "${goodCount / 1000}k"
                }
            }
        }

        //收藏
        ivFavo.clickWithAnim {
            etSearch.clearFocus()
            mViewModel.getVideoLike(videoId)
            // The favourite toggle uses the same single-observer pattern, flipping hasFavo on each
            // reply.
            mViewModel.dataDetailVideoLikeLiveData.takeIf { !it.hasObservers() }?.observe(this) { s ->
                hasFavo = !hasFavo
                ivFavo.setImageResource(if (hasFavo) R.drawable.ic_favo else R.drawable.ic_un_favo)
                ToastUtils.show(getContext(), "=========" + s.toString())
            }
        }

        //分享
        ivShare.clickWithAnim {
            etSearch.clearFocus()
            // An empty token counts as logged out; login starts for a result with request code 32,
            // and the share popup is skipped.
            val isNotLogin = (ParamsInterceptor.getToken() == "")
            if (isNotLogin) {
                startActivityForResult(
                    Intent(this@CommunityXcDetailActivity, LoginActivity::class.java),
                    32
                )
                return@clickWithAnim
            }
            // The share link adds video_id and app-type query parameters to
            // Constant.exhibition_share; the popup title and description come from the header
            // views.
            XPopup.Builder(getContext())
                .asCustom(
                    SharePopup(
                        getContext(),
                        tvGroup.text.toString(),
                        tvDesc.text.toString(),
                        coverUrl,
                        Constant.exhibition_share + "?video_id=" + videoId + "&app-type=android"
                    )
                )
                .show()
        }

        //评论
        etSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                etSearch.clearFocus()
                (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    .toggleSoftInput(
                        InputMethodManager.SHOW_IMPLICIT,
                        0
                    )
                inputText = etSearch.text.toString()
                // Blank input sends nothing and leaves the list unchanged.
                if (inputText != "" && inputText.isNotEmpty()) {
                    mViewModel.getAddComment(videoId, inputText)
                    // The observer is attached once, and each reply prepends a local copy of the
                    // comment at index 0. The copy has the current time formatted as yyyy-MM-dd
                    // HH:mm, zero likes and my_comment 1, so a portrait tap treats it as the
                    // user's own comment.
                    mViewModel.dataDetailAddCommentLiveData.takeIf { !it.hasObservers() }?.observe(this, Observer { s ->
                        val curDate = Date(System.currentTimeMillis());//获取当前时间
                        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm")
                        val bean = CommunityXCCommentBean()
                        bean.add_time = formatter.format(curDate)
                        bean.like_num = 0
                        bean.content = inputText
                        bean.is_like = 0
                        bean.avatar = loginBean?.avatar
                        bean.my_comment = 1
                        commentAdapter.addData(0, bean)
                        ToastUtils.show(getContext(), s.toString())
                    })
                }
                return@setOnEditorActionListener true
            }
            false
        }
        ivGifts.clickWithAnim {
            //创建activityScope的VM
            val videoViewModel = ViewModelProvider(this).get(VideoViewModel::class.java)
            XPopup.Builder(getContext())
                .asCustom(GiftsPopupExtra(getContext()))
                .show().let { GiftsPopupExtraLoader.load(this, videoViewModel, it as GiftsPopupExtra) }
        }
    }

    /**
     * Resets paging to the first page and requests it; results arrive through
     * dataXcDetailCommentListLiveData and are appended to the adapter.
     */
    fun refreshComment() {
        page = 1
        mViewModel.getXCCommentList(videoId, page)
    }

    fun loadComment() {
        // page is incremented before the request, so the first load-more asks for page 2.
        page++
        mViewModel.getXCCommentList(videoId, page)
    }

    companion object {
        /**
         * Puts the id, cover and title in a bundle under the keys that initData reads.
         */
        fun start(context: Context, videoId: String, title: String, cover: String) {
            val bundle = Bundle()
            bundle.putString("videoId", videoId)
            bundle.putString("cover_url", cover)
            bundle.putString("title", title)
            val intent = Intent(context, CommunityXcDetailActivity::class.java)
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    override fun onPause() {
        super.onPause()
        // Pauses whichever player is current, if any; onResume continues it through
        // goOnPlayOnResume.
        JZVideoPlayerManager.getCurrentJzvd()?.pause()
    }

    override fun onResume() {
        super.onResume()
        JZVideoPlayer.goOnPlayOnResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases every player when the screen is destroyed.
        JZVideoPlayer.releaseAllVideos()
    }

    override fun onBackPressed() {
        // The player gets the back press first; when backPress returns true, the activity stays
        // open.
        if (JZVideoPlayer.backPress()) {
            return
        }
        super.onBackPressed()
    }

    override fun getLayout(): Int = R.layout.activity_community_xc_detail
}

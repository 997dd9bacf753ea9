/*
 * Shows one video and keeps the screen in step with the server's replies. initView requests the
 * detail and the first comment page. Each like, favourite or follow reply then flips a flag held
 * in `detail`, and showCounts redraws it, without fetching the detail again. `page` is set by
 * loadComments before every request, and the list observer reads it to decide between replacing
 * and appending. Actions that need an account go through loggedIn first. The player follows the
 * activity's pause, resume, destroy and back key.
 */
package com.telnebex.field_video.ui.main.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.base.base.BaseVmActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import com.orhanobut.hawk.Hawk
import com.telnebex.field_video.Constant
import com.telnebex.field_video.ParamsInterceptor
import com.telnebex.field_video.R
import com.telnebex.field_video.bean.MineBean
import com.telnebex.field_video.bean.VideoDetailBean
import com.telnebex.field_video.function.video.player.JZVideoPlayer
import com.telnebex.field_video.ui.homepage.HomePageActivity
import com.telnebex.field_video.ui.login.LoginActivity
import com.telnebex.field_video.ui.main.find.organ.ChangeGzBean
import com.telnebex.field_video.ui.main.home.adapter.VideoPlainAdapter
import com.telnebex.field_video.ui.main.home.vm.VideoViewModel
import com.telnebex.field_video.view.pop.GiftsPopupExtra
import com.telnebex.field_video.view.pop.GiftsPopupExtraLoader
import com.telnebex.motorsport.util.ext.clickWithTrigger
import com.telnebex.motorsport.util.ext.load
import com.telnebex.motorsport.util.ext.loadCircle
import kotlinx.android.synthetic.main.activity_video_detail.*

/**
 * One video: the player, title, author (follow), counts, likes, favourite, gifts and the paged
 * comment list with its input. Extras: video_id (Int), coverImage (String) and gz_index (Int, the
 * row of the author in the list that opened it; a follow change is posted on Constant.BUS_GZ for it).
 */
class VideoDetailActivity : BaseVmActivity<VideoViewModel>() {

    companion object {
        fun start(context: Context, video_id: Int, coverImage: String) {
            val intent = Intent(context, VideoDetailActivity::class.java)
            intent.putExtra("video_id", video_id)
            intent.putExtra("coverImage", coverImage)
            // A context that is not an Activity has no task to join, so Android requires
            // FLAG_ACTIVITY_NEW_TASK when starting from one.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    var videoId = 0
    var coverImage = ""
    // -1 means no opening row to notify. start() never puts gz_index, so only callers that add it
    // themselves get the follow post.
    var gzIndex = -1
    // Null until the first detail arrives. The follow and avatar clicks and the count observers do
    // nothing while it is null.
    var detail: VideoDetailBean? = null
    lateinit var commentAdapter: VideoPlainAdapter
    lateinit var headerView: View

    override fun viewModelClass() = VideoViewModel::class.java

    override fun getLayout() = R.layout.activity_video_detail

    override fun initData() {
        // Missing extras leave the defaults: id 0, no cover and gzIndex -1.
        intent.extras?.let {
            videoId = it.getInt("video_id", 0)
            coverImage = it.getString("coverImage", "") ?: ""
            gzIndex = it.getInt("gz_index", -1)
        }
    }

    override fun initView() {
        m_player.widthRatio = 16
        m_player.heightRatio = 9
        m_player.setVideoActivity(true)
        // The cover from the extra shows at once. showDetail loads the server's cover over it if
        // that one is not empty.
        if (coverImage != "") m_player.coverImageView.load(coverImage, 0)

        commentAdapter = VideoPlainAdapter()
        // The list needs its layout manager before a row is inflated against it.
        mRecyclerComment.layoutManager = LinearLayoutManager(this)
        // The header is inflated against the list for its layout params but not attached, because
        // the adapter places it.
        headerView = layoutInflater.inflate(R.layout.layout_video_detail_header, mRecyclerComment, false)
        commentAdapter.setHeaderView(headerView)
        // Only taps on tvZan reach the child click listener below.
        commentAdapter.addChildClickViewIds(R.id.tvZan)
        mRecyclerComment.adapter = commentAdapter

        mViewModel.getData(videoId)
        mViewModel.view_add(videoId)
        loadComments(1)
    }

    override fun initListener() {
        ivBack.setOnClickListener { onBackPressed() }
        // page + 1 reads the page recorded by the last loadComments.
        commentAdapter.loadMoreModule.setOnLoadMoreListener { loadComments(page + 1) }
        commentAdapter.setOnItemChildClickListener { _, _, position ->
            if (loggedIn() && position in commentAdapter.data.indices) {
                mViewModel.comment_like_save(commentAdapter.data[position].id, position)
            }
        }
        header<TextView>(R.id.tvFollow).clickWithTrigger {
            val d = detail ?: return@clickWithTrigger
            if (loggedIn()) mViewModel.concern_save(d.customer.id)
        }
        header<ImageView>(R.id.ivAvatar).clickWithTrigger {
            val d = detail ?: return@clickWithTrigger
            HomePageActivity.start(this, false, d.customer.id, gzIndex)
        }
        // -1 marks the video's own like for the zanLiveData observer.
        tvLike.clickWithTrigger { if (loggedIn()) mViewModel.like_save(videoId, -1) }
        tvFavo.clickWithTrigger { if (loggedIn()) mViewModel.favorite_save(videoId) }
        ivGifts.clickWithTrigger { if (loggedIn()) showGifts() }
        tvSend.clickWithTrigger { sendComment() }
        // Returning true consumes the keyboard's send action; any other action falls through.
        etComment.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                sendComment()
                true
            } else false
        }
    }

    override fun observe() {
        super.observe()
        mViewModel.dataLiveData.observe(this) { showDetail(it) }
        // Page 1 replaces the comments, a later page is appended; an empty page ends loading more.
        mViewModel.listLiveData.observe(this) { list ->
            if (page == 1) commentAdapter.setList(list) else commentAdapter.addData(list)
            // The argument is true only when the very first page is empty.
            if (list.isEmpty()) commentAdapter.loadMoreModule.loadMoreEnd(page == 1)
            else commentAdapter.loadMoreModule.loadMoreComplete()
        }
        // A posted comment: the list is read again from the server, so it shows with its id.
        mViewModel.plainLiveData.observe(this) {
            etComment.setText("")
            detail?.let { d ->
                d.comment_num++
                showCounts(d)
            }
            // Going back to page 1 also restarts load-more from the top.
            loadComments(1)
        }
        // -1 is the video's like; any other value is the position of a liked comment.
        mViewModel.zanLiveData.observe(this) { position ->
            if (position < 0) {
                detail?.let { d ->
                    d.is_like = if (d.is_like == 1) 0 else 1
                    // The flag flips first, then the count moves with it. Example: 5 likes not
                    // liked becomes liked with 6, and an unlike at 0 stays at 0 through maxOf.
                    d.like_num = maxOf(0, d.like_num + if (d.is_like == 1) 1 else -1)
                    showCounts(d)
                }
            } else if (position in commentAdapter.data.indices) {
                val c = commentAdapter.data[position]
                c.is_like = if (c.is_like == 1) 0 else 1
                c.like_num = maxOf(0, c.like_num + if (c.is_like == 1) 1 else -1)
                // Adapter rows include the header. With one header, comment 0 sits at row 1.
                commentAdapter.notifyItemChanged(position + commentAdapter.headerLayoutCount)
            }
        }
        mViewModel.favoLiveData.observe(this) {
            detail?.let { d ->
                d.is_favorite = if (d.is_favorite == 1) 0 else 1
                showCounts(d)
            }
        }
        mViewModel.concernLiveData.observe(this) {
            detail?.let { d ->
                d.is_follow = if (d.is_follow == 1) 0 else 1
                showCounts(d)
                // The new follow state goes out with the opening row so that list can update.
                // Nothing is posted without a row.
                if (gzIndex >= 0) LiveEventBus.get(Constant.BUS_GZ, ChangeGzBean::class.java).post(ChangeGzBean(d.is_follow, gzIndex))
            }
        }
        mViewModel.loginLiveData.observe(this) {
            startActivity(Intent(this, LoginActivity::class.java))
        }
    }

    private fun showDetail(d: VideoDetailBean) {
        // Only the first delivery autostarts the player. Later ones set it up again without
        // calling startVideo.
        val first = detail == null
        detail = d
        if (d.cover_image != "") m_player.coverImageView.load(d.cover_image, 0)
        m_player.setUp(d.video_url, JZVideoPlayer.SCREEN_WINDOW_NORMAL, d.title)
        if (first) m_player.startVideo()
        header<TextView>(R.id.tvTitle).text = d.title
        header<TextView>(R.id.tvContent).text = d.content
        header<TextView>(R.id.tvInfo).text = "${d.view_num}次播放  ${d.add_time}"
        header<TextView>(R.id.tvTags).text = d.video_tag.joinToString(" ") { "#" + it.tag_name }
        header<ImageView>(R.id.ivAvatar).loadCircle(d.customer.avatar)
        header<TextView>(R.id.tvNickName).text = d.customer.nickname
        // If Hawk is not built or has no user, me is null and Follow stays visible. It is hidden
        // only on your own video.
        val me = if (Hawk.isBuilt()) Hawk.get<MineBean?>(Constant.USERS)?.id else null
        header<TextView>(R.id.tvFollow).visibility = if (me == d.customer.id) View.GONE else View.VISIBLE
        showCounts(d)
    }

    private fun showCounts(d: VideoDetailBean) {
        tvLike.text = "赞 ${d.like_num}"
        tvLike.setTextColor(ContextCompat.getColor(this, if (d.is_like == 1) R.color.red else R.color.black))
        tvFavo.text = if (d.is_favorite == 1) "已收藏" else "收藏"
        tvFavo.setTextColor(ContextCompat.getColor(this, if (d.is_favorite == 1) R.color.red else R.color.black))
        header<TextView>(R.id.tvFollow).text = if (d.is_follow == 1) "已关注" else "关注"
        header<TextView>(R.id.tvCommentNum).text = "评论 ${d.comment_num}"
    }

    private fun loadComments(p: Int) {
        // The page is recorded before the request, because the list observer reads it when the
        // reply lands.
        page = p
        mViewModel.comment_list(videoId, p)
    }

    private fun sendComment() {
        val text = etComment.text.toString().trim()
        // Blank or whitespace-only text sends nothing. A signed-out user is sent to login instead.
        if (text.isEmpty() || !loggedIn()) return
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(etComment.windowToken, 0)
        mViewModel.comment_add(videoId, text)
    }

    private fun showGifts() {
        XPopup.Builder(this).asCustom(GiftsPopupExtra(this)).show()
            .let { GiftsPopupExtraLoader.load(this, mViewModel, it as GiftsPopupExtra) }
    }

    // The !! throws if the header layout lacks the id.
    private fun <T : View> header(id: Int): T = headerView.findViewById<T>(id)!!

    /** Without a login token the login screen opens instead and false is returned. */
    private fun loggedIn(): Boolean {
        // An empty token counts as signed out.
        if (ParamsInterceptor.getToken() == "") {
            startActivity(Intent(this, LoginActivity::class.java))
            return false
        }
        return true
    }

    override fun onPause() {
        super.onPause()
        JZVideoPlayer.goOnPlayOnPause()
    }

    override fun onResume() {
        super.onResume()
        JZVideoPlayer.goOnPlayOnResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        JZVideoPlayer.releaseAllVideos()
    }

    override fun onBackPressed() {
        // When the player takes the back press itself, the activity stays open.
        if (JZVideoPlayer.backPress()) return
        super.onBackPressed()
    }
}

/*
 * Runs a video detail screen with three parts: a player for the item's video, a header with author
 * details, stills and recommended videos, and a paged comment list with a comment input. start()
 * puts the launch values in the intent extras, and initData() reads them and requests the detail.
 * Each detail result, whether from launch, a recommendation click or auto-advance, sets up the
 * player, header and subscribe button again, then reloads comments for the new videoId. The
 * adapters, header and button made in initView() must exist before any detail result or listener
 * uses them. The page, videoId, isSend and keyboardIsShown fields are shared between the
 * callbacks.
 */
package com.telnebex.field_video.ui.main.community

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aliyun.svideo.common.utils.ToastUtils
import com.app.base.base.BaseVmActivity
import com.blankj.utilcode.util.LogUtils
import com.coorchice.library.SuperTextView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.orhanobut.hawk.Hawk
import com.telnebex.field_video.Constant
import com.telnebex.field_video.ParamsInterceptor
import com.telnebex.field_video.R
import com.telnebex.field_video.bean.LoginBean
import com.telnebex.field_video.bean.MineBean
import com.telnebex.field_video.bean.VideoPlainBean
import com.telnebex.field_video.function.video.player.JZVideoPlayer
import com.telnebex.field_video.function.video.player.JZVideoPlayerManager
import com.telnebex.field_video.function.video.player.JZVideoPlayerStandard
import com.telnebex.field_video.ui.login.LoginActivity
import com.telnebex.field_video.ui.main.community.adapter.CommunityJdJzAdapter
import com.telnebex.field_video.ui.main.community.adapter.CommunityVideoRecommendAdapter
import com.telnebex.field_video.ui.main.home.adapter.VideoPlainAdapter
import com.telnebex.field_video.ui.main.mine.RechargeAndDrawWithActivity
import com.telnebex.field_video.util.SoftKeyBoardListener
import com.telnebex.field_video.view.pop.PayPlayPopup
import com.telnebex.field_video.view.pop.SharePopup
import com.telnebex.motorsport.util.ext.clickWithTrigger
import com.telnebex.motorsport.util.ext.load
import com.telnebex.motorsport.util.ext.loadCircle
import com.telnebex.motorsport.util.ext.toast
import com.xw.repo.XEditText
import kotlinx.android.synthetic.main.activity_community_jd_detail.*
import java.text.SimpleDateFormat
import java.util.Date

class CommunityExtraJDDetailActivity : BaseVmActivity<CommunityViewModel>() {
    companion object {
        /**
         * Puts the four values under the same keys initData reads back. A non-Activity context has
         * no task to join, so FLAG_ACTIVITY_NEW_TASK is added before starting.
         */
        fun start(context: Context, videoId: String, title: String, cover: String, videoUrl: String) {
            val bundle = Bundle()
            bundle.putString("videoId", videoId)
            bundle.putString("cover_url", cover)
            bundle.putString("title", title)
            bundle.putString("video_url", videoUrl)
            val intent = Intent(context, CommunityExtraJDDetailActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    override fun viewModelClass(): Class<CommunityViewModel> {
        return CommunityViewModel::class.java
    }

    override fun getLayout(): Int {
        return R.layout.activity_community_jd_detail
    }


    /**
     * Requests the detail only when extras are present. Without extras videoId stays "" and
     * nothing is loaded, but the observers are still registered.
     */
    override fun initData() {
        userBean = Hawk.get(Constant.USERS);
        val bundle: Bundle? = intent.extras
        if (bundle != null) {
            videoId = bundle.getString("videoId", "")
            coverUrl = bundle.getString("cover_url", "")
            videoUrl = bundle.getString("video_url", "")
            title = bundle.getString("title", "")

            mViewModel.getJlpDetailData(videoId)
        }
        // Any emission opens the login flow; the emitted value is ignored.
        mViewModel.loginLiveData.observe(this) {
            toLogin()
        }

        // Runs on every detail load, not only the first one. It sets up the player, header,
        // adapters and pay state for the new item, then ends by reloading its comments.
        mViewModel.dataJLPDetailLiveData.observe(
            this
        ) {
            //设置其他视频URL
            m_player.setRestrictVideoPlay(!it.canwatch)
            if (it.cover_image != "") {
                m_player.coverImageView.load(it.cover_image.toString(), 0)
            }
            m_player.setVideoActivity(true)
            m_player.setVideoList(true)
            m_player.setEnableAudio(false)
            // setUp followed by startVideo means playback begins as soon as each detail arrives.
            m_player.setUp(it.video_url.toString(), JZVideoPlayer.SCREEN_WINDOW_NORMAL, it.title.toString())
            m_player.startVideo()
            //即将播放下一个视频的提示
            m_player.setOnVideoTimeChangeListener(object : JZVideoPlayerStandard.OnVideoTimeChangeListener {
                override fun showWillPlayNextTip() {
                    // The first recommended entry, if any, is announced as the next video. it here
                    // is the detail result captured by this listener.
                    if (!it.recommend_video.isNullOrEmpty()) toast("即将播放-" + it.recommend_video!![0]?.title)
                }
            })
            //禁止继续播放时暂停并弹出付费窗口
            m_player.setOnVideoTimeEnableListener(object : JZVideoPlayer.OnVideoTimeEnableListener {
                override fun disableVideoView() {
                    // Skipped while paused. Otherwise playback is paused and set to the error
                    // state, then the pay popup is shown; in full screen, backPress runs first.
                    if (m_player.currentState != JZVideoPlayer.CURRENT_STATE_PAUSE) {
                        if (m_player.currentScreen == JZVideoPlayer.SCREEN_WINDOW_FULLSCREEN) {
                            JZVideoPlayer.backPress()
                        }
                        m_player.pause()
                        m_player.onStateError()
                        showPayUI()
                    }
                }
            })
            //video_play complete,play next video
            m_player.setOnVideoCompleteListener(object : JZVideoPlayer.OnVideoCompleteListener {
                // Leaves full screen and resets page to 1 so the next item's comments start from
                // the first page. A next_exhibition_id of 0 means there is no next item, so no
                // request is made.
                override fun onVideoPlayComplete() {
                    JZVideoPlayer.backPress()
                    page = 1
                    easyRecyclerView.showProgress()
                    if (it.next_exhibition_id != 0)
                        mViewModel.getJlpDetailData(it.next_exhibition_id.toString())
                }
            })
            // The current result overwrites the launch values. The share link, comment calls and
            // order refresh then target the item on screen, not the one first opened.
            videoId = it.id.toString()
            title = it.title.toString()
            easyRecyclerView?.showRecycler()
            headerView.findViewById<TextView>(R.id.mName).text =
                it.realname.toString() + "   " + it.professional.toString()
            headerView.findViewById<TextView>(R.id.mDesInfo).text = it.intro.toString()
            headerView.findViewById<TextView>(R.id.mProfile).text = it.content.toString()
            headerView.findViewById<ImageView>(R.id.ivHead).loadCircle(it.avatar.toString())
            headerView.findViewById<TextView>(R.id.tvTime).text =
                "拍摄日期：" + it.shoot_time.toString()
            headerView.findViewById<TextView>(R.id.tvAddress).text =
                "拍摄地点：" + it.shoot_address.toString()
            // Clearing with setNewInstance(null) before addData replaces the previous item's lists
            // instead of adding to them.
            communityVideoRecommendAdapter.setNewInstance(null)
            communityVideoRecommendAdapter.addData(it.recommend_video!!)
            communityJdJzAdapter.setNewInstance(null)
            communityJdJzAdapter.addData(it.stills)

            // A locked item gets a red "订阅" button and a new PayPlayPopup for this title and
            // price. dialogPay and payPlay are only assigned here, so showPayUI needs at least one
            // locked item to have loaded first.
            if (!it.canwatch) {
                resources?.let { res ->
                    dingyueBtn.setSolid(res.getColor(R.color.red))
                    dingyueBtn.text = "订阅"
                    payPlay = PayPlayPopup(context, it.title.toString(), it.price.toString())
                    payPlay.myClick = object : PayPlayPopup.MyClick {
                        // With no stored token the user is sent to login; otherwise the cancel
                        // button opens the recharge screen.
                        override fun onCancel() {
                            if (ParamsInterceptor.getToken() == "") {
                                startActivity(
                                    Intent(
                                        this@CommunityExtraJDDetailActivity, LoginActivity::class.java
                                    )
                                )
                            } else {
                                startActivity(
                                    Intent(
                                        context, RechargeAndDrawWithActivity::class.java
                                    )
                                )
                            }

                        }

                        // Once logged in, confirming creates an order for this item. The result
                        // arrives at subscribeCreateJdOrderData.
                        override fun onConfirm() {
                            if (ParamsInterceptor.getToken() == "") {
                                startActivity(
                                    Intent(
                                        this@CommunityExtraJDDetailActivity, LoginActivity::class.java
                                    )
                                )
                            } else {
                                mViewModel.createJdOrder(it.id)
                            }
                        }
                    }
                    dialogPay =
                        XPopup.Builder(context).asCustom(payPlay);
                    dingyueBtn.clickWithTrigger() {
                        showPayUI()
                    }
                }
            } else {
                // For a watchable item the button turns grey and shows "已订阅". Its click listener
                // is removed, so the button cannot open a popup left from an earlier locked item.
                resources?.let { res ->
                    dingyueBtn.setSolid(res.getColor(R.color.black6))
                    dingyueBtn.text = "已订阅"
                    dingyueBtn.setOnClickListener(null)
                }
            }
            // Uses the videoId just set from this result and the current page value.
            refreshComments()
        }
        // Fires after a comment is posted; the emitted value is the posted text. It clears the
        // input, sets isSend back to true, and removes the empty-view footer. It then adds a local
        // entry at the top of the list with no server reload.
        mViewModel.plainLiveData.observe(
            this
        ) {
            findViewById<XEditText>(R.id.etSearch).setText("")
            hideLoading()
            isSend = true
            if (commentAdapter.hasFooterLayout()) {
                commentAdapter.removeAllFooterView()
            }
            // 获取当前时间
            val now = Date()
            // 格式化日期时间
            val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm")
            var comment: VideoPlainBean = VideoPlainBean()
            // 格式化当前时间
            val formattedDate = formatter.format(now)
            comment.setAdd_time(formattedDate)
            comment.setLike_num(0)
            comment.setContent(it)
            comment.showLike = false
            // If no USERS entry was cached, a MineBean is built from the LOGIN entry and kept in
            // userBean, so later posts reuse it.
            if (userBean == null) {
                var loginBean = Hawk.get<LoginBean>(Constant.LOGIN);
                userBean = MineBean()
                userBean!!.setAvatar(loginBean?.avatar)
                userBean!!.setNickname(loginBean?.nickname)
            }

            var customer: VideoPlainBean.CustomerBean = VideoPlainBean.CustomerBean();
            customer.setNickname(userBean!!.nickname)
            customer.setAvatar(userBean!!.avatar)
            comment.setCustomer(customer)
            comment.setMy_comment(1)
            commentAdapter.addData(0, comment)
        }


        // Page 1 replaces the list and any later page is added to it. An empty page 1 shows the
        // empty view as a footer. An empty later page, say page 3 with 0 items, ends load-more.
        // Any non-empty page completes the current load-more.
        mViewModel.dataJlpJdVideoCommentsLiveData.observe(
            this
        ) {
            // Removing the footer first stops an earlier empty view from staying once data
            // arrives.
            if (commentAdapter.hasFooterLayout()) {
                commentAdapter.removeAllFooterView()
            }
            if (page == 1) {
                commentAdapter.setNewInstance(it.toMutableList())
            } else {
                commentAdapter.addData(it)
            }
            if (page == 1 && it.size == 0) {
                commentAdapter.addFooterView(
                    LayoutInflater.from(context).inflate(R.layout.view_empty, null)
                )
            } else if (page > 1 && it.size == 0) {
                //数据全部加载完毕
                commentAdapter.loadMoreModule.loadMoreEnd(true)
            } else {
                commentAdapter.loadMoreModule.loadMoreComplete()
            }
        }
        // On code 200 the detail is requested again for the current videoId. The new result then
        // updates canwatch, the player restriction and the button state.
        mViewModel.subscribeCreateJdOrderData.observe(this) {
            ToastUtils.show(context, it.message)
            if (it != null && it.code == 200) {
                mViewModel.getJlpDetailData(videoId)
            }
        }
    }

    /**
     * 评论列表适配器
     */
    lateinit var commentAdapter: VideoPlainAdapter;
    /**
     * Assigned only in the branch for a locked item.
     */
    lateinit var dialogPay: BasePopupView;
    lateinit var payPlay: PayPlayPopup;


    /**
     * Builds the header once and attaches it to commentAdapter, so author info, recommendations
     * and stills scroll with the comments. It also stores references to the header's button and
     * stills list for the detail observer.
     */
    override fun initView() {
        communityVideoRecommendAdapter = CommunityVideoRecommendAdapter()

        easyRecyclerView?.let {
            // 创建布局管理器
            it.setBackgroundColor(ContextCompat.getColor(easyRecyclerView.context, R.color.white))
            it.layoutManager = LinearLayoutManager(it.context)
            // 创建适配器
            commentAdapter = VideoPlainAdapter(false)
            headerView =
                LayoutInflater.from(easyRecyclerView.context)
                    .inflate(R.layout.layout_community_jd_detail_header, null)
            //设置header
            headerView.let {
                commentAdapter.setHeaderView(it)
                it.findViewById<RecyclerView>(R.id.rvVideo).adapter = communityVideoRecommendAdapter
                dingyueBtn = it.findViewById<SuperTextView>(R.id.tv_dingyue)
                recyclerviewJz = it.findViewById<RecyclerView>(R.id.mrecyclerViewJZ)
                communityJdJzAdapter = CommunityJdJzAdapter()
                val lm = LinearLayoutManager(easyRecyclerView.context)
                // Stills scroll sideways inside the vertically scrolling header.
                lm.setOrientation(LinearLayoutManager.HORIZONTAL)
                recyclerviewJz.layoutManager = lm
                recyclerviewJz.adapter = communityJdJzAdapter
            }
            easyRecyclerView.adapter = commentAdapter
            easyRecyclerView.showProgress()


        }
        // Together with heightRatio this asks the player for a 16:9 shape.
        m_player.widthRatio = 16
        m_player.heightRatio = 9
    }

    /**
     * Blocks repeated sends. It becomes false when a comment is sent and true again only when
     * plainLiveData reports the post.
     */
    var isSend: Boolean = true;
    var title = ""
    var videoId = ""
    var coverUrl = ""
    var videoUrl = ""
    lateinit var headerView: View;
    lateinit var communityJdJzAdapter: CommunityJdJzAdapter;
    /**
     * Cached user profile, possibly null, used for the author name and avatar on locally added
     * comments.
     */
    var userBean: MineBean? = null


    /**
     * 推荐视频列表适配器
     */
    lateinit var communityVideoRecommendAdapter: CommunityVideoRecommendAdapter;
    lateinit var recyclerviewJz: RecyclerView;
    lateinit var dingyueBtn: SuperTextView


    /**
     * Sets up sharing, recommendation clicks, comment sending, load-more and keyboard tracking.
     * All of these use fields prepared by initView and initData.
     */
    override fun initListener() {
        mTitleBar.getMenuView()?.clickWithTrigger {
            // Without a token, login is opened with request code 32 instead of sharing.
            if (ParamsInterceptor.getToken() == "") {
                startActivityForResult(
                    Intent(
                        this@CommunityExtraJDDetailActivity, LoginActivity::class.java
                    ), 32
                )
            } else {
                var profile = findViewById<TextView>(R.id.mProfile)?.text.toString()
                // For videoId 15 this gives exhibition_share followed by
                // "?video_id=15&app-type=android".
                var url =
                    Constant.exhibition_share + "?video_id=" + videoId + "&app-type=android"
                XPopup.Builder(context).asCustom(SharePopup(context, title, profile, coverUrl, url))
                    .show()
            }
        }

        // Leaves full screen, resets paging and shows progress. The detail observer then rebuilds
        // the whole screen for the chosen item.
        communityVideoRecommendAdapter.setOnItemClickListener { adapter, view, position ->
            JZVideoPlayer.backPress()
            val item = communityVideoRecommendAdapter.getItem(position)
            page = 1
            easyRecyclerView.showProgress()

            mViewModel.getJlpDetailData(item.id.toString())

        }

        findViewById<XEditText>(R.id.etSearch)
            .setOnEditorActionListener(object : TextView.OnEditorActionListener {
                // Only the send action is handled. It drops focus and toggles the keyboard,
                // ignores empty text, and sends only while isSend allows it. videoId must hold
                // integer text for toInt().
                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    if (actionId == EditorInfo.IME_ACTION_SEND) {
                        findViewById<XEditText>(R.id.etSearch).clearFocus()
                        val imm: InputMethodManager =
                            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

                        var etSearch: TextView = findViewById<XEditText>(R.id.etSearch)
                        // 输入法发送键按下时的处理逻辑
                        // 获取输入框中的内容
                        val inputText = etSearch.text.toString()
                        if (inputText == "" || inputText.length <= 0) {
                            return true
                        }
                        if (isSend) {
                            isSend = false;
                            mViewModel.comment_add(videoId.toInt(), inputText)
                        }
                        return true // 表示事件已被处理
                    }
                    return false // 让系统处理其他按键事件
                }
            })

        // Each load-more request moves to the next page.
        commentAdapter.loadMoreModule.setOnLoadMoreListener {
            loadMoreComments()
        }

        // Keeps keyboardIsShown up to date for dispatchTouchEvent. Hiding the keyboard also drops
        // focus from the comment input.
        SoftKeyBoardListener.setListener(
            this,
            object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
                override fun keyBoardShow(height: Int) {
                    keyboardIsShown = true;
                }

                override fun keyBoardHide(height: Int) {
                    findViewById<XEditText>(R.id.etSearch).clearFocus()
                    keyboardIsShown = false
                }
            });


    }

    /**
     * Checking isShow stops the popup from opening again when disableVideoView fires while it is
     * already showing.
     */
    fun showPayUI() {
        if (!dialogPay.isShow) {
            dialogPay.show()
        }
    }

    /**
     * Requests the current page without changing it, so callers that want a fresh list reset page
     * to 1 first.
     */
    fun refreshComments() {
        mViewModel.comment_list(videoId.toInt(), page);
    }

    /**
     * Increments before requesting, so after page 1 has loaded the call asks for page 2.
     */
    fun loadMoreComments() {
        page++;
        mViewModel.comment_list(videoId.toInt(), page);
    }

    /**
     * Pauses whichever player the manager holds as current while the activity is in the
     * background.
     */
    override fun onPause() {
        super.onPause()
        JZVideoPlayerManager.getCurrentJzvd()?.pause()
    }

    /**
     * Resumes playback that was interrupted by onPause.
     */
    override fun onResume() {
        super.onResume()
        JZVideoPlayer.goOnPlayOnResume();
    }

    /**
     * Releases every player so none keeps playing after the screen is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        JZVideoPlayer.releaseAllVideos()
    }

    /**
     * If JZVideoPlayer.backPress reports that it handled the press, the activity stays open.
     */
    override fun onBackPressed() {
        if (JZVideoPlayer.backPress()) {
            return
        }
        super.onBackPressed()
    }

    /**
     * Nullable but always given a Boolean value in the shown code; the !! reads in
     * dispatchTouchEvent depend on this.
     */
    var keyboardIsShown: Boolean? = false;


    // 键盘弹出时点击输入框以外的区域收起键盘并拦截该次点击
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        LogUtils.e("teet", m_player.getPlayerFullScreen())
        // Only ACTION_DOWN outside full screen is checked; every other event is passed on
        // unchanged.
        if (!m_player.getPlayerFullScreen() && ev != null && ev.action == MotionEvent.ACTION_DOWN) {

            val view = currentFocus
            // Reads the keyboard state before any hiding, so the touch that hides the keyboard is
            // still judged by the old state.
            val keyboardisShown = keyboardIsShown

            if (isShouldHideInput2(view, ev)) {
                // Hides the keyboard only when the touch falls outside the focused input and the
                // keyboard is up, on API 23 or later.
                if (keyboardIsShown!! && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    hideSoftInput(view?.getWindowToken())
                }
            }
            // While the keyboard is up, every non-full-screen ACTION_DOWN returns false without
            // dispatch, even a touch inside the input.
            if (keyboardisShown!!) {
                return false;
            }

        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Does nothing with a null token, for example when no view holds focus.
     */
    private fun hideSoftInput(token: IBinder?) {
        if (token != null) {
            val inputMethodManager =
                getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    /**
     * Focuses the view before asking for the keyboard, because the input method attaches to the
     * focused view.
     */
    private fun showSoftInput(view: View) {
        val inputMethodManager =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        view.requestFocus()
        inputMethodManager.showSoftInput(view, 0)
    }

    /**
     * When the manager reports it is active, toggles the keyboard with SHOW_IMPLICIT; otherwise
     * toggles it with HIDE_IMPLICIT_ONLY.
     */
    private fun toggleInput() {
        val inputMethodManager =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (inputMethodManager.isActive()) {
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
        } else {
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY)
        }
    }

    private fun
            /**
             * Returns true only when the focused view is an EditText and the touch is outside its
             * window bounds. For an input at left 0, top 1800, 1080 by 120, y 1850 counts as
             * inside and y 1700 as outside. The comparisons are strict, so a touch exactly on an
             * edge counts as outside.
             */
            isShouldHideInput2(v: View?, event: MotionEvent): Boolean {
        if (v != null && v is EditText) {
            val leftTop = intArrayOf(0, 0)
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop)
            val left = leftTop[0]
            val top = leftTop[1]
            val bottom: Int = top + v.getHeight()
            val right = left + v.getWidth()
            return if (event.x > left && event.x < right && event.y > top && event.y < bottom
            ) {
                // 点击的是输入框区域，保留点击EditText的事件
                false
            } else {
                true
            }
        }
        return false
    }


}

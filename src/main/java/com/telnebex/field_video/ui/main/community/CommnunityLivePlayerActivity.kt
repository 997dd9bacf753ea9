/*
 * Plays a live stream for one chat room and overlays chat, viewer count, likes and gifts on it.
 * initData reads the extras written by start, creates the RJGroup room and registers a delegate
 * that feeds incoming text into the comment list and adjusts the viewer count. It then either
 * plays liveUrl at once when countDownTime is 0, or loops preUrl until a countdown ends and
 * switches to liveUrl. playLiveVideo rebuilds the player each time; on completion or error in the
 * live stage it asks the view model for the live status and replays or shows the finish view.
 * Shared flags (isPlay, isPause, showEditextView, keyboardIsShown) gate rotation, overlay toggling
 * and keyboard hiding, and onDestroy removes the delegate, leaves the room and releases player,
 * rotation helper and timer.
 */
package com.telnebex.field_video.ui.main.community

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.app.base.base.BaseVmActivity
import com.aliyun.svideo.common.utils.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.XPopup
import com.orhanobut.hawk.Hawk
import com.telnebex.field_video.Constant
import com.telnebex.field_video.R
import com.telnebex.field_video.bean.LiveCommentBean
import com.telnebex.field_video.bean.LoginBean
import com.telnebex.field_video.ui.main.community.adapter.LiveCommentAdapter
import com.telnebex.field_video.ui.main.home.vm.VideoViewModel
import com.telnebex.field_video.ui.main.mine.JBBackActivity
import com.telnebex.field_video.util.CountDownTimerUtil
import com.telnebex.field_video.util.NumberJavaUtils
import com.telnebex.field_video.util.SoftKeyBoardListener
import com.telnebex.field_video.view.LiveGSYVideoPlayer
import com.telnebex.field_video.view.pop.GiftsPopupExtra
import com.telnebex.field_video.view.pop.GiftsPopupExtraLoader
import com.telnebex.libimsdk.group.RJGroup
import com.telnebex.libimsdk.group.RJGroupDelegate
import com.telnebex.libimsdk.im.ActionCallBack
import com.telnebex.motorsport.util.ext.clickWithAnim
import com.telnebex.motorsport.util.ext.clickWithTrigger
import com.telnebex.motorsport.util.ext.toast
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import kotlinx.android.synthetic.main.activity_community_liveplayer_details.*

class CommnunityLivePlayerActivity : BaseVmActivity<CommunityViewModel>() {
    // Read from Hawk on each send button click; while it is null the sender is named as a guest.
    var loginBean: LoginBean? = null
    var countDownTimerUtil: CountDownTimerUtil? = null


    // Set in onPause and cleared in onResume; together with isPlay it decides whether
    // onConfigurationChanged forwards rotation to the player.
    var isPause = false
    var isPlay = false
    // Both are assigned in initView and used inside the runnable that addComment posts.
    lateinit var liveCommentAdapter: LiveCommentAdapter
    lateinit var linearCommentLayoutManager: LinearLayoutManager

    // Main-looper handler created in initView; addComment and onQuitFullscreen post through it
    // with safe calls, so while it is null those posts are skipped.
    var mHander: Handler? = null
    var orientationUtils: OrientationUtils? = null


    // Replaced in initData by the "roomId" extra (default "") whenever extras exist; the same id
    // is used to create, send to and leave the room.
    var roomId: String? = "10086"
    var liveUrl: String? = ""
    var preUrl: String? = ""
    // Seconds until the live stage; initData multiplies it by 1000. 0 starts the live stream
    // immediately, and a missing key inside present extras yields 1000.
    var countDownTime:Int? = 0
    // Starts from the size of the room's "users" array, clamped to at least 1, then moves up or
    // down by one per enter or leave event; leave events have no lower bound.
    var menCount:Int? = 1
    // Set to true only once the live stage starts, so completion and error of the looping preview
    // never trigger a status check.
    var livePlaying:Boolean? = false
    // Shared by onAutoComplete and onPlayError and never reset, so the <= 2 check passes for the
    // values 0, 1 and 2: at most three status requests per activity.
    var countRepeat:Int? = 0
    var liveId = ""
    var liveLikeCount:Int? = 0
    // Kept so onDestroy can remove the same delegate instance that initData registered.
    var groupDelegate: RJGroupDelegate? = null

    override fun viewModelClass(): Class<CommunityViewModel> {
        return CommunityViewModel::class.java
    }

    // Attached to rootView; on finger-up it toggles the overlay unless the input bar was visible
    // when the gesture began, and it returns true so it consumes every event it receives.
    var controllerTouchListener: View.OnTouchListener =
        View.OnTouchListener { v, event ->
            if (event?.action == MotionEvent.ACTION_UP) {
                if (!showEditextView!!) {
                    if (isShowControllerView()) hideControllerView() else showControllerView()
                }
            }
            true
        }
    // Refreshed on each ACTION_DOWN in dispatchTouchEvent, before child views get the event, so
    // the touch listeners see the bar state from the start of the gesture.
    var showEditextView:Boolean? = false
    // Set by SoftKeyBoardListener; dispatchTouchEvent hides the keyboard only while this is true.
    var keyboardIsShown:Boolean? = false


    override fun initData() {
        countDownTimerUtil = CountDownTimerUtil()
        // Without extras the fields keep their initial values: countDownTime stays 0, so the live
        // path runs with an empty liveUrl and nothing is played.
        intent.extras?.apply {
            roomId = this.getString("roomId", "")
            liveUrl = this.getString("liveUrl", "")
            countDownTime = this.getInt("countDownTime", 1000)
            preUrl = this.getString("preUrl", "")
            liveId = this.getString("liveId", "")
            liveLikeCount = this.getInt("liveLikeCount", 0)
        }
        //设置沉浸式状态栏
        ImmersionBar.with(this)
            .statusBarColor(R.color.live_bg).fitsSystemWindows(true).keyboardEnable(true).init()
        // Shows one viewer until the room reply arrives with the real member count.
        mLiveMens.text = String.format("观看人数 %s", 1)
        mLikeCount.text = NumberJavaUtils().formatNum(liveLikeCount!!.toLong())
        // On success the callback data is parsed as JSON and its "users" array is counted;
        // Math.max keeps the label at least 1, so an empty array still shows one viewer.
        RJGroup.sharedInstance().createGroup(roomId,object : ActionCallBack {
            override fun onSuccess(data: Any?) {
                Log.e("ImServer-success", data.toString())
                val json = JSON.parseObject(data.toString())
                val users: JSONArray = json.getJSONArray("users")
                menCount = users.size
                menCount  = Math.max(menCount!!, 1)
                mLiveMens.text = String.format("观看人数 %s", NumberJavaUtils().formatNum(menCount?.toLong()))
            }
            override fun onError(code: Int, message: String?) {
                Log.e("ImServer-error", code.toString())
            }
        })
        // Incoming room text goes through addComment, which itself posts to the main thread; enter
        // and leave events update the label through runOnUiThread.
        RJGroup.sharedInstance().addListener(object : RJGroupDelegate {
            override fun onError(code: Int, message: String?) {
            }
            override fun onRecvRoomTextMsg(from: String?, text: String?) {
                Log.e("imserver", "onRecvRoomTextMsg:" + from + ":" + text)
                text?.apply {
                    addComment(this)
                }



            }
            override fun onRecvRoomCustomMsg(from: String?, type: String?, content: String?) {
            }
            override fun onUserEnterRoom(from: String?) {
                menCount = menCount?.plus(1)
                runOnUiThread { mLiveMens.text = String.format("观看人数 %s", NumberJavaUtils().formatNum(menCount?.toLong())) }
            }
            override fun onUserLeaveRoom(from: String?) {
                menCount = menCount?.minus(1)
                runOnUiThread { mLiveMens.text = String.format("观看人数 %s",NumberJavaUtils().formatNum(menCount?.toLong())) }
            }
        }.also { groupDelegate = it })
        // Two stages: 0 means the stream is already live; otherwise the preview plays looped while
        // the countdown runs.
        if(countDownTime == 0){
            livePlaying = true
            liveUrl?.takeIf {
                it.isNotEmpty()
            }?.apply {
                playLiveVideo(this,false)
            }
        }else{
           preUrl?.takeIf {
               it.isNotEmpty()
           }?.apply {
               playLiveVideo(this,true)
           }
          countDownTime?.apply {
              // Adds five seconds to the countdown; for example countDownTime 60 gives 60 * 1000 +
              // 5000 = 65000 ms. The tick callback is empty, so only the finish callback acts.
              var countDownTimeInMillis = (this*1000).toLong()+5000
              countDownTimerUtil?.apply {
                  this.startCountTime(countDownTimeInMillis,1000,{millisUntilFinished, intervalMillis ->
                  },{
                      // livePlaying is set before playback starts, so a later completion or error
                      // of the live stream is checked against the live status.
                      livePlaying = true
                      liveUrl?.takeIf {
                          it.isNotEmpty()
                      }?.apply {
                          playLiveVideo(this,false)
                      }
                  })
              }

          }


        }


    }
    // Releases the previous OrientationUtils listener before creating a new one, so repeated calls
    // leave one rotation listener. loop is true for the preview so it repeats and false for the
    // live stream so its end reaches onAutoComplete.
    fun playLiveVideo(url:String,loop:Boolean){
        //外部辅助的旋转，帮助全屏
        orientationUtils?.apply { this.releaseListener() }
        orientationUtils = OrientationUtils(this, detail_player)
        GSYVideoOptionBuilder()
            .setIsTouchWiget(true)
            .setAutoFullWithSize(true)
            .setLooping(loop)
            .setUrl(url)
            .setCacheWithPlay(true)
            .setVideoTitle("")
            .setVideoAllCallBack(object : GSYSampleCallBack() {
                override fun onPrepared(url: String, vararg objects: Any?) {
                    super.onPrepared(url, *objects)
                    // Clears a finish view left by an earlier status check, and only from here may
                    // the player rotate or go fullscreen.
                    detail_player.hideFinishView()
                    //开始播放了才能旋转和全屏
                    orientationUtils?.apply {
                        this.isEnable = true
                    }
                    // isPlay gates rotation handling in onConfigurationChanged.
                    isPlay = true
                }
                override fun onQuitFullscreen(url: String, vararg objects: Any?) {
                    Log.e("onQuitFullscreen","=========${orientationUtils?.screenType}")
                    // Posted on the main handler to restore the status bar with
                    // fitsSystemWindows(true), which onEnterFullscreen had turned off.
                    mHander?.post {
                        //设置沉浸式状态栏
                        ImmersionBar.with(activity).statusBarColor(R.color.live_bg).keyboardEnable(true).fitsSystemWindows(true).init()
                    }

                }
                override fun onEnterFullscreen(url: String?, vararg objects: Any?) {
                    //设置沉浸式状态栏
                    ImmersionBar.with(activity).fitsSystemWindows(false).init()

                }

                override fun onAutoComplete(url: String?, vararg objects: Any?) {
                    super.onAutoComplete(url, *objects)
                    if(livePlaying!!){
                        if(countRepeat!! <= 2){
                            countRepeat = countRepeat!! + 1
                            // The lambda passed in runs on failure, showing a toast and leaving
                            // the screen. The observer is added only when none exists, so repeated
                            // completions do not stack observers and every later status reaches
                            // the first one: status 1 replays the url, 3 shows the finish view,
                            // null data shows it too, and other statuses change nothing.
                            mViewModel.getLiveStatusData(liveId,{
                                ToastUtils.show(activity,"视频获取失败！请重新进入")
                                onBackPressed()
                            })
                            mViewModel.liveStatusLiveData.takeIf { !it.hasObservers() }?.observe(this@CommnunityLivePlayerActivity, androidx.lifecycle.Observer {
                                if(it.data != null){
                                    if(it.data!!.status == 1 && url != null){
                                        playLiveVideo(url,false)
                                    }
                                    it.data!!.status?.apply {
                                        if(this == 3){
                                            detail_player.showFinishView()
                                        }
                                    }
                                }else{
                                    detail_player.showFinishView()
                                }

                            })
                        }
                    }



                }


                // Same status check as onAutoComplete, sharing countRepeat and the same LiveData,
                // so an observer added by either callback serves both.
                override fun onPlayError(url: String?, vararg objects: Any?) {
                    super.onPlayError(url, *objects)
                    Log.e("onPlayError","=========")
                    if(livePlaying!!){
                        if(countRepeat!! <= 2){
                            countRepeat = countRepeat!! + 1
                            mViewModel.getLiveStatusData(liveId,{
                                ToastUtils.show(activity,"视频获取失败！请重新进入")
                                onBackPressed()
                            })
                            mViewModel.liveStatusLiveData.takeIf { !it.hasObservers() }?.observe(this@CommnunityLivePlayerActivity, androidx.lifecycle.Observer {
                                if(it.data != null){
                                    if(it.data!!.status == 1 && url != null){
                                        playLiveVideo(url,false)
                                    }
                                    it.data!!.status?.apply {
                                        if(this == 3){
                                            detail_player.showFinishView()
                                        }
                                    }
                                }else{
                                    detail_player.showFinishView()
                                }

                            })
                        }
                    }

                }
            })
            .setLockClickListener { view, lock ->
                orientationUtils?.apply { this.isEnable = !lock }
            }
            .build(detail_player)

        detail_player.startPlayLogic()
    }

    override fun initView() {

        mHander = Handler(Looper.getMainLooper())
        liveCommentAdapter = LiveCommentAdapter()
        mRecyclerGroupComment.adapter = liveCommentAdapter
        // The cast requires the RecyclerView's layout manager from the layout to be a
        // LinearLayoutManager; any other type throws here.
        linearCommentLayoutManager = mRecyclerGroupComment.layoutManager as LinearLayoutManager



    }
    @SuppressLint("RestrictedApi")
    fun addComment(text:String){
        mHander?.apply {
            this.postDelayed({
                liveCommentAdapter.addData(
                    LiveCommentBean.createComment(
                        text,text,text
                    )
                )
                // The index of the item just added, so it is never negative here. Passing
                // Int.MIN_VALUE as offset makes LinearLayoutManager only scroll that item into
                // view instead of pinning it.
                val position: Int = liveCommentAdapter.itemCount - 1
                linearCommentLayoutManager.scrollToPositionWithOffset(
                    position,
                    Int.MIN_VALUE
                )


            },500)
        }


    }


    override fun initListener() {

        liveClose.clickWithTrigger {
            onBackPressed()
        }
        mJbView.clickWithTrigger {
            startActivity(Intent(context,JBBackActivity::class.java))
        }
        // The heart animation plays on every click, but the count grows only when the like
        // response is emitted; the observer is added once, so each emission adds exactly one.
        mLikeView.clickWithTrigger {
            mLikeViewPlay.startBezier()
            mViewModel.getJlpLivePlayerLikeData(liveId)
            mViewModel.dataJLPLivePlayerLikeLiveData.takeIf { !it.hasObservers() }?.observe(this,androidx.lifecycle.Observer{
                liveLikeCount = liveLikeCount!! + 1
                mLikeCount.text = NumberJavaUtils().formatNum(liveLikeCount!!.toLong())
            })



        }
        // Makes the input bar visible and focused, then toggles the keyboard 100 ms later through
        // the decor view, only on API 23 and above.
        tvChatView.clickWithTrigger {
            mShowEditext.visibility = View.VISIBLE
            mShowEditext.requestFocus()
            //强制显示键盘
            window.decorView.postDelayed(Runnable {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    toggleInput()
                }

            }, 100)

        }   //回车键事件
        // The keyboard's send action posts the raw text without the sender prefix that the send
        // button adds; the comment is appended only on success, while the field is cleared either
        // way and true consumes the action.
        etSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEND
                ) {
                    etSearch.clearFocus()
                    var content = etSearch.text.toString()
                    if (content != "" && content.length > 0) {
                        RJGroup.sharedInstance().sendMessage(roomId,content,object : ActionCallBack {
                            override fun onSuccess(data: Any?) {
                                toast("发送成功!")
                                addComment(content)
                            }
                            override fun onError(code: Int, message: String?) {
                            }
                        })
                    }
                    etSearch.setText("")
                    return true
                }
                return false
            }
        })

        // The sender is the stored nickname when logged in, else a guest label with the last five
        // digits of the current millisecond time; a time string ending in 48213 gives timeStr
        // "48213". The room receives and displays "sender:content".
        btnSend.clickWithTrigger {
            etSearch.clearFocus()
            loginBean = Hawk.get(Constant.LOGIN)
            val timeMillis = System.currentTimeMillis().toString()
            var timeStr = timeMillis.substring(
                timeMillis.length - 5,
                timeMillis.length
            )
            var avatar = ""
            var sender = "游客" + timeStr
            loginBean?.apply {
                avatar = this.avatar
                sender = this.nickname
            }
            var content = etSearch.text.toString()
            if (content != "" && content.length > 0) {
                var message = sender + ":" + content
                RJGroup.sharedInstance().sendMessage(roomId,message,object : ActionCallBack {
                    override fun onSuccess(data: Any?) {
                        toast("发送成功!")
                        addComment(message)
                    }

                    override fun onError(code: Int, message: String?) {
                    }
                })

            }
            etSearch.setText("")

        }

        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                    // Send stays disabled for blank input: "  " trims to length 0, while " a "
                    // trims to length 1 and enables it.
                    btnSend.isEnabled = s?.trim()?.length!! > 0
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        // Hiding the keyboard also hides the input bar and drops focus, so the bar is shown only
        // while typing.
        SoftKeyBoardListener.setListener(this, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {
                keyboardIsShown = true
            }
            override fun keyBoardHide(height: Int) {
                etSearch.clearFocus()
                mShowEditext.visibility = View.GONE
                keyboardIsShown = false
            }
        })

        // Taps handled by the video view toggle the overlay the same way controllerTouchListener
        // does for rootView.
        detail_player.apply {
            this.setLiveTouchUpListener(object : LiveGSYVideoPlayer.LiveTouchUpListener {
                override fun onTouch() {
                    if (!showEditextView!!) {
                        if (isShowControllerView()) hideControllerView() else showControllerView()
                    }

                }
            })

        }
        rootView.setOnTouchListener(controllerTouchListener)
        ivGifts.clickWithAnim {
            // VideoViewModel is taken from this activity's ViewModelProvider and handed to the
            // loader, which fills the popup after show() returns it.
            val vm: VideoViewModel = ViewModelProvider(this).get(VideoViewModel::class.java)
            XPopup.Builder(context)
                .asCustom(GiftsPopupExtra(context))
                .show().let { GiftsPopupExtraLoader.load(this, vm, it as GiftsPopupExtra) }
        }


    }
    override fun getLayout(): Int {
        return R.layout.activity_community_liveplayer_details
    }

    // Back first leaves fullscreen; when it really finishes, the player callbacks are cleared
    // first, so onAutoComplete and onPlayError cannot start status checks or replay while the
    // screen closes.
    override fun onBackPressed() {
        if (detail_player.isIfCurrentIsFullscreen()) {
            detail_player.onBackFullscreen()
            return
        }
        detail_player.setVideoAllCallBack(null)
        super.onBackPressed()
    }

    override fun onPause() {
        // The video pauses before super.onPause, and isPause blocks rotation until onResume clears
        // it.
        detail_player.onVideoPause()
        super.onPause()
        isPause = true
    }

    override fun onResume() {
        detail_player.onVideoResume(false)
        super.onResume()
        isPause = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // The delegate is removed before leaving the room, so later room events do not reach this
        // activity's addComment or labels.
        RJGroup.sharedInstance().removeListener(groupDelegate)
        RJGroup.sharedInstance().leaveGroup(roomId,object : ActionCallBack {
            override fun onError(code: Int, message: String?) {
            }
            override fun onSuccess(data: Any?) {

            }
        })
        detail_player.release()
        orientationUtils?.apply { this.releaseListener() }
        countDownTimerUtil?.apply {
            this.onDestroy()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rotation is forwarded only after onPrepared has set isPlay and while the screen is not
        // paused.
        if (isPlay && !isPause) {

            detail_player.onConfigurationChanged(
                this,
                newConfig,
                orientationUtils,
                true,
                true
            )

        }
    }
    // INVISIBLE keeps the layout space. isShowControllerView checks only mShowTopView, so the four
    // views must always change together.
    fun hideControllerView(){
        mShowTopView.setVisibility(View.INVISIBLE)
        mRecyclerGroupComment.setVisibility(View.INVISIBLE)
        mLikeView.setVisibility(View.INVISIBLE)
        mShowBottomBar.setVisibility(View.INVISIBLE)
    }
    fun showControllerView(){
        mShowTopView.setVisibility(View.VISIBLE)
        mRecyclerGroupComment.setVisibility(View.VISIBLE)
        mLikeView.setVisibility(View.VISIBLE)
        mShowBottomBar.setVisibility(View.VISIBLE)
    }
    fun isShowControllerView(): Boolean {
        return mShowTopView.getVisibility() == View.VISIBLE
    }
    // On ACTION_DOWN, when the focused view is an EditText and the touch lies outside it, the
    // keyboard is hidden, but only if it is shown and the API is 23 or above; the event always
    // continues to super.
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {


        if (ev != null && ev.action == MotionEvent.ACTION_DOWN) { //获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
            val v: View? = getCurrentFocus()
            if (
                isShouldHideInput2(v, ev)
            ) {
                if (keyboardIsShown!! && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    hideSoftInput(v?.windowToken)
                }
            }
            showEditextView = mShowEditext.visibility == View.VISIBLE
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * 隐藏键盘
     *
     * @param token
     */
    private fun hideSoftInput(token: IBinder?) {
        // With a null token nothing is hidden.
        if (token != null) {
            val im = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    /**
     * 显示软键盘
     * @param v
     */
    private fun showSoftInput(v: View) {
        val im = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        v.requestFocus()
        im.showSoftInput(v, 0)
    }

    /**
     * 动态显示软键盘
     */
    fun toggleInput() {
        // When the input method is active it toggles with SHOW_IMPLICIT, otherwise with the
        // HIDE_IMPLICIT_ONLY hide flag.
        val inputMethodManager =
            getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        if  (inputMethodManager != null){
            if (inputMethodManager.isActive) {
                inputMethodManager.toggleSoftInput(
                    InputMethodManager.SHOW_IMPLICIT,
                    0
                )
            } else {
                inputMethodManager.toggleSoftInput(
                    0,
                    InputMethodManager.HIDE_IMPLICIT_ONLY
                )
            }
        }

    }


    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时没必要隐藏
     *
     * @param v
     * @param event
     * @return
     */
    private fun isShouldHideInput2(v: View?, event: MotionEvent): Boolean {
        // Compares window coordinates with strict inequalities, so edge pixels count as outside. A
        // field at left 0, top 1800, size 1080x120: a touch at y 1850 returns false and one at y
        // 1700 returns true; null or non-EditText views return false.
        if (v != null && v is EditText) {
            val leftTop = intArrayOf(0, 0)
            v.getLocationInWindow(leftTop)
            val left: Int = leftTop.get(0)
            val top: Int = leftTop.get(1)
            val bottom: Int = top + v.getHeight()
            val right: Int = left + v.getWidth()
            if (event.x > left && event.x < right && event.y > top && event.y < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false
            } else {
                return true
            }
        }
        return false
    }
    companion object {
        /**
         * Packs the arguments under the extra keys that initData reads back.
         */
        fun start(context: Context ,roomId:String,liveUrl:String,preUrl:String,countDownTime:Int,liveStatus:Int,liveId:String,liveLikeCount:Int) {
            val bundle = Bundle()
            bundle.putString("roomId", roomId)
            bundle.putString("liveUrl", liveUrl)
            bundle.putString("preUrl", preUrl)
            bundle.putInt("countDownTime", countDownTime)
            bundle.putInt("liveStatus", liveStatus)
            bundle.putString("liveId", liveId)
            bundle.putInt("liveLikeCount", liveLikeCount)
            val starter = Intent(context, CommnunityLivePlayerActivity::class.java)
            if ((starter as Any) !is Activity)
                starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            starter.putExtras(bundle)
            context.startActivity(starter)
        }
    }
}

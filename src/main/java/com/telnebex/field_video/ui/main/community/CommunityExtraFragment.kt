/*
 * Shows a community home screen made of one featured live-room card and three lists, all filled
 * from a single view-model response. The flow starts in initData, which makes the countdown timer
 * and calls onRefresh. The home-data observer then ends the pull-to-refresh and replaces every
 * list. When the room has a cover, it also stores the room, sets the card's player or waiting
 * state and starts the countdown. Tapping the card asks the view model to join the room. The join
 * observer then opens the player with the stored room or shows a subscribe popup. initView must
 * run before initListener, because the listeners use the lateinit adapters.
 */
package com.telnebex.field_video.ui.main.community

import android.content.Intent
import android.graphics.Color
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.app.base.base.BaseVmFragment
import com.coorchice.library.SuperTextView
import com.lxj.xpopup.XPopup
import com.telnebex.field_video.R
import com.telnebex.field_video.bean.CommunityJlpHomeBean
import com.telnebex.field_video.ui.main.community.adapter.CommunityExtraHotsAdapter
import com.telnebex.field_video.ui.main.community.adapter.CommunityExtraJdsAdapter
import com.telnebex.field_video.ui.main.community.adapter.CommunityExtraYzAdapter
import com.telnebex.field_video.util.CountDownTimerUtil
import com.telnebex.field_video.util.ext.clickWithLoginTrigger
import com.telnebex.field_video.view.pop.AgreeJoinLiveRoomPopup
import com.telnebex.motorsport.util.ext.clickWithTrigger
import com.telnebex.motorsport.util.ext.load
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.xw.repo.XEditText

class CommunityExtraFragment:BaseVmFragment<CommunityViewModel>() {


    /**
     * Each adapter is created in initView and bound to its own RecyclerView: the hot list to
     * mRecyclerHot, the Yz list to mRecyclerYz and the Jd list to mRecyclerJd.
     */
    lateinit var communityHotAdapter: CommunityExtraHotsAdapter
    lateinit var communityYzAdapter: CommunityExtraYzAdapter
    lateinit var communityJdAdapter: CommunityExtraJdsAdapter

    override fun initView() {
        communityHotAdapter = CommunityExtraHotsAdapter()
        communityYzAdapter = CommunityExtraYzAdapter()
        communityJdAdapter = CommunityExtraJdsAdapter()


        requireView().findViewById<RecyclerView>(R.id.mRecyclerYz)?.adapter = communityYzAdapter
        requireView().findViewById<RecyclerView>(R.id.mRecyclerHot)?.adapter = communityHotAdapter
        requireView().findViewById<RecyclerView>(R.id.mRecyclerJd)?.adapter = communityJdAdapter
    }

    /**
     * Created in initData and stopped in onDestroyView; the home-data observer starts it whenever
     * a room with a nonzero countdown arrives.
     */
    var countDownTimerUtil: CountDownTimerUtil?=null

    override fun initData() {
        countDownTimerUtil= CountDownTimerUtil()
        onRefresh()
    }

    override fun initListener() {


        // The observer is tied to the fragment as lifecycle owner, so it delivers each new home
        // response while the fragment is started.
        mViewModel.dataJLPHomeLiveData.observe(this) { item ->
            Log.e("RxHttp---ui:" , "start")
            requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefresh)!!.finishRefresh()

            requireView().findViewById<SuperTextView>(R.id.tvYzMore)!!.visibility =
                if (item.item_more_status) View.VISIBLE else View.GONE
            requireView().findViewById<SuperTextView>(R.id.tvJdMore)!!.visibility =
                if (item.record_more_status) View.VISIBLE else View.GONE

            // The lists are emptied before any data is added, so each response replaces what an
            // earlier load or refresh showed instead of adding to it.
            communityYzAdapter.setNewInstance(null)
            communityHotAdapter.setNewInstance(null)
            communityJdAdapter.setNewInstance(null)

            // A room without list_cover is ignored entirely, and liveRoomData then keeps whatever
            // room an earlier response stored.
            item.find?.let { liveRoom->
                liveRoom.takeIf { it.list_cover !=null }?.let {

                    liveRoomData = liveRoom

                    requireView().findViewById<ImageView>(R.id.mCover)!!
                        .load(liveRoom.list_cover)
                    requireView().findViewById<TextView>(R.id.mLiveTitle)!!.text =
                        liveRoom.title!!
                    requireView().findViewById<TextView>(R.id.mLiveDateTime)!!.text =
                        "观影时间：${liveRoom.format_date!!}"

                    // Status 1 means the video is playing: the player row is shown and the waiting
                    // label is hidden.
                    if (liveRoom.status == 1 ) {
                        requireView().findViewById<LinearLayout>(R.id.mPlayerView)!!.visibility =
                            View.VISIBLE
                        requireView().findViewById<SuperTextView>(R.id.tvWaiting)!!.visibility =
                            View.GONE
                    }

                    // Status 3 means the video has ended: the player row is hidden and the waiting
                    // label shows the ended text on black.
                    if (liveRoom.status == 3 ){
                        requireView().findViewById<LinearLayout>(R.id.mPlayerView)!!.visibility =
                            View.GONE
                        requireView().findViewById<SuperTextView>(R.id.tvWaiting)!!.visibility =
                            View.VISIBLE
                        requireView().findViewById<SuperTextView>(R.id.tvWaiting)!!.text =
                            "影片结束"
                        requireView().findViewById<SuperTextView>(R.id.tvWaiting)!!.setSolid(
                            Color.BLACK
                        )
                    }

                    // Status 2 with seconds still left means the video is upcoming: the waiting
                    // label shows the starting-soon text on the red colour.
                    if (liveRoom.status == 2 && liveRoom.countdown!=0) {
                        requireView().findViewById<LinearLayout>(R.id.mPlayerView)!!.visibility =
                            View.GONE
                        requireView().findViewById<SuperTextView>(R.id.tvWaiting)!!.text =
                            "即将开始"
                        requireView().findViewById<SuperTextView>(R.id.tvWaiting)!!.visibility =
                            View.VISIBLE
                        requireView().findViewById<SuperTextView>(R.id.tvWaiting)!!.setSolid(
                            resources.getColor(
                                R.color.red
                            )
                        )
                    }

                    //直播倒计时
                    if (liveRoom.countdown!=0) {
                        // The countdown arrives in seconds, so 90 becomes 90000 ms, ticked every
                        // 1000 ms. Each tick writes the remaining seconds back into liveRoom,
                        // which is the same object held in liveRoomData. A later join therefore
                        // passes the current remaining time to the player. The countdown starts
                        // for any nonzero value, whatever the status.
                        countDownTimerUtil?.startCountTime(
                            (liveRoom.countdown * 1000).toLong(),
                            1000,
                            object : CountDownTimerUtil.OnTickListener {
                                override fun onTick(
                                    millisUntilFinished: Long,
                                    secondsRemained: Long
                                ) {
                                    liveRoom.countdown = secondsRemained.toInt()
                                }

                            },
                            object : CountDownTimerUtil.OnFinishListener {
                                // On finish the room is marked as playing (status 1, countdown 0),
                                // so a join after this point opens the player in its live state,
                                // and the card switches to the player row.
                                override fun onFinish() {
                                    liveRoom.countdown = 0
                                    liveRoom.status = 1
                                    requireView().findViewById<LinearLayout>(R.id.mPlayerView)?.isVisible =
                                        true
                                    requireView().findViewById<SuperTextView>(R.id.tvWaiting)?.isVisible =
                                        false
                                }
                            })
                    }

                }
            }



            // A null or empty list leaves its adapter empty after the clear above.
            item.hot?.takeIf { it.size > 0 }?.let {hots->
                communityHotAdapter.addData(hots)
            }

            item.items?.takeIf { it.size > 0 }?.let { items->
                communityYzAdapter.addData(items)
            }

            item.record?.takeIf { it.size > 0 }?.let { records->
                communityJdAdapter.addData(records)
            }

        }

        // Any state event from the view model stops the refresh spinner, not only a successful
        // data response.
        mViewModel.mStateLiveData.observe(this) { item ->
            requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefresh)!!.finishRefresh()
        }

        // Pulling down reloads through the same path as initData.
        requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefresh)!!.setOnRefreshListener{
            onRefresh()
        }
        requireView().findViewById<SuperTextView>(R.id.tvYzMore)!!.clickWithTrigger {
            activity?.let{ act->
                val intent = Intent(act, CommunityExtraYzMoreActivity::class.java)
                startActivity(intent)
            }
        }

        // The Jd "more" link opens the same activity as the search box, with an empty keyword
        // instead of a typed one.
        requireView().findViewById<SuperTextView>(R.id.tvJdMore)!!.clickWithTrigger {
            activity?.let { act->
                CommunityExtraHotMoreActivity.start(act,"")
            }
        }

        requireView().findViewById<XEditText>(R.id.etSearch)!!.setOnEditorActionListener(object :
            TextView.OnEditorActionListener {
            // Only the search action is consumed. The field loses focus, a non-empty keyword opens
            // the results, and the field is cleared either way. Returning false lets other editor
            // actions keep their default handling.
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    requireView().findViewById<XEditText>(R.id.etSearch)!!.clearFocus()
                    val keyword = requireView().findViewById<XEditText>(R.id.etSearch)!!.text
                        .toString()
                    if (keyword.isNotEmpty()) {
                        activity?.let { act->
                            CommunityExtraHotMoreActivity.start(act,keyword)
                        }
                    }
                    requireView().findViewById<XEditText>(R.id.etSearch)!!.setText("")
                    return true
                }
                return false;
            }
        })


        // Hot and Jd items open the same detail screen with the item's id, title and cover and an
        // empty final argument.
        communityHotAdapter.setOnItemClickListener { _, _, position ->
            val item = communityHotAdapter.getItem(position)
            activity?.let { act->
                CommunityExtraJDDetailActivity.start(
                    act,
                    item.id.toString(),
                    item.title,
                    item.cover_image,
                    ""
                )
            }

        }
        // Yz items open a list screen keyed by the item id and its info image.
        communityYzAdapter.setOnItemClickListener { _, _, position ->
            val item = communityYzAdapter.getItem(position)
            activity?.let { act->
                CommunityListActivity.start(act,item.id.toString(),item.info_image.toString())
            }

        }
        communityJdAdapter.setOnItemClickListener { _, _, position ->
            val item = communityJdAdapter.getItem(position)
            activity?.let { act->
                CommunityExtraJDDetailActivity.start(
                    act,
                    item.id.toString(),
                    item.title,
                    item.cover_image,
                    ""
                )
            }
        }


        // The "more" row and the cover both join the stored room. If no room with a cover has
        // loaded yet, they show a toast instead.
        requireView().findViewById<LinearLayout>(R.id.mLiveMore)!!.clickWithLoginTrigger {
            liveRoomData?.let{
                mViewModel.joinLiveRoom(it.id)
            }?:let {
                com.aliyun.svideo.common.utils.ToastUtils.show(activity,"没有获取到视频信息!")
            }

        }

        requireView().findViewById<ImageView>(R.id.mCover)!!.clickWithLoginTrigger {

            liveRoomData?.let{
                mViewModel.joinLiveRoom(it.id)
            }?:let {
                com.aliyun.svideo.common.utils.ToastUtils.show(activity,"没有获取到视频信息!")
            }
        }


        // Code 200 opens the player with the fields of the stored room, whose countdown and status
        // the timer may have updated. Any other code shows the server message in a popup, offering
        // a subscription to that room.
        mViewModel.joinLiveRoomData.observe(this){
            if (it.code ==200){
                val roomData = liveRoomData!!
                CommnunityLivePlayerActivity.start(
                    requireActivity(),
                    roomData.room_no,
                    roomData.push_video_url,
                    roomData.notice_video_url,
                    roomData.countdown,
                    roomData.status,
                    roomData.id.toString(),
                    roomData.like_num
                )
            }else{
                val roomData = liveRoomData!!
                showWindow(roomData.id,it.message.toString())
            }

        }

        // The subscribe result's message is shown as a toast, whatever its outcome.
        mViewModel.subscribeLiveData.observe(this){
            com.aliyun.svideo.common.utils.ToastUtils.show(activity,it.message.toString())
        }
    }

    fun onRefresh() {
        mViewModel.getJlpHomeData()
    }

    /**
     * The home data is reloaded each time the fragment resumes, such as on return from a screen
     * opened here. It uses the false argument, unlike the pull-to-refresh call.
     */
    override fun onResume() {
        super.onResume()
        mViewModel.getJlpHomeData(false)
    }

    override fun onDestroyView() {
        // The countdown's finish writes to this view, so it stops with the view; a new view
        // loads the room again and restarts it.
        countDownTimerUtil?.onDestroy()
        super.onDestroyView()
    }

    /**
     * Holds the last room that had a cover. The join clicks and the join observer read it.
     */
    var liveRoomData : CommunityJlpHomeBean.DataBean.FindBean? = null


    /**
     * The popup cannot be closed by touching outside it or by the back key, so only its buttons
     * close it. Confirm subscribes to liveId, and cancel does nothing more.
     */
    fun showWindow(liveId:Int,content:String) {
        val popup = AgreeJoinLiveRoomPopup(activity,content)
        XPopup.Builder(context)
            .dismissOnTouchOutside(false)
            .dismissOnBackPressed(false)
            .asCustom(popup)
            .show()
        popup.setMyClick(object : AgreeJoinLiveRoomPopup.MyClick{
            override fun onConfirm() {
                mViewModel.subscribeLive(liveId)
            }

            override fun onCancel() {
            }

        })
    }

    override fun viewModelClass(): Class<CommunityViewModel> {
        return CommunityViewModel::class.java
    }

    /**
     * The layout must contain every view id looked up here, since most lookups are
     * force-unwrapped.
     */
    override fun getLayout(): Int {
        return R.layout.fragment_communityextra
    }

    fun onLoad() {

    }

}

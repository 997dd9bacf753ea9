/*
 * Shows a paged list of works that can be switched between two categories, removed one at a time
 * and opened in a detail screen. FavoViewModel's dataLiveData feeds pages into the inherited
 * addData. removeLiveData sends back the position of a removed row. sort_order holds the chosen
 * category id and goes with every list request. initSort must build sortPopup before openSort
 * runs, because openSort dereferences it with !!.
 */
package com.telnebex.field_video.ui.main.mine

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback
import com.telnebex.field_video.R
import com.telnebex.field_video.bean.SelectBean
import com.telnebex.field_video.bean.WorksBean
import com.telnebex.field_video.ui.ListActivity
import com.telnebex.field_video.ui.homepage.CommonWorksAdapter
import com.telnebex.field_video.ui.main.community.CommunityXcDetailActivity
import com.telnebex.field_video.ui.main.home.VideoDetailActivity
import com.telnebex.field_video.ui.main.mine.vm.FavoViewModel
import com.telnebex.field_video.util.DrawableUtil
import com.telnebex.field_video.view.pop.SortPopup
import com.telnebex.motorsport.util.ext.click
import kotlinx.android.synthetic.main.activity_favo.*

class FavoActivity : ListActivity<FavoViewModel, WorksBean>() {
    override fun viewModelClass(): Class<FavoViewModel> {
        return FavoViewModel::class.java
    }

    override fun getLayout(): Int {
        return R.layout.activity_favo
    }

    // Starts as "1", which matches the entry preselected in initSort. The value "1" also makes
    // item clicks open VideoDetailActivity.
    var sort_order: String = "1"
    override fun initData() {
        initSort()
    }

    var list: List<WorksBean> = ArrayList()
    override fun bindAdapter(): CommonWorksAdapter {
        return CommonWorksAdapter(ContextCompat.getDrawable(context,R.drawable.ic_delete),enable = true)
    }


    private var sortPopup: SortPopup? = null
    private fun initSort() {
        // Two category entries with ids "1" and "2". Only "1" is marked selected, to match the
        // starting sort_order.
        var list: MutableList<SelectBean> = ArrayList<SelectBean>()
        var bean: SelectBean = SelectBean()
        bean.content = "风俗"
        bean.id = "1"
        bean.select = true
        list.add(bean)
        bean = SelectBean()
        bean.content = "影展"
        bean.id = "2"
        bean.select = false
        list.add(bean)

        sortPopup = SortPopup(context)
        sortPopup?.setData(list)

    }

    // A tap while the popup is showing only dismisses it. Otherwise a new SortPopup is built each
    // time with the old one's entries, and the arrow on tvSelect points up while it shows and down
    // once it is dismissed.
    private fun openSort() {

        if (sortPopup!!.isShow) {
            sortPopup!!.dismiss()
            return
        }
        val list = sortPopup?.data
        sortPopup = SortPopup(context)
        sortPopup?.setData(list)
        XPopup.Builder(context)
            .atView(findViewById(R.id.vLine))
            .autoOpenSoftInput(true)
            .setPopupCallback(object : SimpleCallback() {
                override fun onShow(popupView: BasePopupView?) {
                    DrawableUtil.setRightDrawable(
                        findViewById(R.id.tvSelect),
                        ContextCompat.getDrawable(context, R.drawable.ic_up)
                    )
                }

                override fun onDismiss(popupView: BasePopupView?) {
                    DrawableUtil.setRightDrawable(
                        findViewById(R.id.tvSelect),
                        ContextCompat.getDrawable(context, R.drawable.ic_down)
                    )
                }
            })
            .asCustom(sortPopup)
            .show()
        // The title and the click handler are set on the new popup after show(). Picking an entry
        // writes its text to tvSelect, resets page to 1, stores its id in sort_order and reloads.
        sortPopup?.setTitle("请选择排序")
        if (sortPopup != null) {
            sortPopup!!.setMyClick { id, content ->
                findViewById<TextView>(R.id.tvSelect).text =content
                page = 1
                sort_order =id

                onRefreshData()
            }
        }
    }

    override fun initView() {
        super.initView()
        val mShowRule = findViewById<LinearLayout>(R.id.mShowRule)
        mShowRule.visibility = View.VISIBLE
        easyRecyclerView?.setBackgroundColor(Color.parseColor("#F5F5F5"))
        easyRecyclerView?.showProgress()
        // The first page is requested here directly with page 1 and the starting sort_order.
        mViewModel.getListData(sort_order, 1)

    }

    override fun initListener() {
        adapter.addChildClickViewIds(R.id.ivDelete)
        adapter.setOnItemChildClickListener { adapter, view, position ->
            XPopup.Builder(context).asConfirm(
                "提示", "是否取消收藏？"
            ) {
                // The row's position goes along with the request and returns through
                // removeLiveData, which removes that row.
                mViewModel.favorite_save(this.adapter.data[position].video_id, position)
            }
                .show()
        }
        adapter.setOnItemClickListener { adapter, view, position ->
            var bundle = Bundle()

            bundle.putString("coverImage", this.adapter.data[position].cover_image)
            // When video_id is 0 the item's own id is used instead. For example, video_id 0 with
            // id 42 passes 42.
            if (this.adapter.data[position].video_id != 0)
                bundle.putInt("video_id", this.adapter.data[position].video_id)
            else
                bundle.putInt("video_id", this.adapter.data[position].id)

            // Any other category opens CommunityXcDetailActivity with video_id, title and cover
            // image as strings, and skips the id fallback above.
            if (sort_order == "1") {
                val intent = Intent(context, VideoDetailActivity::class.java)
                // a non-activity context needs a new task to start an activity
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                intent.putExtras(bundle)
                context.startActivity(intent)
            } else {
                CommunityXcDetailActivity.start(
                    context,
                    this.adapter.data[position].video_id.toString(), this.adapter.data[position].title.toString(), this.adapter.data[position].cover_image.toString()
                )
            }
        }
        tvSelect.click { openSort() }
    }

    override fun observe() {
        super.observe()
        mViewModel.dataLiveData.observe(this) {
            addData(it)
        }
        mViewModel.removeLiveData.observe(this) {
            adapter.removeAt(it)
        }
    }

    // Refresh and load more both send the current sort_order with the inherited page value. A sort
    // change sets page to 1 before calling onRefreshData.
    override fun onRefreshData() {
        mViewModel.getListData(sort_order, page)
    }

    override fun onLoadMoreData() {
        mViewModel.getListData(sort_order, page)
    }
}

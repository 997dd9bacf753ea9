/*
 * Shows a paged list of activities that can be filtered by category. initData requests the
 * categories. Their observer builds the category choices and the popup, while initView shows
 * progress and requests the first page. Pages arrive through dataLiveData and are passed to
 * addData. Choosing a category in the popup resets the page and fetches again with the new id, and
 * tapping a row opens that activity's web page.
 */
package com.telnebex.field_video.ui.main.find.act

import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback
import com.telnebex.field_video.Constant
import com.telnebex.field_video.R
import com.telnebex.field_video.bean.ActCategoryBean
import com.telnebex.field_video.bean.ActListBean
import com.telnebex.field_video.bean.SelectBean
import com.telnebex.field_video.ui.ListActivity
import com.telnebex.field_video.ui.WebActivity
import com.telnebex.field_video.ui.main.find.vm.ActViewModel
import com.telnebex.field_video.util.DrawableUtil
import com.telnebex.field_video.view.pop.SortPopup
import com.telnebex.motorsport.util.ext.clickWithTrigger

class ActListActivity : ListActivity<ActViewModel, ActListBean>() {

    /**
     * Starts at "0", the same id the observer gives the leading all entry, so the first request
     * matches the entry marked as selected.
     */
    var category_id = "0"

    /**
     * Stays null until categories have arrived; openSort treats null as "not loaded yet".
     */
    private var sortPopup: SortPopup? = null
    override fun initData() {
        mViewModel.getCategory()
    }

    override fun initView() {
        super.initView()
        // Progress shows before the first fetch; arriving data replaces it.
        easyRecyclerView?.showProgress()
        onRefreshData()
    }

    override fun observe() {
        super.observe()
        mViewModel.actLiveData.observe(this, object : Observer<List<ActCategoryBean>> {
            override fun onChanged(list: List<ActCategoryBean>) {
                // The choices always begin with one all entry that is selected, followed by one
                // unselected entry per category in server order.
                val selectData = arrayListOf<SelectBean>()
                val bean = SelectBean()
                bean.content = "全部"
                bean.id = "0"
                bean.isSelect = true
                selectData.add(bean)
                for (category in list) {
                    val bean = SelectBean()
                    bean.content = category.name
                    // Turns the category id into a string, so id 5 becomes "5", the form getList
                    // takes.
                    bean.id = "" + category.id
                    bean.isSelect = false
                    selectData.add(bean)
                }
                // Each new category result builds a fresh popup, so the selection goes back to the
                // all entry.
                sortPopup = SortPopup(context)
                sortPopup?.setData(selectData)
            }

        })

        mViewModel.dataLiveData.observe(this, object : Observer<List<ActListBean>> {
            override fun onChanged(list: List<ActListBean>) {
                addData(list)
            }
        })
    }

    override fun initListener() {
        findViewById<TextView>(R.id.tvSelect).clickWithTrigger {
            openSort()
        }
        adapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as ActListBean
            // Appends the id as a query parameter: activity_id 12 gives Constant.active +
            // "?activity_id=12".
            WebActivity.start(context, Constant.active + "?activity_id=" + item.activity_id)
        }
    }

    /**
     * 排序
     */
    private fun openSort() {
        // Without categories the tap only asks for them again and returns; a later tap opens the
        // popup once they have arrived.
        if (sortPopup == null) { mViewModel.getCategory(); return }
        if (sortPopup!!.isShow) {
            sortPopup!!.dismiss()
        } else {
            //上次选择的数据
            val date = sortPopup?.data
            // A new popup instance is built on every opening and receives the previous instance's
            // data.
            sortPopup = SortPopup(context)
            sortPopup?.setData(date)

            XPopup.Builder(context)
                    .atView(findViewById(R.id.vLine))
                    .autoOpenSoftInput(true)
                    .setPopupCallback(object : SimpleCallback() {
                        // The arrow points up while the popup is open and back down when it is
                        // dismissed.
                        override fun onShow(popupView: BasePopupView) {
                            DrawableUtil.setRightDrawable(findViewById(R.id.tvSelect),
                                    ContextCompat.getDrawable(context, R.drawable.ic_up))
                        }

                        override fun onDismiss(popupView: BasePopupView) {
                            DrawableUtil.setRightDrawable(findViewById(R.id.tvSelect),
                                    ContextCompat.getDrawable(context, R.drawable.ic_down))
                        }
                    })
                    .asCustom(sortPopup)
                    .show()
            sortPopup?.setTitle("请选择分类")
            // Title and click handler are set on the new instance each time it opens, because the
            // previous instance is discarded.
            sortPopup?.setMyClick { id, name ->
                val view = findViewById<TextView>(R.id.tvSelect)
                view.text = name
                category_id = id

                // A new category restarts paging at page 1, so results from the old filter are not
                // continued.
                page = 1
                easyRecyclerView?.showProgress()
                mViewModel.getList(page, category_id)
            }
        }
    }

    override fun bindAdapter(): ActListAdapter {
        return ActListAdapter()
    }

    override fun onRefreshData() {
        // Refresh and load-more send the same request, so both rely on page having been set before
        // the call.
        mViewModel.getList(page, category_id)
    }

    override fun onLoadMoreData() {
        mViewModel.getList(page, category_id)
    }

    override fun viewModelClass(): Class<ActViewModel> {
        return ActViewModel::class.java
    }

    override fun getLayout(): Int {
        return R.layout.activity_act
    }
}

/*
 * Shows a paged list of works, either as a search or as a listing filtered by province and sort
 * order. Launch extras set tag_id, title and isSearch, initData requests address data and defers
 * popup setup, and initView loads the first page. The sort and area popups each write one filter
 * field, reset page to 1 and reload through getData, and observe() passes every returned page to
 * addData. Address data is parsed with a leading "全国" entry, its names are shortened, and the area
 * popup opens on its own if the user tapped before the data arrived.
 */
package com.telnebex.field_video.ui.main.find

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.gson.Gson
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback
import com.telnebex.field_video.R
import com.telnebex.field_video.bean.JsonAddressBean
import com.telnebex.field_video.bean.OrganListBean
import com.telnebex.field_video.bean.SelectBean
import com.telnebex.field_video.bean.WorksBean
import com.telnebex.field_video.ui.ListActivity
import com.telnebex.field_video.ui.homepage.CommonWorksAdapter
import com.telnebex.field_video.ui.homepage.WorkViewModel
import com.telnebex.field_video.ui.main.find.vm.OrganViewModel
import com.telnebex.field_video.util.DrawableUtil
import com.telnebex.field_video.view.pop.AreaPopup
import com.telnebex.field_video.view.pop.OrganPopup
import com.telnebex.field_video.view.pop.SortPopup
import com.telnebex.motorsport.util.ext.click
import kotlinx.android.synthetic.main.activity_list.*

import org.json.JSONArray

class VideoListActivity : ListActivity<WorkViewModel, WorksBean>() {

    /**
     * Read from the launch extras; in search mode a value of 0 makes the title the search keyword.
     */
    var tag_id = 0
    /**
     * Chooses whether getData calls searchList or getVideoList.
     */
    var isSearch = false

    private var sortPopup: SortPopup? = null
    private var areaPopup: AreaPopup? = null
    private var organPopup: OrganPopup? = null

    private var organViewModel: OrganViewModel? = null

    var organList: List<OrganListBean> = arrayListOf()
    /**
     * Shown in the title bar, and used as the search keyword when searching with tag_id 0.
     */
    var title = ""

    /**
     * 当前所选的排序类型
     */
    var sort_order = 0

    /**
     * 所选择的行业id
     */
    var industry_id = -1

    override fun viewModelClass(): Class<WorkViewModel> = WorkViewModel::class.java

    override fun bindAdapter(): CommonWorksAdapter = CommonWorksAdapter(null)

    override fun getLayout(): Int = R.layout.activity_list

    override fun initData() {
        // Assigned before the address request below and before observe() uses addressLiveData.
        organViewModel = ViewModelProviders.of(this)[OrganViewModel::class.java]

        // Absent extras leave the defaults 0, "" and false.
        intent.extras?.run {
            tag_id = getInt("tag_id")
            title = getString("title", "")
            isSearch = getBoolean("isSearch")
        }

        organViewModel?.getAddressData()

        // The posted task runs after the current setup finishes, and both popups exist only after
        // it has run.
        Handler().post {
            initSort()
        }
    }

    override fun initView() {
        super.initView()
        titleBar?.setTitleText(title)
        easyRecyclerView?.run {
            setBackgroundColor(ContextCompat.getColor(context, R.color.white))
            showProgress()
        }
        // Loads the first page while the progress view shown just above is visible.
        onRefreshData()
    }

    override fun initListener() {
        tvSelect.click {
            openSort()
        }

        tvArea.click {
            // A tap before the addresses arrive requests them again and sets autoOpen, so
            // initJsonData shows the popup once the data lands.
            if (options1Items.isEmpty()) {
                autoOpen = true
                organViewModel?.getAddressData()
            } else {
                showSelectAddress()
            }
        }

    }

    override fun onRefreshData() {
        getData()
    }

    override fun onLoadMoreData() {
        getData()
    }

    /**
     * Refresh and load-more both come here, so the inherited page counter alone decides which page
     * is fetched; the filter callbacks reset it to 1.
     */
    private fun getData() {
        if (isSearch) {
            // With tag_id 0 and title "abc", the keyword is "abc"; with tag_id 5, the keyword is
            // "" and the tag alone filters.
            val keyword=if (tag_id==0) title else ""
         mViewModel.searchList(page, keyword, tag_id)
        } else {
            // Every page carries the chosen province and sort; both start at 0 (the "全国" entry and
            // the "排序" default).
            mViewModel.getVideoList(tag_id, page, province_id, sort_order)
        }
    }

    override fun observe() {
        super.observe()
        mViewModel.dataLiveData.observe(this, Observer { data ->
            addData(data)
        })
        organViewModel?.addressLiveData?.observe(this) {
            // The !! throws if the LiveData emits null.
            initJsonData(it!!)
        }
    }

    // 排序
    private fun initSort() {
        // Ids "0", "1" and "2" become sort_order through toInt in openSort's click handler; "排序"
        // starts selected, which matches sort_order's default of 0.
        val data: MutableList<SelectBean> = ArrayList<SelectBean>()
        val bean = SelectBean()
        bean.content = "排序"
        bean.id = "0"
        bean.isSelect = true
        data.add(bean)

        val bean1 = SelectBean()
        bean1.content = "最热"
        bean1.id = "1"
        bean1.isSelect = false
        data.add(bean1)

        val bean2 = SelectBean()
        bean2.content = "最新"
        bean2.id = "2"
        bean2.isSelect = false
        data.add(bean2)


        sortPopup = SortPopup(context)
        sortPopup!!.setData(data)

        // Created empty so that showSelectAddress has a previous popup to read from on its first
        // call.
        areaPopup = AreaPopup(context)

    }

    private fun openSort() {
        //如果pop已经在显示了  就dismiss
        if (sortPopup!!.isShow) {
            sortPopup!!.dismiss()
            return
        }
        //将以前选择的状态存起来，以便下次打开时重新设置
        val list = sortPopup!!.data
        // XPopup is handed a new instance each time, and only the list moves across.
        sortPopup = SortPopup(context)
        sortPopup!!.setData(list)


        XPopup.Builder(context)
            .atView(vLine)
            .autoOpenSoftInput(true)
            .setPopupCallback(object : SimpleCallback() {
                override fun onShow(popupView: BasePopupView) {
                    DrawableUtil.setRightDrawable(
                        tvSelect,
                        ContextCompat.getDrawable(context, R.drawable.ic_up)
                    )

                }

                override fun onDismiss(popupView: BasePopupView) {
                    DrawableUtil.setRightDrawable(
                        tvSelect,
                        ContextCompat.getDrawable(context, R.drawable.ic_down)
                    )

                }
            })
            .asCustom(sortPopup)
            .show()
        sortPopup!!.setTitle("请选择排序")
        // The handler is set after show(); choosing "最新" gives id "2", so sort_order becomes 2,
        // page returns to 1 and the list reloads.
        sortPopup!!.setMyClick { id, content ->
            tvSelect.text = content
            page = 1
            sort_order = id.toInt()
            getData()
        }
    }

    private var options1Items: MutableList<JsonAddressBean> = ArrayList()
    var province_id = 0

    // 地址数据到达后是否自动弹出地区选择
    var autoOpen = false
    /**
     * Replaces options1Items with the freshly parsed list, then shortens names in place, for
     * example "广东省" to "广东" and "新疆维吾尔自治区" to "新疆". The autonomous-region names contain no "省", so
     * they still reach their exact matches.
     */
    private fun initJsonData(result: String) {//Gson 解析
        val jsonBean = parseData(result)
        options1Items = jsonBean
        options1Items.forEach {
            var name = it.name
            if (name.contains("省")) {
                name = name.replace("省", "")
            }
            if ("内蒙古自治区" == name) {
                name = "内蒙古"
            }
            if ("广西壮族自治区" == name) {
                name = "广西"
            }
            if ("西藏自治区" == name) {
                name = "西藏"
            }
            if ("宁夏回族自治区" == name) {
                name = "宁夏"
            }
            if ("新疆维吾尔自治区" == name) {
                name = "新疆"
            }
            it.name = name
        }
        if (autoOpen) {
            // Cleared before showing, so a later address emission does not open the popup again.
            autoOpen = false
            showSelectAddress()
        }
    }

    private fun showSelectAddress() {
        //如果pop已经在显示了  就dismiss
        if (areaPopup != null && areaPopup!!.isShow) {
            areaPopup!!.dismiss()
            return
        }
        // A non-empty list on the previous popup replaces options1Items and carries its selection
        // marks into the new popup; otherwise the parsed addresses are used.
        if (areaPopup!!.list!!.isNotEmpty()) {
            options1Items = areaPopup!!.list as MutableList<JsonAddressBean>
        }
        areaPopup = AreaPopup(context)
        areaPopup!!.list = options1Items


        XPopup.Builder(context)
            .atView(vLine)
            .autoOpenSoftInput(true)
            .setPopupCallback(object : SimpleCallback() {
                override fun onShow(popupView: BasePopupView) {
                    DrawableUtil.setRightDrawable(
                        tvArea,
                        ContextCompat.getDrawable(context, R.drawable.ic_up)
                    )

                }

                override fun onDismiss(popupView: BasePopupView) {
                    DrawableUtil.setRightDrawable(
                        tvArea,
                        ContextCompat.getDrawable(context, R.drawable.ic_down)
                    )

                }
            })
            .asCustom(areaPopup)
            .show()
        areaPopup!!.setMyClick { id, content ->
            tvArea.text = content
            // Takes the chosen entry's id, so picking "全国" sets it to 0.
            province_id = id.toInt()
            page = 1
            getData()
        }
    }

    /**
     * The result always starts with a synthetic "全国" entry with id "0", selected, and each array
     * element is then mapped through Gson. If the string is not a JSON array, the exception comes
     * before "全国" is added and an empty list is returned. A failure on a later element keeps "全国"
     * and the elements already added.
     */
    fun parseData(result: String?): ArrayList<JsonAddressBean> {//Gson 解析
        val detail = ArrayList<JsonAddressBean>()
        try {
            val data = JSONArray(result)
            val gson = Gson()
            val bean = JsonAddressBean()
            bean.id = "0"
            bean.name = "全国"
            bean.isSelect = true
            detail.add(bean)
            for (i in 0 until data.length()) {
                val entity = gson.fromJson(
                    data.optJSONObject(i).toString(),
                    JsonAddressBean::class.java
                )
                detail.add(entity)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return detail
    }

    companion object {
        /**
         * The bundle keys must match the ones initData reads. FLAG_ACTIVITY_NEW_TASK is added for
         * a non-Activity context, because starting an activity from such a context requires a new
         * task.
         */
        fun start(context: Context, tag_id: Int, title: String, isSearch: Boolean) {
            val bundle = Bundle().apply {
                putInt("tag_id", tag_id)
                putString("title", title)
                putBoolean("isSearch", isSearch)
            }
            val intent = Intent(context, VideoListActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }
}

/*
 * Shows a paged list of organisations that can be filtered by province, industry and sort order,
 * each chosen from its own drop-down popup anchored at vLine. initData asks the view model for
 * province JSON, the industry list and the first page. The replies arrive through LiveData
 * observers, which parse the provinces, build the industry popup and append list pages. Each popup
 * selection stores its id in one of the three filter fields, resets page to 1 and reloads, and
 * refresh and load-more send the same three fields. The follow state of a row changes in place,
 * either from the view model's position reply or from a bus event.
 */
package com.telnebex.field_video.ui.main.find.organ

import android.os.Handler

import androidx.core.content.ContextCompat

import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback
import com.telnebex.field_video.Constant
import com.telnebex.field_video.R
import com.telnebex.field_video.bean.JsonAddressBean
import com.telnebex.field_video.bean.OrganBean
import com.telnebex.field_video.bean.OrganListBean
import com.telnebex.field_video.bean.SelectBean
import com.telnebex.field_video.ui.ListActivity
import com.telnebex.field_video.ui.homepage.HomePageActivity
import com.telnebex.field_video.ui.main.find.organ.adapter.OrganAdapter
import com.telnebex.field_video.ui.main.find.vm.OrganViewModel
import com.telnebex.field_video.util.DrawableUtil
import com.telnebex.field_video.view.pop.AreaPopup
import com.telnebex.field_video.view.pop.OrganPopup
import com.telnebex.field_video.view.pop.SortPopup
import com.telnebex.motorsport.util.ext.click
import kotlinx.android.synthetic.main.activity_organ.*

import org.json.JSONArray

class OrganActivity : ListActivity<OrganViewModel, OrganBean>() {

    /**
     * Set when the area filter is tapped before any province data exists, so that initJsonData
     * opens the popup once the data arrives, then cleared there.
     */
    var autoOpen = false
    var organList: MutableList<OrganListBean> = mutableListOf()
    /**
     * These three fields are the current filters sent with every reload. Each popup click
     * overwrites one of them with the parsed id of the chosen entry.
     */
    var sort_order = -1
    var province_id = 0
    var industry_id = -1
    override fun viewModelClass(): Class<OrganViewModel> = OrganViewModel::class.java

    override fun getLayout(): Int = R.layout.activity_organ

    override fun bindAdapter(): OrganAdapter = OrganAdapter()

    override fun initData() {
        mViewModel.getAddressData()
        mViewModel.getOrganListData()
        // Posted to the main looper, so the sort and area popups are built after initData returns
        // rather than inside it. Until that runs, sortPopup and areaPopup are still null.
        Handler().post { initSort() }
        // The first page is requested without the filter arguments, unlike the refresh and
        // load-more paths below.
        mViewModel.getOrgan(false, page)

    }

    override fun onRefreshData() {
        // page is inherited from ListActivity; only the filter fields come from this class.
        mViewModel.getOrgan(false, page, province_id, sort_order, industry_id)
    }

    override fun onLoadMoreData() {
        mViewModel.getOrgan(false, page, province_id, sort_order, industry_id)
    }

    override fun initView() {
        super.initView()
        easyRecyclerView?.showProgress()
        easyRecyclerView?.setBackgroundColor(ContextCompat.getColor(context, R.color.white))

    }

    override fun initListener() {
        tvSelect.click {
            openSort()
        }
        tvArea.click {
            // options1Items stays empty until the first address response is parsed. Tapping before
            // then only re-requests the data and defers opening the popup through autoOpen.
            if (options1Items.isEmpty()) {
                autoOpen = true
                mViewModel.getAddressData()

            } else {
                showSelectAddress()
            }
        }
        tvOrgan.click {
            showSelectOrganList()
        }
        adapter.setOnItemClickListener { adapter, view, position ->
            val bean = (adapter.getItem(position) as OrganBean).customer
            val id = bean.id
            // Passes the row position on, which the BUS_GZ observer later uses to update that row.
            HomePageActivity.start(context, false, id, position)
        }
        adapter.addChildClickViewIds(R.id.tvAttention)
        adapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                // The view model reports back the position alone through concernLiveData, which
                // flips the row's follow flag.
                R.id.tvAttention -> mViewModel.concern_save(
                    (adapter.getItem(
                        position
                    ) as OrganBean).customer.id, position
                )

            }
        }
    }

    override fun observe() {
        super.observe()
        mViewModel.addressLiveData.observe(this, {
            initJsonData(it)
        })
        mViewModel.organLiveData.observe(this, {
            // Copies the response and prepends a selected entry with id "0", so choosing it sets
            // industry_id to 0. The popup is rebuilt from scratch each time the list arrives.
            organList = it.toMutableList()
            val bean = OrganListBean()
            bean.id = "0"
            bean.name = "全部行业"
            bean.isSelect = true
            organList.add(0, bean)
            organPopup = OrganPopup(context)
            organPopup?.setData(organList)

        })
        mViewModel.dataLiveData.observe(this, {
            // Leaves the progress view only on the first delivered page; later pages just append.
            if (easyRecyclerView?.isShowProgress!!) {
                easyRecyclerView?.showRecycler()
            }
            addData(it)
        })
        mViewModel.concernLiveData.observe(this, {
            // Toggles between 0 and 1; any value other than 0 becomes 0. For example, is_follow 1
            // at position 3 becomes 0, and row 3 is redrawn.
            if (adapter.getItem(it).is_follow == 0) {
                adapter.getItem(it).is_follow = 1
            } else {
                adapter.getItem(it).is_follow = 0
            }
            adapter.notifyItemChanged(it)
        })
        // Applies a follow state pushed from elsewhere directly to the given position. This
        // assumes that position still indexes the same row.
        LiveEventBus.get(Constant.BUS_GZ, ChangeGzBean::class.java).observe(this, {
            adapter.getItem(it.position).is_follow = it.is_follow
            adapter.notifyItemChanged(it.position)
        })
    }

    private var sortPopup: SortPopup? = null
    /**
     * Builds three sort options with ids 0, 1 and 2, with the first preselected. Choosing "2"
     * therefore sets sort_order to 2. It also creates the first AreaPopup, which showSelectAddress
     * reads its previous list from.
     */
    private fun initSort() {
        val arrayList = mutableListOf<SelectBean>()
        val bean = SelectBean()
        bean.content = "排序"
        bean.id = "0"
        bean.isSelect = true
        arrayList.add(bean)
        val bean2 = SelectBean()
        bean2.content = "最热"
        bean2.id = "1"
        bean2.isSelect = false
        arrayList.add(bean2)
        val bean3 = SelectBean()
        bean3.content = "最新"
        bean3.id = "2"
        bean3.isSelect = false
        arrayList.add(bean3)
        sortPopup = SortPopup(context)
        sortPopup?.setData(arrayList)
        areaPopup = AreaPopup(context)
    }

    /**
     * 打开排序弹窗
     */
    private fun openSort() {
        // The button acts as a toggle: a second tap while the popup is showing only closes it.
        if (sortPopup!!.isShow) {
            sortPopup!!.dismiss()
            return
        }
        // A new popup instance is built on every opening. The old instance's data is carried over
        // so that the previously chosen item stays marked.
        val date = sortPopup?.getData()
        sortPopup = SortPopup(context)
        sortPopup?.setData(date)
        //弹窗
        val popup = XPopup.Builder(context)
            .atView(vLine)
            .autoOpenSoftInput(true)
            .setPopupCallback(object : SimpleCallback() {
                // The arrow on tvSelect points up while the popup is open and down again on
                // dismiss.
                override fun onShow(popupView: BasePopupView?) {
                    DrawableUtil.setRightDrawable(
                        tvSelect,
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_up
                        )
                    )
                }

                override fun onDismiss(popupView: BasePopupView?) {
                    DrawableUtil.setRightDrawable(
                        tvSelect,
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_down
                        )
                    )

                }
            })
            .asCustom(sortPopup)
        popup.show()
        sortPopup?.setTitle("请选择排序")
        sortPopup?.setMyClick(object : SortPopup.MyClick {
            override fun onItemClick(id: String, content: String) {
                tvSelect.text = content
                // Any new sort choice restarts from page 1, so results for the old sort are not
                // mixed with the new ones.
                page = 1
                sort_order = id.toInt()
                mViewModel.getOrgan(
                    true,
                    page, province_id,
                    sort_order, industry_id
                )
            }
        })
    }

    /**
     * The first element is always the nationwide entry added by parseData.
     */
    private var options1Items: MutableList<JsonAddressBean> = mutableListOf() //省份地址
    private var areaPopup: AreaPopup? = null
    //解析返回数据的json
    private fun initJsonData(it: String?) {
        // Shortens each province name for display. The province character is removed first, and
        // then five full region names are swapped for their short forms. A name that matches none
        // of these is kept as it is.
        options1Items = parseData(it!!)
        options1Items.forEach {
            var name = it.name
            if (name!!.contains("省")) {
                name = name.replace("省", "")
            }
            if (name == "内蒙古自治区") {
                name = "内蒙古"
            }
            if (name == "广西壮族自治区") {
                name = "广西"
            }
            if (name == "西藏自治区") {
                name = "西藏"
            }
            if (name == "宁夏回族自治区") {
                name = "宁夏"
            }
            if (name == "新疆维吾尔自治区") {
                name = "新疆"
            }
            it.name = name
        }
        // Opens the popup only for the tap that found no data, and only once.
        if (autoOpen) {
            autoOpen = false
            showSelectAddress()
        }
    }

    /**
     * 地址选择
     */
    private fun showSelectAddress() {
        if (null != areaPopup) {


            // Toggle: tapping while it is open just closes it.
            if (areaPopup!!.isShow) {
                areaPopup?.dismiss()
                return
            }
        }

        val list = areaPopup?.getList()
        // Prefers the previous popup's list, which holds the last selection state, over the parsed
        // list. options1Items is replaced with it so later openings keep that state.
        if (list?.size!! > 0) {
            options1Items = areaPopup?.getList()!!
        }
        areaPopup = AreaPopup(context)
        areaPopup?.setList(options1Items)
        //弹窗
        val popup = XPopup.Builder(context)
            .atView(vLine)
            .autoOpenSoftInput(true)
            .setPopupCallback(object : SimpleCallback() {
                override fun onShow(popupView: BasePopupView?) {
                    DrawableUtil.setRightDrawable(
                        tvArea,
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_up
                        )
                    )
                }

                override fun onDismiss(popupView: BasePopupView?) {
                    DrawableUtil.setRightDrawable(
                        tvArea,
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_down
                        )
                    )

                }
            })
            .asCustom(areaPopup)
        popup.show()
        areaPopup?.setMyClick(object : AreaPopup.MyClick {
            override fun onItemClick(id: String, content: String) {
                tvArea.text = content
                // The nationwide entry has id "0", so choosing it sets province_id back to its
                // initial value of 0.
                province_id = id.toInt()
                page = 1
                mViewModel.getOrgan(
                    true,
                    page, province_id,
                    sort_order, industry_id
                )
            }
        })
    }

    //Gson 解析
    fun parseData(result: String): ArrayList<JsonAddressBean> {
        // The list starts with a preselected nationwide entry with id "0", and the server entries
        // follow it in array order.
        val list: ArrayList<JsonAddressBean> = ArrayList<JsonAddressBean>()
        try {
            val data = JSONArray(result)
            val gson = Gson()
            val allBean = JsonAddressBean()
            allBean.id = "0"
            allBean.name = "全国"
            allBean.isSelect = true
            list.add(allBean)
            for (i in 0 until data.length()) {
                // Each array element is turned back into a JSON string and mapped onto
                // JsonAddressBean by Gson field names.
                val entity = gson.fromJson(
                    data.optJSONObject(i).toString(),
                    JsonAddressBean::class.java
                )
                list.add(entity)
            }
        } catch (e: Exception) {
            // A parse failure is only logged. The entries added so far are returned, so the list
            // always holds at least the nationwide entry.
            e.printStackTrace()
        }
        return list
    }
    /**
     * 行业选择
     */
    private var organPopup: OrganPopup? = null

    private fun showSelectOrganList() {
        // The popup exists only after organLiveData has delivered. Until then a tap only
        // re-requests the industry list, and the user has to tap again to open it.
        if (organPopup == null) { mViewModel.getOrganListData(); return }
        if (organPopup!!.isShow) {
            organPopup?.dismiss()
            return
        }
        // As with sorting, the old popup's data, including its selection flags, is moved into a
        // fresh instance before it is shown.
        val list = organPopup?.getData()
        organPopup = OrganPopup(context)
        organPopup?.setData(list)
        //弹窗
        val popup = XPopup.Builder(context)
            .atView(vLine)
            .autoOpenSoftInput(true)
            .setPopupCallback(object : SimpleCallback() {
                override fun onShow(popupView: BasePopupView?) {
                    DrawableUtil.setRightDrawable(
                        tvOrgan,
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_up
                        )
                    )
                }

                override fun onDismiss(popupView: BasePopupView?) {
                    DrawableUtil.setRightDrawable(
                        tvOrgan,
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_down
                        )
                    )

                }
            })
            .asCustom(organPopup)
        popup.show()
        organPopup?.setMyClick(object : OrganPopup.MyClick {
            override fun onItemClick(id: String, content: String) {
                tvOrgan.text = content
                page = 1
                // Choosing the prepended entry with id "0" sends industry_id 0, not the initial
                // -1.
                industry_id = id.toInt()
                mViewModel.getOrgan(
                    true,
                    page, province_id,
                    sort_order, industry_id
                )
            }
        })
    }

}

/*
 * Shows a paged list of authors filtered by sort order, province and industry, and lets the user
 * follow or unfollow each entry. initData requests the province JSON and the first page, and
 * defers creating the sort and area popups to a later main-thread message. Results come back
 * through the view model's LiveData: province JSON is parsed into options1Items, author pages are
 * appended to the adapter, and follow toggles flip the item at the reported position. Each filter
 * popup writes one of province_id, sort_order or industry_id, resets page to 1 and refetches, so
 * every request carries all three current filters.
 */
package com.telnebex.field_video.ui.main.find.authors

import android.os.Handler
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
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
import com.telnebex.field_video.ui.main.find.organ.ChangeGzBean
import com.telnebex.field_video.ui.main.find.organ.adapter.AuthorsAdapter
import com.telnebex.field_video.ui.main.find.vm.AuthorsViewModel
import com.telnebex.field_video.util.DrawableUtil
import com.telnebex.field_video.view.pop.AreaPopup
import com.telnebex.field_video.view.pop.OrganPopup
import com.telnebex.field_video.view.pop.SortPopup
import com.telnebex.motorsport.util.ext.click
import kotlinx.android.synthetic.main.activity_authors.*

import org.json.JSONArray

class AuthorsActivity : ListActivity<AuthorsViewModel, OrganBean>() {
    /**
     * Set when the area button is tapped before province data exists, so initJsonData opens the
     * popup once the data arrives; it is cleared there so later reloads don't reopen it.
     */
    var autoOpen = false
    /**
     * 0 matches the id of the leading entry that parseData inserts, so the default request uses
     * the same value as picking that entry.
     */
    var province_id = 0
    private var sortPopup: SortPopup? = null
    private var areaPopup: AreaPopup? = null
    private var organPopup: OrganPopup? = null
    var organList: List<OrganListBean> = ArrayList()
    var industry_id: Int = -1
    /**
     * Parsed province entries for the area popup; empty until addressLiveData delivers, or if
     * parsing fails.
     */
    private var options1Items: List<JsonAddressBean> = ArrayList()
    override fun viewModelClass(): Class<AuthorsViewModel> {
        return AuthorsViewModel::class.java
    }

    /**
     * The first getAuthors call uses the defaults province 0, sort -1 and industry -1, while the
     * address request runs in parallel.
     */
    override fun initData() {
        mViewModel.getAddressData()
        // Posting queues initSort behind the current main-thread work, so sortPopup and areaPopup
        // stay null until that message runs.
        Handler().post {
            initSort()
        }
        mViewModel.getAuthors(false, page, province_id, sort_order, industry_id)
    }

    override fun onRefreshData() {
        mViewModel.getAuthors(false, page, province_id, sort_order, industry_id)
    }

    override fun onLoadMoreData() {
        mViewModel.getAuthors(false, page, province_id, sort_order, industry_id)
    }

    override fun observe() {
        super.observe()
        mViewModel.addressLiveData.observe(this,
            {
                initJsonData(it)
            })
        // The first page replaces the progress view with the list; later pages only append through
        // addData.
        mViewModel.dataLiveData.observe(
            this,
            { data ->
                if (easyRecyclerView?.isShowProgress()!!) {
                    easyRecyclerView?.showRecycler()
                }
                addData(data)
            })
        // The event carries an adapter position, and the follow flag is flipped locally rather
        // than reloaded: 0 becomes 1, and any other value, such as 1 or 2, becomes 0.
        mViewModel.concernLiveData.observe(this,
            {
                if (adapter.getItem(it).is_follow == 0) {
                    adapter.getItem(it).is_follow = 1
                } else {
                    adapter.getItem(it).is_follow = 0
                }
                adapter.notifyItemChanged(it)
            })
        // Unlike the toggle above, this copies the follow state from the event onto the item at
        // the event's position.
        LiveEventBus.get(Constant.BUS_GZ, ChangeGzBean::class.java).observe(this,
            {
                adapter.getItem(it.position).is_follow = it.is_follow
                adapter.notifyItemChanged(it.position)
            })
    }

    override fun getLayout(): Int {
        return R.layout.activity_authors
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
        // With no province data yet, the tap triggers a new fetch and the popup opens later from
        // initJsonData; otherwise it opens at once.
        tvArea.click {
            if (options1Items.isEmpty()) {
                autoOpen = true
                mViewModel.getAddressData()
            } else {
                showSelectAddress()
            }
        }
        adapter.setOnItemClickListener { _, _, position ->
            val info = adapter.getItem(position)
            // The list position is passed along with the customer id.
            HomePageActivity.start(context, false, info.customer.id, position)
        }
        // Child clicks fire only for ids registered here, so tvAttention must be added before the
        // listener below can see it.
        adapter.addChildClickViewIds(R.id.tvAttention)
        adapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.tvAttention) {
                mViewModel.concern_save(
                    adapter.getItem(position).customer.id, position
                )
            }
        }
    }

    /**
     * -1 is the initial request value; picking an entry replaces it with that entry's id, 0, 1 or
     * 2, so it never returns to -1.
     */
    var sort_order = -1
    /**
     * Builds three sort entries with ids "0" to "2", the first pre-selected, and creates the area
     * popup with no list yet.
     */
    private fun initSort() {
        val sortBeans = ArrayList<SelectBean>()
        val selectBean = SelectBean()
        selectBean.content = "排序"
        selectBean.id = "0"
        selectBean.isSelect = true
        sortBeans.add(selectBean)
        val selectBean2 = SelectBean()
        selectBean2.content = "最热"
        selectBean2.id = "1"
        selectBean2.isSelect = false
        sortBeans.add(selectBean2)
        val selectBean3 = SelectBean()
        selectBean3.content = "最新"
        selectBean3.id = "2"
        selectBean3.isSelect = false
        sortBeans.add(selectBean3)

        sortPopup = SortPopup(context)
        sortPopup?.setData(sortBeans)


        areaPopup = AreaPopup(context)
    }

    /**
     * A second tap while the popup shows only closes it; otherwise the popup is rebuilt from the
     * previous instance's data, so the selection state is kept for the next showing.
     */
    private fun openSort() {

        if (sortPopup!!.isShow) {
            sortPopup!!.dismiss()
            return
        }

        val list = sortPopup?.getData()
        sortPopup = SortPopup(context)
        sortPopup?.setData(list)


        // The callback flips tvSelect's right arrow to up while the popup shows and back to down
        // on dismiss.
        XPopup.Builder(context)
            .atView(vLine)
            .autoOpenSoftInput(true)
            .setPopupCallback(object : SimpleCallback() {
                override fun onShow(popupView: BasePopupView) {
                    DrawableUtil.setRightDrawable(
                        tvSelect,
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_up
                        )
                    )
                }

                override fun onDismiss(popupView: BasePopupView) {
                    DrawableUtil.setRightDrawable(
                        tvSelect,
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_down
                        )
                    )
                }
            }).asCustom(sortPopup)
        sortPopup!!.show()
        sortPopup?.setTitle("请选择排序")

        // The click handler is set on the new instance after show, because every opening creates a
        // fresh popup. Picking the entry with id "1" sets sort_order to 1 and page to 1, then
        // refetches.
        sortPopup?.setMyClick(object : SortPopup.MyClick {
            override fun onItemClick(id: String, name: String) {
                tvSelect.text = name
                page = 1
                sort_order = id.toInt()
                mViewModel.getAuthors(true, page, province_id, sort_order, industry_id)

            }
        })
    }

    /**
     * Shortens province names in place: the province suffix character is removed and five
     * autonomous-region names are replaced with short forms, so the popup shows the short labels.
     */
    private fun initJsonData(jsonData: String) { //解析数据
        options1Items = parseData(jsonData) //用Gson 转成实体
        for (i in options1Items) {
            var name: String = i.getName()
            if (name.contains("省")) {
                name = name.replace("省", "");
            }
            if (name == "内蒙古自治区") {
                name = "内蒙古";
            }
            if (name == "广西壮族自治区") {
                name = "广西";
            }
            if (name == "西藏自治区") {
                name = "西藏";
            }
            if (name == "宁夏回族自治区") {
                name = "宁夏";
            }
            if (name == "新疆维吾尔自治区") {
                name = "新疆";
            }
            i.setName(name)
        }

        if (autoOpen) {
            autoOpen = false
            showSelectAddress()
        }


    }

    /**
     * Reuses the old popup's list when it has entries, so the selection made there carries into
     * the new instance; otherwise it falls back to options1Items.
     */
    private fun showSelectAddress() {
        if (areaPopup?.isShow == true) {
            areaPopup?.dismiss()
            return
        }
        var list = areaPopup?.getList()
        if (list?.size!! > 0) {
            options1Items = areaPopup?.getList()!!
        }
        areaPopup = AreaPopup(context)
        areaPopup?.setList(options1Items)

        XPopup.Builder(context)
            .atView(vLine)
            .autoOpenSoftInput(true)
            .setPopupCallback(object : SimpleCallback() {
                override fun onShow(popupView: BasePopupView) {
                    DrawableUtil.setRightDrawable(
                        tvArea,
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_up
                        )
                    )
                }

                override fun onDismiss(popupView: BasePopupView) {
                    DrawableUtil.setRightDrawable(
                        tvArea,
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_down
                        )
                    )


                }
            }).asCustom(areaPopup)
        areaPopup!!.show()

        areaPopup?.setMyClick(object : AreaPopup.MyClick {
            override fun onItemClick(id: String, name: String) {


                tvArea.text = name
                // The id string from the popup must be numeric, or toInt throws.
                province_id = id.toInt()
                page = 1
                mViewModel.getAuthors(true, page, province_id, sort_order, industry_id)

            }
        })


    }

    /**
     * Puts a pre-selected entry with id "0" before the parsed entries. JSONArray is built before
     * that entry is added, so malformed JSON gives an empty list. An error partway through the
     * loop, such as an element that is not an object, keeps the entries parsed up to that point.
     */
    fun parseData(result: String): ArrayList<JsonAddressBean> { //Gson 解析
        val detail = ArrayList<JsonAddressBean>()
        try {
            val data = JSONArray(result)
            val gson = Gson()
            var b = JsonAddressBean()
            b.id = "0"
            b.name = "全国"
            b.isSelect = true
            detail.add(b)
            for (i in 0 until data.length()) {
                val entity =
                    gson.fromJson(data.optJSONObject(i).toString(), JsonAddressBean::class.java)
                detail.add(entity)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return detail
    }

    /**
     * Follows the same toggle, rebuild and reselect pattern as openSort, but for the industry
     * filter and tvOrgan.
     */
    private fun showSelectOrganList() {

        if (organPopup!!.isShow) {
            organPopup!!.dismiss()
            return
        }
        val list = organPopup?.getData()
        organPopup = OrganPopup(context)
        organPopup?.setData(list)



        XPopup.Builder(context)
            .atView(vLine)
            .autoOpenSoftInput(true)
            .setPopupCallback(object : SimpleCallback() {
                override fun onShow(popupView: BasePopupView) {
                    DrawableUtil.setRightDrawable(
                        tvOrgan,
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_up
                        )
                    )
                }

                override fun onDismiss(popupView: BasePopupView) {
                    DrawableUtil.setRightDrawable(
                        tvOrgan,
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_down
                        )
                    )


                }
            }).asCustom(organPopup)
        organPopup!!.show()

        organPopup?.setMyClick(object : OrganPopup.MyClick {
            override fun onItemClick(id: String, name: String) {
                // Choosing an industry resets paging and refetches with the current province and
                // sort order.
                tvOrgan.text = name
                page = 1
                industry_id = id.toInt()
                mViewModel.getAuthors(true, page, province_id, sort_order, industry_id)

            }
        })
    }

    /**
     * Called to supply the adapter that the list base class uses for OrganBean rows.
     */
    override fun bindAdapter(): BaseQuickAdapter<OrganBean, BaseViewHolder> {
        return AuthorsAdapter()
    }
}

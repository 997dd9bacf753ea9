/*
 * Loads the current weixin, nickname, region, intro and profession id into an editable form, fills
 * the job label from the starting intent, lets the user re-pick a profession from a bottom list
 * and a province and city from a two-level picker, then validates and submits through
 * RzDataViewModel. Each list is fetched only on the first tap of its field; the observer that
 * receives it caches the data and then opens the chooser. profession_id, province_id and city_id
 * are shared state: loaded data sets them first, later selections overwrite them, and submit sends
 * whatever they hold then. A successful submit returns RESULT_OK and closes the screen.
 */
package com.telnebex.field_video.ui.main.mine.data

import android.graphics.Color
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.app.base.base.BaseVmActivity
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.google.gson.Gson
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener
import com.telnebex.field_video.Constant
import com.telnebex.field_video.R
import com.telnebex.field_video.bean.IdNameBean
import com.telnebex.field_video.bean.JsonAddressBean
import com.telnebex.field_video.ui.WebActivity
import com.telnebex.field_video.ui.main.mine.vm.RzDataViewModel
import com.telnebex.motorsport.util.ext.clickWithAnim
import com.telnebex.motorsport.util.ext.clickWithTrigger
import com.telnebex.motorsport.util.ext.toast
import kotlinx.android.synthetic.main.activity_updata_man_data.*
import org.json.JSONArray
import java.util.ArrayList

class UpdataManDataActivity : BaseVmActivity<RzDataViewModel>() {
    /**
     * 城市选择器
     */
    var citySelector: OptionsPickerView<Any>? = null

    /**
     * Sent as-is on submit; stays 0 if neither loaded data nor a selection ever sets it.
     */
    var profession_id = 0
    /**
     * Kept as strings because picker ids are strings; the loaded numeric ids are converted with
     * toString in the data observer.
     */
    var province_id = ""
    var city_id = ""
    var professionList: List<IdNameBean> = ArrayList()
    /**
     * Mirrors the agreement checkbox; starting true means submit is allowed unless the user
     * unchecks it.
     */
    var check = true
    /**
     * Empty means the address data has not been loaded yet, which the area click uses to decide
     * between fetching and showing the picker.
     */
    private var options1Items: List<JsonAddressBean> = ArrayList()
    /**
     * The four nested lists are parallel to options1Items: outer index i is province i, and in the
     * three-level lists the next index is city c of that province.
     */
    private val options2Items = ArrayList<ArrayList<String>>()
    private val options3Items = ArrayList<ArrayList<ArrayList<String>>>()
    private val cityIdList = ArrayList<ArrayList<String>>()
    private val areaIdList = ArrayList<ArrayList<ArrayList<String>>>()
    override fun initView() {

    }

    override fun getLayout(): Int {
        return R.layout.activity_updata_man_data
    }

    override fun viewModelClass(): Class<RzDataViewModel> {
        return RzDataViewModel::class.java
    }

    /**
     * The !! requires the starting intent to carry extras, otherwise this throws before the label
     * is set.
     */
    override fun initData() {
        mViewModel.getData(1)
        val job = intent.extras!!.getString("job")
        tvJob.text = job
    }

    override fun observe() {
        super.observe()
        // Overwrites the form with loaded values, so any edits made before the response arrives
        // are replaced.
        mViewModel.dataLiveData.observe(this, Observer {
            etWx.setText(it.weixin)
            etNickName.setText(it.ic_nickname)
            tvArea.text = it.region
            etDesc.setText(it.intro)
            profession_id = it.profession_id
            province_id = it.province_id.toString()
            city_id = it.city_id.toString()
        })
        mViewModel.addressLiveData.observe(this, Observer {
            initJsonData(it)
        })
        // Showing the list right after caching lets the first tap on the job field open the dialog
        // once the fetch returns.
        mViewModel.professionLiveData.observe(this, Observer {
            professionList = it
            showProfessionList()
        })
        mViewModel.submitLiveData.observe(this, Observer {
            setResult(RESULT_OK)
            finish()
        })
    }

    override fun initListener() {
        // The first tap only triggers a fetch; the picker opens from the address observer once the
        // JSON arrives, and later taps reuse the parsed lists.
        tvArea.clickWithTrigger {
            if (options1Items.isEmpty()) {
                mViewModel.getAddressData()
            } else {
                showSelectAddress()
            }
        }
        tvJob.clickWithTrigger {
            if (professionList.isEmpty()) {
                mViewModel.getProfessionList()
            } else {
                showProfessionList()
            }
        }
        // Checks run in the order nickname, job, description, then agreement, and the first
        // failure shows its toast and stops. The weixin field is not checked and may be sent
        // empty.
        tvSubmit.clickWithAnim {
            val name = etNickName.text.toString()
            if (name == "") {
                toast("请填写昵称")
                return@clickWithAnim
            }
            val job = tvJob.text.toString()
            if (job == "") {
                toast("请选择职业")
                return@clickWithAnim
            }

            val desc = etDesc.text.toString()
            if (desc == "") {
                toast("请填写认证描述")
                return@clickWithAnim
            }

            if (!check) {
                toast("请阅读和同意《田野影像》指导原则")
                return@clickWithAnim
            }

            val wx = etWx.text.toString()

            mViewModel.submitManData(wx, name, profession_id, province_id, city_id, desc)
        }
        checkbox.setOnCheckedChangeListener { _, isChecked ->
            check = isChecked
        }
        tvUrl.clickWithTrigger {
            WebActivity.start(
                context,
                Constant.service_agreement
            )
        }
    }

    private fun showProfessionList() {
        val list = ArrayList<String>()
        professionList.forEach {
            list.add(it.name)
        }
        val dialog = XPopup.Builder(context).asBottomList(
            "请选择职业",
            list.toTypedArray(),
            object : OnSelectListener {
                // position indexes professionList directly because the displayed names were added
                // in the same order.
                override fun onSelect(position: Int, text: String?) {
                    tvJob.text = text
                    profession_id = professionList[position].id
                }
            })
        dialog.show()
    }

    private fun initJsonData(s: String) { //解析省市区逻辑
        val provinceBean =
            parseData(s) //用Gson 转成实体
        /**
         * 添加省份数据
         */
        options1Items = provinceBean
        // Every province appends exactly one entry to each nested list, even when it has no
        // children, so a province at index 3 with null children still gets an empty city list at
        // index 3 and indices stay aligned with options1Items.
        for (i in provinceBean.indices) { //遍历省份
            val CityList = ArrayList<String>() //该省的城市列表（第二级）
            val cityIdsList = ArrayList<String>() //该省的城市ID列表（第二级）
            val Province_AreaList = ArrayList<ArrayList<String>>() //该省的所有地区列表（第三极）
            val Province_AreaIdList = ArrayList<ArrayList<String>>() //该省的所有地区ID列表（第三极）


            if (provinceBean[i].children != null) {
                for (c in provinceBean[i].children.indices) { //遍历该省份的所有城市
                    val CityName: String = provinceBean[i].children[c].nameX
                    val CityId: String = provinceBean[i].children[c].idX
                    CityList.add(CityName) //添加城市
                    cityIdsList.add(CityId) //添加城市ID


                    val City_AreaList = ArrayList<String>() //该城市的所有地区列表
                    val cityAreaIdList = ArrayList<String>() //该城市的所有地区ID列表

                    // A city without children still gets an empty district list, keeping district
                    // indices aligned with city indices.
                    if (provinceBean[i].children[c].children != null) {
                        for (d in provinceBean[i].children[c].children.indices) { //该城市对应地区所有数据
                            val child: JsonAddressBean.ChildrenBeanX.ChildrenBean =
                                provinceBean[i].children[c].children[d]
                            City_AreaList.add(child.nameX) //添加该城市地区名称
                            cityAreaIdList.add(child.idX) //添加该城市地区ID
                        }
                    }

                    /**
                     * 添加地区数据
                     */
                    Province_AreaList.add(City_AreaList) //添加该省所有地区数据
                    Province_AreaIdList.add(cityAreaIdList) //添加该省所有地区ID数据
                }
            }

            /**
             * 添加城市及地区数据
             */
            options2Items.add(CityList)
            // Index i holds province i's city ids, in the same order as options2Items, so the
            // picker's indices map to ids.
            cityIdList.add(cityIdsList)

            options3Items.add(Province_AreaList)
            areaIdList.add(Province_AreaIdList)
        }

        // Opening the picker here completes the first tap on the area field, which only started
        // the fetch.
        showSelectAddress()
    }

    private fun showSelectAddress() {
        // The picker is built once and reused; later calls only reload its data and show it.
        if (citySelector == null) {
            citySelector = OptionsPickerBuilder(
                this@UpdataManDataActivity,
                object : OnOptionsSelectListener {
                    override fun onOptionsSelect(
                        options1: Int,
                        options2: Int,
                        options3: Int,
                        v: View?
                    ) {
                        // The guards return empty values instead of indexing into empty lists;
                        // choosing province 2, city 0 sets province_id to options1Items[2].id and
                        // city_id to cityIdList[2][0].
                        val province = if (options1Items.isNotEmpty()) options1Items[options1].pickerViewText else ""
                        province_id =
                            if (options1Items.isNotEmpty()) options1Items[options1].id else ""

                        val city =
                            if (options2Items.size > 0 && options2Items[options1].size > 0) {
                                options2Items[options1][options2]
                            } else {
                                ""
                            }
                        city_id = if (cityIdList.size > 0 && cityIdList[options1].size > 0) {
                            cityIdList[options1][options2]
                        } else {
                            ""
                        }

                        // When the city is empty the label ends in a trailing space after the
                        // province name.
                        val address = province + " " + city
                        tvArea.text = address
                    }
                })
                .setSubmitText("确定")
                .setCancelText("取消")
                .setTitleText("地区选择")
                .setSubCalSize(15)//确定和取消文字大小
                .setTitleSize(18)//标题文字大小
                .setTitleColor(Color.BLACK)//标题文字颜色
                .setSubmitColor(ContextCompat.getColor(context, R.color.colorAccent))
                .setCancelColor(ContextCompat.getColor(context, R.color.black3))
                .setContentTextSize(16)
                .setLineSpacingMultiplier(3.2f)
                .isCenterLabel(false)
                .setCyclic(false, false, false)
                .setOutSideCancelable(true)
                .isDialog(false)
                .isRestoreItem(true)
                .build<Any>()
        }

        // Only the province and city levels are passed to the picker, so options3 in the listener
        // refers to no district column.
        citySelector!!.setPicker(options1Items, options2Items)
        citySelector!!.show()
    }

    /**
     * 解析数据
     */
    fun parseData(result: String?): ArrayList<JsonAddressBean> {
        val detail =
            ArrayList<JsonAddressBean>() //存储解析后的数据
        // Any parse failure is caught and printed, and the entries parsed before it are still
        // returned. A malformed string, or an element that is not a JSON object (optJSONObject
        // gives null and toString throws), ends the loop early. An empty result leaves
        // options1Items empty, so the next area tap fetches again.
        try {
            val data = JSONArray(result)
            val gson = Gson()
            for (i in 0 until data.length()) {
                val entity: JsonAddressBean = gson.fromJson<JsonAddressBean>(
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
}

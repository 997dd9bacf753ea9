/*
 * Fetches certification data, the profession list and the region JSON, and posts certification
 * edits, publishing each result to its own LiveData. Every request runs in a launch block and
 * awaits an RxHttp call. submitManData and submitOrganData build different form maps, but both
 * pass them to submitData, which sends them to user/certification_edit. getData with type 1 also
 * loads the industry list and publishes it before the main bean.
 */
package com.telnebex.field_video.ui.main.mine.vm

import androidx.lifecycle.MutableLiveData
import com.app.base.api.Api
import com.app.base.base.BaseViewModel
import com.telnebex.field_video.bean.CertificationInfoBean
import com.telnebex.field_video.bean.IdNameBean
import com.telnebex.field_video.bean.OrganListBean
import rxhttp.RxHttp
import rxhttp.toParser
import rxhttp.toStr
import rxhttp.wrapper.cahce.CacheMode

class RzDataViewModel : BaseViewModel() {
    val dataLiveData = MutableLiveData<CertificationInfoBean>()
    val professionLiveData = MutableLiveData<List<IdNameBean>>()
    val addressLiveData = MutableLiveData<String>()
    val submitLiveData = MutableLiveData<Boolean>()

    /**
     * Filled only by getData(1), and set before dataLiveData.
     */
    val organLiveData = MutableLiveData<List<OrganListBean>>()

    /**
     * Type 0 reads certification_info and any other value reads certification_detail. Only type 1
     * also fetches industry_list, so getData(2) yields the detail with no industry list.
     */
    fun getData(type: Int) {
        val url = if (type == 0) {
            "user/certification_info"
        } else {
            "user/certification_detail"
        }
        launch {
            val bean = RxHttp.get(url).toParser(CertificationInfoParser())
                .await()
            if (type == 1) {
                // Set before dataLiveData so that observers reacting to the bean already find the
                // industry list.
                organLiveData.value = RxHttp.get("industry_list").toParser(OrganListParser())
                    .await()
            }
            dataLiveData.value = bean
        }
    }

    fun getProfessionList() {
        val url = "profession_list"
        launch(isShow = false) {
            professionLiveData.value = RxHttp.get(url).toParser(IdNameListParser())
                .await()
        }
    }

    fun getAddressData() {
        launch {
            // Region data stays cached for 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, one week. The
            // cache is read first, and the network is used only when that read fails. The raw
            // string is published unparsed.
            addressLiveData.value = RxHttp.get(Api.base + "/json/region.json")
                .setCacheValidTime(7L * 24 * 60 * 60 * 1000)
                .setCacheMode(CacheMode.READ_CACHE_FAILED_REQUEST_NETWORK)
                .toStr()
                .await()
        }
    }

    fun submitManData(
        weixin: String,
        ic_nickname: String,
        profession_id: Int,
        province_id: String,
        city_id: String,
        intro: String
    ) {
        val map = hashMapOf<String, Any>()
        map.put("weixin", weixin)
        map.put("ic_nickname", ic_nickname)
        map.put("profession_id", profession_id)
        map.put("province_id", province_id)
        map.put("city_id", city_id)
        map.put("intro", intro)
        submitData(map)
    }

    fun submitOrganData(
        industry_id: Int,
        ic_nickname: String,
        intro: String,
        contact_name: String,
        contact_phone: String,
        weixin: String,
        web_site: String
    ) {
        val map = hashMapOf<String, Any>()
        map.put("weixin", weixin)
        map.put("ic_nickname", ic_nickname)
        map.put("industry_id", industry_id)
        map.put("intro", intro)
        map.put("contact_name", contact_name)
        map.put("contact_phone", contact_phone)
        map.put("web_site", web_site)
        submitData(map)
    }

    private fun submitData(map: HashMap<String, Any>) {
        launch {
            val bean = RxHttp.postForm("user/certification_edit")
                .addAll(map)
                .toParser(SubmitResponseParser())
                .await()
            // Only a code of 200 sets submitLiveData, and only ever to true; the message goes to
            // tipMsg either way.
            if (bean.code == 200) {
                submitLiveData.value = true
            }
            tipMsg.value = bean.message
        }
    }
}

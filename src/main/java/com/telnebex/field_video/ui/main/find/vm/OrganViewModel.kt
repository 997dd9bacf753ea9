/*
 * Issues four HTTP requests and publishes each awaited result through its own LiveData field, with
 * every request run inside the base class's launch block. The industry list and institution items
 * share a ResponseParser subclass, while the concern call reads the raw Response and also writes
 * the inherited toLoginMsg and tipMsg fields.
 */
package com.telnebex.field_video.ui.main.find.vm

import androidx.lifecycle.MutableLiveData
import com.app.base.api.Api
import com.app.base.api.Response
import com.app.base.api.ResponseParser
import com.app.base.base.BaseViewModel
import com.telnebex.field_video.bean.OrganBean
import com.telnebex.field_video.bean.OrganListBean
import java.util.HashMap
import rxhttp.RxHttp
import rxhttp.toClass
import rxhttp.toParser
import rxhttp.toStr
import rxhttp.wrapper.cahce.CacheMode

class OrganViewModel : BaseViewModel() {
    val addressLiveData = MutableLiveData<String>()
    fun getAddressData() {
        launch {
            // The cache is valid for 1000*60*60*24*7 = 604,800,000 ms (seven days); the cached
            // copy is read first, and the network is used only when that read fails.
            addressLiveData.value=RxHttp.get("${Api.base}/json/region.json").setCacheValidTime((1000 * 60 * 60 * 24 * 7).toLong())
                .setCacheMode(CacheMode.READ_CACHE_FAILED_REQUEST_NETWORK).toStr().await()
        }
    }

    val organLiveData = MutableLiveData<List<OrganListBean>>()
    fun getOrganListData() {
        launch {
            organLiveData.value=RxHttp.get("industry_list").toParser(object : ResponseParser<List<OrganListBean>>() {}).await()
        }
    }

    val dataLiveData = MutableLiveData<List<OrganBean>>()
    /**
     * The defaults 0 and -1 mark a filter as unset, so it is left out of the query; getOrgan(true,
     * 2) sends only page=2.
     */
    fun getOrgan(isShow: Boolean, page: Int, province_id: Int = 0, sort_order: Int = -1, industry_id: Int = -1) {
        val map = HashMap<String, Any>()
        map["page"] = page
        if (province_id != 0) {
            map["province_id"] = province_id
        }
        if (sort_order != -1) {
            map["sort_order"] = sort_order
        }
        if (industry_id != -1) {
            map["industry_id"] = industry_id
        }
        launch(isShow = isShow) {
            dataLiveData.value=RxHttp.get("institution/items").addAll(map).toParser(object : ResponseParser<List<OrganBean>>() {}).await()
        }
    }

    val concernLiveData = MutableLiveData<Int>()
    fun concern_save(customer_id: Int, position: Int) {
        val map = HashMap<String, Any>()
        map["customer_id"] = customer_id
        launch {
            val response = RxHttp.postForm("user/concern_save").addAll(map).toClass<Response<Any>>().await()
            // Code 200 publishes the caller's position, not server data; code 100 posts an empty
            // login prompt; tipMsg gets the message for every code.
            if (response.code == 200) {
                concernLiveData.value =position
            } else if (response.code == 100) {
                toLoginMsg.value = ""
            }
            tipMsg.value = response.message
        }
    }
}

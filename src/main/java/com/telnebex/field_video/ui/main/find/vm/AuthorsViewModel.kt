/*
 * Fetches the region JSON as a raw string (cache first), pages of creators filtered by optional
 * province and sort order, and follows or unfollows a creator. Each request runs in the base
 * class's launch block and passes its parsed result to a LiveData, and the follow call reports
 * back the list position it was given.
 */
package com.telnebex.field_video.ui.main.find.vm

import androidx.lifecycle.MutableLiveData

import com.app.base.api.Api
import com.app.base.api.Response
import com.app.base.api.ResponseParser
import com.app.base.base.BaseViewModel
import com.telnebex.field_video.bean.OrganBean

import rxhttp.RxHttp
import rxhttp.toParser
import rxhttp.toStr
import rxhttp.wrapper.cahce.CacheMode
import rxhttp.wrapper.parse.SimpleParser

/**
 * 描述　:创作者(作者列表)
 */
class AuthorsViewModel : BaseViewModel() {
    // 地址（key:json字符串）
    val addressLiveData = MutableLiveData<String>()
    fun getAddressData() {
        launch {
            // 读缓存失败后再请求，7天有效期
            addressLiveData.value =
                RxHttp.get("${Api.base}/json/region.json")
                    .setCacheValidTime(604800000L) // 7天有效
                    .setCacheMode(CacheMode.READ_CACHE_FAILED_REQUEST_NETWORK)
                    .toStr().await()
        }
    }

    // 创作者列表
    val dataLiveData = MutableLiveData<List<OrganBean>>()

    /**
     * Zero province_id and -1 sort_order mean no filter, so those keys are left out of the query:
     * getAuthors(true, 2) sends only page=2.
     */
    fun getAuthors(
        isShow: Boolean,
        page: Int,
        province_id: Int = 0,
        sort_order: Int = -1,
        industry_id: Int = -1
    ) {
        val map = hashMapOf<String, Any>()
        map["page"] = page
        if (province_id != 0) map["province_id"] = province_id
        if (sort_order != -1) {
            map["sort_order"] = sort_order
        }
        launch(null, isShow) {
            dataLiveData.value = RxHttp.get("creators/items")
                .addAll(map)
                .toParser(object : ResponseParser<List<OrganBean>>() {})
                .await()
        }
    }

    // 关注/取消关注
    val concernLiveData = MutableLiveData<Int>()
    fun concern_save(customer_id: Int, position: Int) {
        val map = hashMapOf<String, Any>()
        map["customer_id"] = customer_id
        launch {
            // SimpleParser keeps the whole Response wrapper, so both code and message can be read
            // below.
            val response = RxHttp.postForm("user/concern_save")
                .addAll(map)
                .toParser(object : SimpleParser<Response<Any>>() {})
                .await()
            // Code 200 posts the position to concernLiveData, and code 100 sets toLoginMsg
            // instead; tipMsg gets the server message whatever the code.
            if (response.code == 200) {
                concernLiveData.value = position
            } else if (response.code == 100) {
                // LiveData notifies observers on every assignment, even when the same empty string
                // is set again.
                toLoginMsg.value = ""
            }
            tipMsg.value = response.message
        }
    }

}

/*
 * Loads activity categories and a paged list of activities from the server. Each request runs
 * inside the base class's launch block, and the parsed list is written to its own LiveData for
 * observers to pick up.
 */
package com.telnebex.field_video.ui.main.find.vm

import androidx.lifecycle.MutableLiveData

import com.app.base.api.ResponseParser
import com.app.base.base.BaseViewModel
import com.telnebex.field_video.bean.ActCategoryBean
import com.telnebex.field_video.bean.ActListBean

import rxhttp.RxHttp
import rxhttp.toParser

class ActViewModel : BaseViewModel() {

    val actLiveData = MutableLiveData<List<ActCategoryBean>>()
    fun getCategory() {
        launch(null, false) {
            // Assigning value replaces the previous list, so observers only ever see the latest
            // response and never an accumulated list.
            actLiveData.value = RxHttp.get("activity_category_list")
                .toParser(object : ResponseParser<List<ActCategoryBean>>() {})
                .await()
        }
    }

    val dataLiveData = MutableLiveData<List<ActListBean>>()
    fun getList(page: Int, category_id: String) {
        // Both page and category_id are always sent as query parameters, so each call fetches one
        // page of one category.
        val map = hashMapOf<String, Any>()
        map["page"] = page
        map["category_id"] = category_id
        launch(null, false) {
            dataLiveData.value = RxHttp.get("activity_list")
                .addAll(map)
                .toParser(object : ResponseParser<List<ActListBean>>() {})
                .await()
        }
    }

}

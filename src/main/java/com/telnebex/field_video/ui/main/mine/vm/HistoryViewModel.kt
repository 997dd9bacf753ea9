/*
 * Pages through browsing history and clears it. getListData sends only the page number and
 * replaces dataLiveData with that page of works; view_del posts with no parameters and, when the
 * response code is 200, signals completion through removeLiveData and forwards the server message
 * to tipMsg.
 */
package com.telnebex.field_video.ui.main.mine.vm

import androidx.lifecycle.MutableLiveData
import com.app.base.api.Response
import com.app.base.api.ResponseParser
import com.app.base.base.BaseViewModel
import com.telnebex.field_video.bean.WorksBean
import rxhttp.RxHttp
import rxhttp.toParser
import rxhttp.wrapper.parse.SimpleParser

/**
 * HistoryViewModel.kt
 * @Description: 浏览历史
 */
class HistoryViewModel : BaseViewModel() {
    val dataLiveData = MutableLiveData<List<WorksBean>>()
    val removeLiveData = MutableLiveData<Any>()

    fun getListData(page: Int) {
        val path = "user/view_list"
        val maps = HashMap<String, Any>().apply {
            put("page", page)
        }
        launch(isShow = false) {
            dataLiveData.value = RxHttp.get(path)
                .addAll(maps)
                .toParser(object : ResponseParser<List<WorksBean>>() {})
                .await()
        }
    }

    fun view_del() {
        val path = "user/view_del"
        launch {
            val data = RxHttp.postForm(path)
                .toParser(object : SimpleParser<Response<Any>>() {})
                .await()
            if (data.code == 200) {
                // The empty string is only a signal; observers react to the update, not to its
                // value.
                removeLiveData.value = ""
                tipMsg.value = data.message
            }
        }
    }
}

/*
 * Fetches the user's feedback list and submits new feedback through RxHttp, publishing results to
 * LiveData that the screen observes. getListData replaces dataLiveData with the parsed list, and
 * addFeedBack posts a form and, on code 200, sets addLiveData to true and forwards the server
 * message to tipMsg.
 */
package com.telnebex.field_video.ui.main.mine.vm

import androidx.lifecycle.MutableLiveData
import com.app.base.api.Response
import com.app.base.api.ResponseParser
import com.app.base.base.BaseViewModel
import com.telnebex.field_video.bean.FeedBackBean
import rxhttp.RxHttp
import rxhttp.toParser
import rxhttp.wrapper.parse.SimpleParser

/**
 * FeedBackViewModel.kt
 * @Description: 意见反馈
 */
class FeedBackViewModel : BaseViewModel() {

    val dataLiveData = MutableLiveData<List<FeedBackBean>>()
    val addLiveData = MutableLiveData<Boolean>()

    fun getListData(isShow: Boolean = true) {

        // Page and size are fixed, so only the first 50 entries are ever requested.
        val maps = HashMap<String, Any>().apply {
            put("page", 1)
            put("page_size", 50)
        }

        launch(isShow = isShow) {
            dataLiveData.value = RxHttp.get("user/feedback_list")
                .addAll(maps)
                .toParser(object : ResponseParser<List<FeedBackBean>>() {})
                .await()
        }
    }

    fun addFeedBack(content: String) {

        launch {
            val data = RxHttp.postForm("user/feedback_add")
                .add("content", content)
                .toParser(object : SimpleParser<Response<Any>>() {})
                .await()
            // Any other response code leaves both addLiveData and tipMsg unchanged.
            if (data.code == 200) {
                addLiveData.value = true
                tipMsg.value = data.message
            }
        }
    }
}

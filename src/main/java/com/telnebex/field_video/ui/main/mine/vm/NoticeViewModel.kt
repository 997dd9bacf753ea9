/*
 * Loads a paged notice list and deletes comments. getListData fetches one page per call into
 * dataLiveData. comment_del posts a deletion and, on a 200 code, sends the list position to
 * removeLiveData and the server message to tipMsg.
 */
package com.telnebex.field_video.ui.main.mine.vm

import androidx.lifecycle.MutableLiveData
import com.app.base.api.Response
import com.app.base.api.ResponseParser
import com.app.base.base.BaseViewModel
import com.telnebex.field_video.bean.NoticeBean
import rxhttp.RxHttp
import rxhttp.toParser
import rxhttp.wrapper.parse.SimpleParser

class NoticeViewModel : BaseViewModel() {
    val removeLiveData = MutableLiveData<Int>()

    val dataLiveData = MutableLiveData<List<NoticeBean>>()
    fun getListData(page: Int) {
        val url = "user/notice_list"
        val map: HashMap<String, Any> = hashMapOf()
        map["page"] = page
        // Passes isShow = false, unlike comment_del, which uses launch's default.
        launch(isShow = false) {
            dataLiveData.value = RxHttp.get(url)
                .addAll(map)
                .toParser(object : ResponseParser<List<NoticeBean>>() {})
                .await()
        }
    }

    fun comment_del(video_id: Int, position: Int) {
        val url = "video/comment_del"
        val map: HashMap<String, Any> = hashMapOf()
        // Only video_id goes to the server; position stays local so observers can remove the row
        // at the index they supplied.
        map["video_id"] = video_id
        launch {
            val bean = RxHttp.postForm(url)
                .addAll(map)
                .toParser(object : SimpleParser<Response<Any>>() {})
                .await()
            // Any other code leaves removeLiveData and tipMsg unchanged.
            if (bean.code == 200) {
                removeLiveData.value = position
                tipMsg.value = bean.message
            }
        }
    }

}

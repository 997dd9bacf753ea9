/*
 * Loads lists of works or videos from three endpoints and deletes a video, publishing each result
 * through LiveData for an observing view. All three list methods write to dataLiveData, so an
 * observer cannot tell which request produced a list, and the latest response replaces the
 * previous one. Deletion reports the list position rather than the video id, so the view can
 * remove the row it showed.
 */
package com.telnebex.field_video.ui.homepage

import androidx.lifecycle.MutableLiveData
import com.app.base.api.Response
import com.app.base.base.BaseViewModel
import com.telnebex.field_video.bean.WorksBean
import rxhttp.RxHttp
import rxhttp.toClass
import rxhttp.toResponse

class WorkViewModel : BaseViewModel() {
    val dataLiveData = MutableLiveData<List<WorksBean>>()
    val delLiveData = MutableLiveData<Int>()
    /**
     * As in the home page request, customer_id is sent only when isMy is false, while page is
     * always sent.
     */
    fun getListData(isMy: Boolean, customer_id: Int = 0, page: Int) {
        val map = HashMap<String, Any>()
        map["page"] = page
        if (!isMy) {
            map["customer_id"] = customer_id
        }
        // The show flag is true only for the first page: page 1 passes true and page 2 passes
        // false.
        launch(isShow = page == 1) {
            RxHttp.get("works_list").addAll(map)
                    .toResponse<List<WorksBean>>()
                    .await().also {
                        dataLiveData.value = it
                    }
        }
    }

    fun getVideoList(tag_id: Int, page: Int, province_id: Int, sort_order: Int) {
        val map = HashMap<String, Any>()
        map["tag_id"] = tag_id
        map["page"] = page
        // A province_id of 0 leaves the filter out of the query, while tag_id and sort_order are
        // always sent.
        if (province_id != 0) {
            map["province_id"] = province_id
        }
        map["sort_order"] = sort_order
        val path = "video_library/items"
        launch {
            RxHttp.get(path).addAll(map)
                    .toResponse<List<WorksBean>>()
                    .await().also {
                        dataLiveData.value = it
                    }
        }

    }

    fun searchList(page: Int, q: String, tag_id: Int) {
        val map = HashMap<String, Any>()
        map["page"] = page
        // An empty q and a tag_id of 0 are both dropped, so a call with both sends only the page
        // number.
        if (q != "") {
            map["q"] = q
        }
        if (tag_id != 0) {
            map["tag_id"] = tag_id
        }
        launch {
            RxHttp.get("video/list").addAll(map)
                    .toResponse<List<WorksBean>>()
                    .await().also {
                        dataLiveData.value = it
                    }
        }

    }

    fun video_del(video_id: Int,position:Int) {
        val map = HashMap<String, Any>()
        map["video_id"] = video_id
        launch {
            RxHttp.postForm("video/video_del").addAll(map)
                    .toClass<Response<Any>>()
                    .await().also {
                        tipMsg.value = it.message
                        // Only code 200 publishes the position, while the message goes to tipMsg
                        // for any code.
                        if (it.code==200){
                            delLiveData.value = position
                        }
                    }
        }

    }


}

/*
 * Fetches video tags from the tag_list endpoint inside the base class's launch block and publishes
 * the parsed list through tagLiveData, which the search screen observes.
 */
package com.telnebex.field_video.ui.search

import androidx.lifecycle.MutableLiveData
import com.app.base.base.BaseViewModel
import com.telnebex.field_video.bean.VideoTagBean
import rxhttp.RxHttp
import rxhttp.toParser

class SearchViewModel : BaseViewModel() {

    val tagLiveData = MutableLiveData<List<VideoTagBean>>()

    fun tag_list(type: Int = 0) {
        val params = HashMap<String, Any>()
        params["type"] = type
        launch{
            val list = RxHttp.get("tag_list").addAll(params).toParser<List<VideoTagBean>>(TagListParser()).await()
            tagLiveData.value = list
        }
    }

}

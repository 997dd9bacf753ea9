/*
 * Requests user/index and publishes the parsed MineBean to dataLiveData; each call to getMineData
 * triggers one refresh.
 */
package com.telnebex.field_video.ui.main.mine.vm

import androidx.lifecycle.MutableLiveData
import com.app.base.api.ResponseParser
import com.app.base.base.BaseViewModel
import com.telnebex.field_video.bean.MineBean
import rxhttp.RxHttp
import rxhttp.toParser

class MineViewModel : BaseViewModel() {

    val dataLiveData = MutableLiveData<MineBean>()

    fun getMineData() {
        launch {
            // If await throws, nothing is assigned, so observers keep the previous result.
            dataLiveData.value = RxHttp.get("user/index")
                .toParser(object : ResponseParser<MineBean>() {})
                .await()
        }
    }
}

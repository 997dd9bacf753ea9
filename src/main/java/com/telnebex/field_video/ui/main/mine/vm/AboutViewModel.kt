/*
 * Fetches the about-me content with one GET request and publishes the parsed AboutBean through a
 * LiveData that the view observes.
 */
package com.telnebex.field_video.ui.main.mine.vm

import androidx.lifecycle.MutableLiveData
import com.app.base.base.BaseViewModel
import com.telnebex.field_video.bean.AboutBean
import rxhttp.RxHttp
import rxhttp.toResponse

class AboutViewModel : BaseViewModel(){


    val data:MutableLiveData<AboutBean> = MutableLiveData()

    fun getData(){
        launch(isShow = false) {
            data.value = RxHttp.get("about_me").toResponse<AboutBean>().await()
        }
    }

}

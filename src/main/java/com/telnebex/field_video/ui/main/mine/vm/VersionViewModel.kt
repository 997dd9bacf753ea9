/*
 * Fetches the app version record and requests account cancellation, posting each parsed result to
 * its own LiveData; every member is open so subclasses can override it.
 */
package com.telnebex.field_video.ui.main.mine.vm

import androidx.lifecycle.MutableLiveData
import com.app.base.api.ResponseParser
import com.app.base.base.BaseViewModel
import com.telnebex.field_video.bean.VersionBean
import rxhttp.RxHttp
import rxhttp.toParser

open class VersionViewModel : BaseViewModel() {

    open val dataLiveData = MutableLiveData<VersionBean>()

    open val dataDelAccountLiveData = MutableLiveData<String>()

    open fun getVersion() {
        // isShow is false here and true in delAccount, the only difference in how the two requests
        // are launched.
        launch(isShow = false) {
            dataLiveData.value = RxHttp.get("app_version")
                .toParser(object : ResponseParser<VersionBean>() {})
                .await()
        }
    }

    open fun delAccount() {
        launch(isShow = true) {
            dataDelAccountLiveData.value = RxHttp.postForm("user/cancellation")
                .toParser(object : ResponseParser<String>() {})
                .await()
        }
    }

}

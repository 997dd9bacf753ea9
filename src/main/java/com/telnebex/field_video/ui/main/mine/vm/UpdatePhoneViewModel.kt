/*
 * Runs the requests for changing the account phone number and publishes each result as LiveData. A
 * code is requested with send_sms_code, verify_identity turns a mobile and code into a verify_key
 * on bindSuccess, and change_mobile posts that key along with a mobile and code.
 */
package com.telnebex.field_video.ui.main.mine.vm

import androidx.lifecycle.MutableLiveData
import com.app.base.api.Response
import com.app.base.api.ResponseParser
import com.app.base.base.BaseViewModel
import com.telnebex.field_video.bean.CheckSmsBean
import rxhttp.RxHttp
import rxhttp.toParser
import rxhttp.wrapper.parse.SimpleParser

class UpdatePhoneViewModel : BaseViewModel() {
    val sendSuccess = MutableLiveData<String>()
    val bindSuccess = MutableLiveData<String>()
    val updateSuccess = MutableLiveData<String>()

    fun send_sms_code(mobile: String, code_scene: Int = 4) {
        val hashMap = HashMap<String, Any>()
        hashMap["mobile"] = mobile
        hashMap["scene"] = code_scene
        launch {
            sendSuccess.value = RxHttp.postForm("send_sms_code")
                .addAll(hashMap)
                .toParser(object : ResponseParser<String>() {})
                .await()
        }
    }

    fun verify_identity(mobile: String, code: String) {
        val hashMap = HashMap<String, Any>()
        hashMap["mobile"] = mobile
        hashMap["code"] = code
        launch {
            // Only the verify_key field of the parsed CheckSmsBean is kept, so observers of
            // bindSuccess receive the key that change_mobile needs.
            bindSuccess.value = RxHttp.postForm("user/verify_identity")
                .addAll(hashMap)
                .toParser(object : ResponseParser<CheckSmsBean>() {})
                .await()
                .verify_key

        }
    }
    fun change_mobile(mobile:String,code: String,verify_key:String) {
        val hashMap = HashMap<String, Any>()
        hashMap["mobile"] = mobile
        hashMap["code"] = code
        hashMap["verify_key"] = verify_key
        launch {
            val resp = RxHttp.postForm("user/change_mobile")
                .addAll(hashMap)
                .toParser(object : SimpleParser<Response<Any>>() {})
                .await()
            // The full Response is parsed here, so its message goes to tipMsg on every reply,
            // while updateSuccess becomes "success" only when code is 200.
            tipMsg.value = resp.message
            if (resp.code==200) {
                updateSuccess.value = "success"
            }
        }
    }
}

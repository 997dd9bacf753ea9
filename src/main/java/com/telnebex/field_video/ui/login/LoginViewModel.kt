/*
 * Handles phone-number login through three form POSTs: requesting an SMS code, logging in, and
 * binding a phone number to a third-party account. Each method builds a parameter map, sends it
 * inside launch, and publishes the result to the LiveData fields the screen observes. Login and
 * bind parse the whole Response wrapper so they can branch on its code. Both also publish the
 * server message to tipMsg whatever the code. A 300 from login raises bindMobile, which leads into
 * a later bind_user call carrying the same open_type and open_id.
 */
package com.telnebex.field_video.ui.login

import androidx.lifecycle.MutableLiveData
import com.app.base.api.Response
import com.app.base.api.ResponseParser
import com.app.base.base.BaseViewModel
import com.telnebex.field_video.bean.LoginBean
import rxhttp.RxHttp
import rxhttp.toParser
import rxhttp.wrapper.parse.SimpleParser

/**
 * 登陆
 */
class LoginViewModel : BaseViewModel() {

    /**
     * Receives the parsed String from send_sms_code, so observers learn that a code was sent.
     */
    val sendSuccess = MutableLiveData<String>()
    /**
     * Set by both login and bind_user on code 200, so one observer covers both ways of signing in.
     */
    val loginSuccess = MutableLiveData<LoginBean>()
    val bindMobile = MutableLiveData<Boolean>()

    /**
     * 发送短信
     */
    fun send_sms_code(mobile : String , code_scene: Int = 1) {
        val map = HashMap<String, Any>()
        map.put("mobile", mobile)
        map.put("scene", code_scene)
        launch {
            // Unlike login and bind_user, this uses ResponseParser and reads no status code, so
            // only the parsed String reaches sendSuccess.
            var str = RxHttp.postForm("send_sms_code")
                .addAll(map)
                .toParser(object : ResponseParser<String>() {})
                .await()
            sendSuccess.value = str
        }
    }

    /**
     * 登陆
     */
    fun login(mobile: String= "" , code: String = "" , login_type : Int = 1 , open_type : Int = 0 , open_id : String = "") {
        val map = HashMap<String, Any>()
        map.put("login_type", login_type)//1账号登陆 2第三方登陆
        // Only login_type 2 sends open_type and open_id; any other value, including the default 1,
        // sends mobile and code instead.
        if(login_type == 2){
            map.put("open_type",open_type)
            map.put("open_id",open_id)//第三方登陆id
        }else{
            map.put("mobile",mobile)//手机号
            map.put("code",code)//验证码
        }
        launch {
            var response = RxHttp.postForm("login")
                .addAll(map)
                .toParser(object : SimpleParser<Response<LoginBean>>() {})
                .await()
            if (response.code == 200){
                loginSuccess.value = response.data
            }else if (response.code == 300){
                bindMobile.value = true
            }
            // Runs for every code, including 200 and 300, so the user sees the server's message
            // each time.
            tipMsg.value = response.message
        }
    }

    /**
     * 第三方登陆绑定手机号
     */
    fun bind_user(mobile: String= "" , code: String = "" , open_type : Int = 0 , open_id : String = "" , nickname : String = ""){
        val map = HashMap<String, Any>()
        map.put("mobile", mobile)//手机号
        map.put("code", code)//验证码
        map.put("open_type", open_type)
        map.put("open_id", open_id)//第三方登陆id
        map.put("nickname", nickname)//昵称
        launch {
            var response = RxHttp.postForm("bind_user")
                .addAll(map)
                .toParser(object : SimpleParser<Response<LoginBean>>() {})
                .await()
            if (response.code == 200){
                loginSuccess.value = response.data
            }
            // As in login, the message is shown whatever the code, but any code other than 200
            // leaves loginSuccess untouched.
            tipMsg.value = response.message
        }
    }
}

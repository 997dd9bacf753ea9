/*
 * Loads the user's profile and the region list, saves profile edits and binds a third-party
 * account. Each call runs an HTTP request inside launch and hands the result to one of the
 * LiveData fields, which the screen observes. Profile and region results are stored exactly as
 * received. Save and bind check for code 200 before signalling success, and both also pass the
 * server message to tipMsg.
 */
package com.telnebex.field_video.ui.main.mine.vm

import androidx.lifecycle.MutableLiveData
import com.app.base.api.Api
import com.app.base.api.Response
import com.app.base.api.ResponseParser
import com.app.base.base.BaseViewModel
import com.telnebex.field_video.bean.PersonBean
import com.telnebex.field_video.bean.UploadImageBean
import rxhttp.RxHttp
import rxhttp.toParser
import rxhttp.toStr
import rxhttp.wrapper.cahce.CacheMode
import rxhttp.wrapper.parse.SimpleParser

class PersonViewModel : BaseViewModel() {

    val dataLiveData: MutableLiveData<PersonBean> = MutableLiveData()//用户信息页

    val uploadLiveData = MutableLiveData<UploadImageBean>()

    val addressLiveData = MutableLiveData<String>()//获取城市数据

    val saveLiveData = MutableLiveData<Boolean>()//保存个人信息页

    val bindLiveData = MutableLiveData<Int>()//第三方账号绑定成功的类型

    /**
     * Stores the PersonBean that ResponseParser produces from user/info directly in dataLiveData.
     */
    fun getPersonData() {
        launch(block = {
            dataLiveData.value = RxHttp.get("user/info").toParser(object : ResponseParser<PersonBean>() {}).await()
        })
    }

    fun getAddressData() {
        // With a 7-day lifetime (7 × 24 × 60 × 60 × 1000 = 604,800,000 ms), the region file is
        // fetched from the network only when reading it from the cache fails. The raw JSON string
        // goes to addressLiveData without being parsed.
        launch(block = {
           addressLiveData.value = RxHttp.get("${Api.base}/json/region.json")
               .setCacheValidTime(7L * 24 * 60 * 60 * 1000) //设置缓存有效期为7天
               .setCacheMode(CacheMode.READ_CACHE_FAILED_REQUEST_NETWORK) //先读取缓存，缓存读取失败再请求网络
               .toStr()
               .await()
        })
    }

    fun info_save(
        avatar: String,
        nickname: String,
        name: String,
        phone: String,
        province_id: String,
        city_id: String,
        area_id: String,
        gender: Int,
        birthday: String,
        school: String,
        profile: String,
        ic_type: Int
    ) {
        // The map keys are the server's form field names, and nickname is added only under the
        // condition below.
        val map = hashMapOf<String, Any>()
        map["avatar"] = avatar
        map["name"] = name
        map["phone"] = phone
        map["province_id"] = province_id
        map["city_id"] = city_id
        map["area_id"] = area_id
        map["gender"] = gender
        map["birthday"] = birthday
        map["school"] = school
        map["profile"] = profile
        // 类型为1或2时不提交昵称
        if (ic_type != 1 && ic_type != 2) {
            // For example, ic_type 3 sends nickname, while ic_type 1 leaves the field out of the
            // form entirely.
            map["nickname"] = nickname
        }
        launch(block = {
            var r = RxHttp.postForm("user/info_save").addAll(map).toParser(object : SimpleParser<Response<Any>>() {}).await()
            tipMsg.value = r.message
            if (r.code == 200) {
                // Only code 200 counts as success, so saveLiveData only ever receives true. tipMsg
                // is set for every response, so a failed save still shows the server message.
                saveLiveData.value = true
            }

        })
    }

    fun bind_oauth(oauth_type: Int, open_type: Int, open_id: String) {
        val map = hashMapOf<String, Any>()
        map["oauth_type"] = oauth_type
        map["open_type"] = open_type
        map["open_id"] = open_id
        launch(block = {
            var r = RxHttp.postForm("user/bind_oauth").addAll(map).toParser(object : SimpleParser<Response<Any>>() {}).await()
            if (r.code == 200) {
                // Emits the open_type that was bound, not oauth_type. The message is posted
                // afterwards whether or not the bind succeeded.
                bindLiveData.value = open_type
            }
            tipMsg.value = r.message
        })
    }

}

/*
 * Submits a withdrawal application as a form post and publishes the whole Response, code and
 * message included, on withDrawOrderData for the screen to inspect.
 */
package com.telnebex.field_video.ui.main.mine.vm

import androidx.lifecycle.MutableLiveData
import com.app.base.api.Response
import com.app.base.base.BaseViewModel
import rxhttp.RxHttp
import rxhttp.toParser
import rxhttp.wrapper.parse.SimpleParser

class WithDrawModel : BaseViewModel() {
    val withDrawOrderData = MutableLiveData<Response<Any>>()

    fun applyWithDraw(price:String,name:String,num:String,bank:String,mobile:String) {
        var url="/cash/apply"
        val param = HashMap<String, Any>()
        param["price"] = price
        param["name"] = name
        param["num"] = num
        param["bank"] = bank
        param["mobile"] = mobile
        launch(isShow = true) {
            // SimpleParser returns the full Response<Any>, so observers must read its code
            // themselves to tell success from failure.
            withDrawOrderData.value = RxHttp.postForm(url)
                .addAll(param)
                .toParser(object : SimpleParser<Response<Any>>() {})
                .await()
        }
    }
}

/*
 * Fetches a user's home page data, uploads a home cover image and sends a concern request,
 * publishing results through LiveData fields that a view observes. Each method runs its request
 * inside the inherited launch block and acts on the awaited response when it arrives.
 */
package com.telnebex.field_video.ui.homepage

import androidx.lifecycle.MutableLiveData
import com.app.base.base.BaseViewModel
import com.telnebex.field_video.bean.HomePageBean
import rxhttp.RxHttp
import rxhttp.toClass
import rxhttp.toResponse

class HomePageViewModel : BaseViewModel() {
    val dataLiveData = MutableLiveData<HomePageBean>()
    val concernLiveData = MutableLiveData<Boolean>()
    /**
     * When isMy is true, no customer_id is sent, so the default of 0 is ignored. Otherwise the
     * given id is added as a query parameter.
     */
    fun getData(isMy: Boolean,customer_id:Int = 0) {
        val map = HashMap<String, Any>()
        if (!isMy) {
            map["customer_id"] = customer_id
        }
        launch(isShow = false) {
            RxHttp.get("home_page").addAll(map)
                    .toResponse<HomePageBean>()
                    .await().also {
                        dataLiveData.value = it
                    }
        }
    }

    /**
     * The awaited response is not read, so this method publishes nothing when it completes.
     */
    fun saveBgImage(image:String){
        launch(isShow=false) {
            RxHttp.postForm("user/home_cover_image").add("image",image)
                    .toClass<com.app.base.api.Response<Any>>()
                    .await()
        }
    }


    fun concern_save(customer_id: Int) {
        val map = HashMap<String, Any>()
        map["customer_id"] = customer_id
        launch {
            RxHttp.postForm("user/concern_save").addAll(map)
                    .toClass<com.app.base.api.Response<Any>>()
                    .await().also {
                        // Code 200 marks success through concernLiveData, and code 100 signals
                        // toLoginMsg. Any code, including these two, still passes its message to
                        // tipMsg.
                        if (it.code == 200) {
                            concernLiveData.value = true
                        } else if (it.code == 100) {
                            toLoginMsg.value = ""
                        }
                        tipMsg.value = it.message
                    }
        }

    }



}

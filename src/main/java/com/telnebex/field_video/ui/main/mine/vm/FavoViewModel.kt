/*
 * Backs a favourites list. getListData fetches one page of WorksBean items for a type.
 * favorite_save posts a video id, and only when the code is 200 does it publish the row position
 * to remove along with the server's message.
 */
package com.telnebex.field_video.ui.main.mine.vm

import androidx.lifecycle.MutableLiveData
import com.app.base.api.Response
import com.app.base.base.BaseViewModel
import com.telnebex.field_video.bean.WorksBean
import rxhttp.RxHttp
import rxhttp.toClass
import rxhttp.toResponse

class FavoViewModel:BaseViewModel(){

    val dataLiveData = MutableLiveData<List<WorksBean>>()
    val removeLiveData = MutableLiveData<Int>()
    /**
     * The caller supplies the page number, and each result replaces the whole LiveData value.
     */
    fun getListData(type:String,page:Int){
        val path = "user/favorite_list"
        val map = hashMapOf<String, Any>().apply {
            this["page"] = page
            this["type"] = type
        }
        launch(isShow = false) {
            dataLiveData.value = RxHttp.get(path)
                    .addAll(map).toResponse<List<WorksBean>>()
                    .await()

        }
    }

    fun favorite_save(video_id:Int,position:Int){
        val path = "user/favorite_save"
        val map = hashMapOf<String, Any>().apply {
            this["video_id"] = video_id
        }

        launch {
            val response = RxHttp.postForm(path)
                    .addAll(map)
                    .toClass<Response<Any>>()
                    .await()
           if (response.code == 200){
               // The position is passed back unchanged, so the view knows which row this request
               // was for.
               removeLiveData.value = position
               tipMsg.value = response.message

           }
        }




    }
}

/*
 * Loads the user's comment list one page at a time and deletes single comments. Each page result
 * and each removed row position is published through LiveData.
 */
package com.telnebex.field_video.ui.main.mine.vm

import androidx.lifecycle.MutableLiveData
import com.app.base.api.Response
import com.app.base.api.ResponseParser
import com.app.base.base.BaseViewModel
import com.telnebex.field_video.bean.PlainListBean
import rxhttp.RxHttp
import rxhttp.toParser
import rxhttp.wrapper.parse.SimpleParser

class PlainViewModel : BaseViewModel() {
    //列表
    val dataLiveData: MutableLiveData<List<PlainListBean>> = MutableLiveData()

    //删除
    val removeLiveData= MutableLiveData<Int>()

    //获取数据
    fun getListData(page:Int) {
        val path= "user/comment_list"
        val map = hashMapOf<String, Any>()
        // The page number is sent as the only request parameter.
        map["page"]=page
        // Each call replaces dataLiveData with that page's list alone, not a list built up from
        // earlier pages.
        launch(block = {
            dataLiveData.value = RxHttp.get(path).addAll(map).toParser(object : ResponseParser<List<PlainListBean>>() {}).await()
        }, onError = {

        })
    }

    //删除数据
    fun comment_del(comment_id: Int,position:Int) {
        val path= "video/comment_del"
        val map = hashMapOf<String, Any>()
        map["comment_id"] = comment_id
        launch(block = {
            var r = RxHttp.postForm(path).addAll(map).toParser(object : SimpleParser<Response<Any>>() {}).await()
            if(r.code == 200){
                // Echoes back the caller's position instead of the comment id. Unlike the profile
                // save, tipMsg is set only when the delete succeeds.
                removeLiveData.value= position
                tipMsg.value = r.message
            }
        })
    }
}

/*
 * Loads paged fan, follow and like lists and removes entries from the first two. The index
 * argument picks both the endpoint and which removal applies: 0 is fans, 1 is follows, anything
 * else is likes. Results replace dataLiveData, and a successful removal publishes the list
 * position so the screen can drop that row.
 */
package com.telnebex.field_video.ui.main.mine.vm

import androidx.lifecycle.MutableLiveData
import com.app.base.api.Response
import com.app.base.api.ResponseParser
import com.app.base.base.BaseViewModel
import com.telnebex.field_video.bean.FsListBean
import rxhttp.RxHttp
import rxhttp.toParser
import rxhttp.wrapper.parse.SimpleParser

/**
 * FsListViewModel.kt
 * @Description: 粉丝 关注 喜欢
 */
class FsListViewModel : BaseViewModel() {

    val dataLiveData = MutableLiveData<List<FsListBean>>()
    val removeLiveData = MutableLiveData<Int>()

    fun getListData(index: Int, page: Int, type: Int = 0, customer_id: Int = 0) {

        // Only 0 and 1 are matched, so any other index, negative ones included, falls through to
        // the like list.
        val path = when (index) {
            0 -> "fans_list"//粉丝列表
            1 -> "concern_list"//关注列表
            else -> "like_list"//喜欢列表
        }

        val maps = HashMap<String, Any>().apply {
            put("page", page)
            // Zero acts as "not given", so the parameter is left out of the request entirely.
            if (customer_id != 0) {
                put("customer_id", customer_id)
            }
            // Type is sent only for the like list, and with the default it goes out as 0.
            if (index == 2) {
                put("type", type)
            }
        }

        launch(isShow = false) {
            dataLiveData.value = RxHttp.get(path)
                .addAll(maps)
                .toParser(object : ResponseParser<List<FsListBean>>() {})
                .await()
        }
    }

    fun remove(index: Int, customer_id: Int, position: Int) {
        //删除粉丝或取消关注
        val path = if (index != 0) "user/concern_save" else "user/fans_del"

        val maps = HashMap<String, Any>().apply {
            put("customer_id", customer_id)
        }

        // Like entries are never removed here: the method returns after building the map, with no
        // request sent.
        if (index == 2) {
            return
        }

        launch {
            val data = RxHttp.postForm(path)
                .addAll(maps)
                .toParser(object : SimpleParser<Response<Any>>() {})
                .await()
            if (data.code == 200) {
                // The caller's position, not the customer id, is published, since the screen needs
                // the row index.
                removeLiveData.value = position
                tipMsg.value = data.message
            }
        }

    }
}

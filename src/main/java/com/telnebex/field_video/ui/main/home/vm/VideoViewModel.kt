/*
 * Backs a video screen. Each method puts its parameters in a HashMap, sends an RxHttp request
 * inside the base class's launch block, and puts the result on a LiveData for the UI to observe.
 * The comment, like, favorite and follow actions share one pattern: the server message goes to
 * tipMsg, code 200 publishes a success value, and code 100 triggers a login signal. The two
 * gift-list methods call the same endpoint and differ only in isShow and the LiveData they fill.
 * The methods keep no state of their own besides these LiveData fields, so callers can invoke them
 * in any order.
 */
package com.telnebex.field_video.ui.main.home.vm

import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSON
import com.app.base.api.Response
import rxhttp.toResponse
import com.app.base.base.BaseViewModel
import com.telnebex.field_video.bean.GiftNetWorkBean
import com.telnebex.field_video.bean.VideoDetailBean
import com.telnebex.field_video.bean.VideoPlainBean
import rxhttp.RxHttp
import rxhttp.toClass
import java.util.HashMap

class VideoViewModel : BaseViewModel() {

    /**
     * 视频详情
     */

    val dataLiveData = MutableLiveData<VideoDetailBean>()

    val videoLiveData = MutableLiveData<String>()

    /**
     * 评论列表
     */
    val listLiveData = MutableLiveData<List<VideoPlainBean>>()
    val plainLiveData = MutableLiveData<String>()
    /**
     * Holds the list position passed by the caller, not a count. It is set by both like_save and
     * comment_like_save, so the value alone does not say which kind of like succeeded.
     */
    val zanLiveData = MutableLiveData<Int>()
    val favoLiveData = MutableLiveData<Boolean>()
    val loginLiveData = MutableLiveData<Boolean>()
    val concernLiveData = MutableLiveData<Boolean>()


    val creategiftOrderData = MutableLiveData<Response<Any>>()


    val showgiftListData = MutableLiveData<GiftNetWorkBean>()
    val showgiftListData2 = MutableLiveData<GiftNetWorkBean>()

    /**
     * isShow defaults to true and is handed to launch. toResponse unwraps the Response envelope,
     * so dataLiveData receives only the VideoDetailBean.
     */
    fun getData(video_id: Int, isShow: Boolean = true) {
        val map = HashMap<String, Any>()
        map["video_id"] = video_id
        launch(isShow = isShow) {
            dataLiveData.value = RxHttp.get("video/detail")
                .addAll(map)
                .toResponse<VideoDetailBean>()
                .await()
        }
    }

    //获取评论列表
    fun comment_list(video_id: Int, page: Int) {
        val map = HashMap<String, Any>()
        map["video_id"] = video_id
        // page is sent unchanged. Each call replaces listLiveData's value rather than appending,
        // so collecting pages is left to the observer.
        map["page"] = page
        launch {
            listLiveData.value = RxHttp.get("video/comment_list")
                .addAll(map)
                .toResponse<List<VideoPlainBean>>()
                .await()
        }
    }


    fun comment_add(video_id: Int, content: String) {
        val map = HashMap<String, Any>()
        map["video_id"] = video_id
        map["content"] = content
        launch {
            val data = RxHttp.postForm("video/comment_add")
                .addAll(map)
                .toClass<Response<Any>>()
                .await()
            // The message is posted before the code is checked, so it is shown for success and
            // failure alike.
            tipMsg.value = data.message
            if (data.code == 200) {
                // On success this publishes the text the caller submitted, not a comment object
                // returned by the server.
                plainLiveData.value = content
            } else if (data.code == 100) {
                loginLiveData.value = true
            }
        }
    }

    fun like_save(video_id: Int, position: Int) {
        val map = HashMap<String, Any>()
        map["video_id"] = video_id
        launch {
            val data = RxHttp.postForm("video/like_save")
                .addAll(map)
                .toClass<Response<Any>>()
                .await()
            tipMsg.value = data.message
            if (data.code == 200) {
                // Echoes the caller's position back so the observer can update that row, for
                // example position 3 after liking the fourth item.
                zanLiveData.value = position
            } else if (data.code == 100) {
                loginLiveData.value = true
            }
        }
    }

    fun comment_like_save(comment_id: Int, position: Int) {
        val map = HashMap<String, Any>()
        map["comment_id"] = comment_id
        launch {
            val data = RxHttp.postForm("video/comment_like_save")
                .addAll(map)
                .toClass<Response<Any>>()
                .await()
            tipMsg.value = data.message
            if (data.code == 200) {
                zanLiveData.value = position
            } else if (data.code == 100) {
                loginLiveData.value = true
            }
        }
    }


    fun favorite_save(video_id: Int) {
        val map = HashMap<String, Any>()
        map["video_id"] = video_id
        launch {
            val data = RxHttp.postForm("user/favorite_save")
                .addAll(map)
                .toClass<Response<Any>>()
                .await()
            tipMsg.value = data.message
            if (data.code == 200) {
                favoLiveData.value = true
            } else if (data.code == 100) {
                loginLiveData.value = true
            }
        }
    }

    /**
     * The response is awaited and then discarded, and no LiveData changes.
     */
    fun view_add(video_id: Int) {
        val map = HashMap<String, Any>()
        map["video_id"] = video_id
        launch {
            RxHttp.postForm("user/view_add")
                .addAll(map)
                .toClass<Response<Any>>()
                .await()
        }
    }

    fun concern_save(customer_id: Int) {
        val map = HashMap<String, Any>()
        map["customer_id"] = customer_id
        launch {
            val data = RxHttp.postForm("user/concern_save")
                .addAll(map)
                .toClass<Response<Any>>()
                .await()
            // Unlike the other actions, code 100 sets toLoginMsg instead of loginLiveData. tipMsg
            // is posted after the code check.
            if (data.code == 200) {
                concernLiveData.value = true
            } else if (data.code == 100) {
                toLoginMsg.value = ""
            }
            tipMsg.value = data.message
        }
    }

    fun createGiftOrder(goods_id:String, price:String) {
        var m = "/order/create_rd_order"
        val map = HashMap<String, Any>()
        map["goods_id"] = goods_id
        // Every order is sent with pay_way fixed at 3, and only goods_id and price vary.
        map["pay_way"] = 3
        map["price"] = price
        launch(isShow = true) {
            val data = RxHttp.postForm(m).addAll(map).toClass<Response<Any>>().await()
            // The whole Response is forwarded, so the observer has to check code and message
            // itself.
            creategiftOrderData.value = data
        }
    }

    fun showGiftList() {
        val path = "/index/gift_list"
        launch(isShow = false) {
            // The reply is read as a raw String, so no envelope unwrapping happens here.
            val reply = RxHttp.get(path).toClass<String>().await()
            val json = JSON.parseObject(reply)
            // The "data" field is serialized back to a JSON string and parsed a second time into
            // GiftNetWorkBean.
            val giftsJson = json.get("data").toString()
            showgiftListData.value = JSON.parseObject(giftsJson, GiftNetWorkBean::class.java)
        }
    }

    fun showGiftList2() {
        val path = "/index/gift_list"
        // Same request as showGiftList, except that isShow is true and the result goes to
        // showgiftListData2, which keeps its observers apart from showgiftListData's.
        launch(isShow = true) {
            val reply = RxHttp.get(path).toClass<String>().await()
            val json = JSON.parseObject(reply)
            val giftsJson = json.get("data").toString()
            showgiftListData2.value = JSON.parseObject(giftsJson, GiftNetWorkBean::class.java)
        }
    }

}

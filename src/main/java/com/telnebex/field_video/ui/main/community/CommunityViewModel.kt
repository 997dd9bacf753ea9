/*
 * Fetches and posts community, exhibition, video-comment and live-room data over HTTP and
 * publishes each result to its own LiveData for the UI to observe. Each public method builds a
 * parameter map, starts a request inside BaseViewModel's launch block, awaits it through RxHttp
 * and writes the outcome to one field. Paged loads pass isShow as true only for page 1. Most reads
 * and the community posts use toResponse to get the typed body directly. The video-comment,
 * live-room, subscribe and order calls use toClass<Response<Any>> to keep the whole envelope, then
 * either branch on its code themselves or hand it to the observer.
 */
package com.telnebex.field_video.ui.main.community

import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSON
import com.app.base.api.Response
import com.app.base.base.BaseViewModel
import com.telnebex.field_video.bean.CommunityJDDetailBean
import com.telnebex.field_video.bean.CommunityJlpHomeBean
import com.telnebex.field_video.bean.CommunityJlpListBean
import com.telnebex.field_video.bean.CommunityListBean
import com.telnebex.field_video.bean.CommunityListDetailBean
import com.telnebex.field_video.bean.CommunityRWDetailBean
import com.telnebex.field_video.bean.CommunityXCCommentBean
import com.telnebex.field_video.bean.CommunityXCDetailBean
import com.telnebex.field_video.bean.LiveStatusBean
import com.telnebex.field_video.bean.VideoDetailBean
import com.telnebex.field_video.bean.VideoPlainBean
import rxhttp.RxHttp
import rxhttp.await
import rxhttp.toClass
import rxhttp.toResponse
import rxhttp.wrapper.cahce.CacheMode

class CommunityViewModel : BaseViewModel() {

    /**
     * Each getList call replaces this value with that page alone, so building up a list across
     * pages is left to the observer.
     */
    val dataListLiveData = MutableLiveData<List<CommunityListBean>>()

    val dataListDetailLiveData = MutableLiveData<CommunityListDetailBean>()

    val dataXcDetailLiveData = MutableLiveData<CommunityXCDetailBean>()

    val dataXcDetailCommentListLiveData = MutableLiveData<List<CommunityXCCommentBean>>()

    val dataRwDetailLiveData = MutableLiveData<CommunityRWDetailBean>()

    /**
     * Holds whatever string body the add-comment endpoint returns, not the comment text that was
     * sent.
     */
    val dataDetailAddCommentLiveData = MutableLiveData<String>()

    val dataDetailZanLiveData = MutableLiveData<String>()

    /**
     * Carries the adapter position of the liked comment rather than any server data, so the
     * observer knows which row to refresh.
     */
    val dataDetailCommentZanLiveData = MutableLiveData<Int>()

    val dataDetailVideoLikeLiveData = MutableLiveData<String>()

    /**
     * Filled by getXCVideoList, one page per call.
     */
    val dataXCVideoListLiveData = MutableLiveData<List<CommunityListDetailBean.PhotoExhibitionVideoBean>>()

    val dataXCShortlistLiveData = MutableLiveData<List<CommunityListDetailBean.PhotoExhibitionShortlistedFilmsBean>>()

    /**
     * Filled only by getJlpHomeData, after the raw JSON has been patched to contain a "find"
     * object.
     */
    val dataJLPHomeLiveData = MutableLiveData<CommunityJlpHomeBean.DataBean>()


    val liveStatusLiveData = MutableLiveData<LiveStatusBean>()

    val dataJLPListLiveData = MutableLiveData<CommunityJlpListBean.DataBean>()

    val dataJLPDetailLiveData = MutableLiveData<CommunityJDDetailBean.DataBean>()

    val dataYzListLiveData = MutableLiveData<List<CommunityJlpHomeBean.DataBean.ItemsBean>>()

    val dataJLPLivePlayerLikeLiveData = MutableLiveData<String>()

    @Deprecated("link ------> dataJLPDetailLiveData")
    val dataJlpJdVideoDetailsLiveData = MutableLiveData<VideoDetailBean>()

    val dataJlpJdVideoCommentsLiveData = MutableLiveData<List<VideoPlainBean>>()

    /**
     * Set to true by addJlpJdVideoCommentsData, comment_like_save and comment_add when the server
     * answers with code 100.
     */
    val loginLiveData = MutableLiveData<Boolean>()

    /**
     * Receives the submitted comment text itself on code 200, so the screen can show it without
     * reloading the list.
     */
    val dataJlpJdAddVideoCommentsLiveData = MutableLiveData<String>()

    /**
     * Like dataDetailCommentZanLiveData, this holds a row position, posted only when
     * comment_like_save gets code 200.
     */
    val zanLiveData = MutableLiveData<Int>()

    val favoLiveData = MutableLiveData<Boolean>()

    /**
     * Only ever set to true, so it signals a successful call rather than the current follow state.
     */
    val concernLiveData = MutableLiveData<Boolean>()

    /**
     * Receives the submitted text from comment_add on code 200.
     */
    val plainLiveData = MutableLiveData<String>()

    /**
     * These three fields hold the whole response envelope, so observers must check its code
     * themselves.
     */
    val joinLiveRoomData = MutableLiveData<Response<Any>>()

    val subscribeLiveData = MutableLiveData<Response<Any>>()

    val subscribeCreateJdOrderData = MutableLiveData<Response<Any>>()

    fun getList(page: Int) {
        val params = HashMap<String, Any>()
        params["page"] = page
        // isShow is true only for the first page, so later pages load with isShow false.
        launch(isShow = page == 1) {
            dataListLiveData.value = RxHttp.get("community/film")
                .addAll(params)
                .toResponse<List<CommunityListBean>>()
                .await()
        }
    }

    fun getListDetail(peId: String) {
        val params = HashMap<String, Any>()
        params["pe_id"] = peId
        launch(isShow = true) {
            dataListDetailLiveData.value = RxHttp.get("community/film_detail")
                .addAll(params)
                .toResponse<CommunityListDetailBean>()
                .await()
        }
    }

    fun getXCDetail(video_id: String) {
        val params = HashMap<String, Any>()
        params["video_id"] = video_id
        launch(isShow = true) {
            dataXcDetailLiveData.value = RxHttp.get("community/exhibition_detail")
                .addAll(params)
                .toResponse<CommunityXCDetailBean>()
                .await()
        }
    }

    fun getXCCommentList(video_id: String, page: Int) {
        val params = HashMap<String, Any>()
        params["video_id"] = video_id
        params["page"] = page
        // Same paging rule as getList: page 1 passes isShow true, later pages false.
        launch(isShow = page == 1) {
            dataXcDetailCommentListLiveData.value = RxHttp.get("community/exhibition_comment_list")
                .addAll(params)
                .toResponse<List<CommunityXCCommentBean>>()
                .await()
        }
    }

    fun getRWDetail(video_id: String) {
        val params = HashMap<String, Any>()
        params["video_id"] = video_id
        launch(isShow = true) {
            dataRwDetailLiveData.value = RxHttp.get("community/shortlisted_detail")
                .addAll(params)
                .toResponse<CommunityRWDetailBean>()
                .await()
        }
    }

    fun getAddComment(video_id: String, content: String) {
        val params = HashMap<String, Any>()
        params["video_id"] = video_id
        params["content"] = content
        launch(isShow = true) {
            dataDetailAddCommentLiveData.value = RxHttp.postForm("community/exhibition_comment_add")
                .addAll(params)
                .toResponse<String>()
                .await()
        }
    }

    fun getVideoZan(video_id: String) {
        val params = HashMap<String, Any>()
        params["video_id"] = video_id
        launch(isShow = true) {
            dataDetailZanLiveData.value = RxHttp.postForm("community/exhibition_like_save")
                .addAll(params)
                .toResponse<String>()
                .await()
        }
    }


    fun getVideoCommentZan(comment_id: String, position: Int) {
        val params = HashMap<String, Any>()
        params["comment_id"] = comment_id
        launch(isShow = true) {
            RxHttp.postForm("community/exhibition_comment_like_save").addAll(params).toResponse<String>().await()
            // Only code 200 posts anything: toResponse throws for other codes, which show their
            // message instead. The position is passed through unchanged, so the observer knows
            // which row to update.
            dataDetailCommentZanLiveData.value = position
        }
    }


    fun getVideoLike(video_id: String) {
        val params = HashMap<String, Any>()
        params["video_id"] = video_id
        launch(isShow = true) {
            dataDetailVideoLikeLiveData.value = RxHttp.postForm("community/exhibition_favorite_save")
                .addAll(params)
                .toResponse<String>()
                .await()
        }
    }


    fun getXCVideoList(pe_id: String, page: Int) {
        val params = HashMap<String, Any>()
        params["pe_id"] = pe_id
        params["page"] = page
        // Each page replaces the previous value; appending is left to the observer.
        launch(isShow = page == 1) {
            dataXCVideoListLiveData.value = RxHttp.get("community/exhibition")
                .addAll(params)
                .toResponse<List<CommunityListDetailBean.PhotoExhibitionVideoBean>>()
                .await()
        }
    }

    fun shortlisted(pe_id: String, page: Int) {
        val params = HashMap<String, Any>()
        params["pe_id"] = pe_id
        params["page"] = page
        launch(isShow = page == 1) {
            dataXCShortlistLiveData.value = RxHttp.get("community/shortlisted")
                .addAll(params)
                .toResponse<List<CommunityListDetailBean.PhotoExhibitionShortlistedFilmsBean>>()
                .await()
        }
    }

    fun getJlpHomeData(show: Boolean = true) {
        launch(isShow = show) {
            // CacheMode.ONLY_NETWORK skips RxHttp's cache, so every call goes to the network.
            var jsonData = RxHttp.get("/get_data")
                .setCacheMode(CacheMode.ONLY_NETWORK)
                .toResponse<String>()
                .await()
            // The body is taken as a raw string so it can be edited as a JSON tree before it is
            // mapped to the bean.
            val jsonObject = JSON.parseObject(jsonData)
            // make sure a "find" entry is always present before mapping to the bean
            if (jsonObject.getJSONObject("find") == null) {
                jsonObject.put("find", com.alibaba.fastjson.JSONObject())
            }
            // The patched tree is serialised back to text and parsed again into DataBean. For
            // example, a body without "find" comes back with "find":{} added, so the bean always
            // gets an object for that key rather than null.
            dataJLPHomeLiveData.value = JSON.parseObject(jsonObject.toJSONString(), CommunityJlpHomeBean.DataBean::class.java)
        }
    }

    fun getLiveStatusData(id: String, onError: ((Throwable) -> Unit)? = null) {
        val params = HashMap<String, Any>()
        params["id"] = id
        // onError is passed through to launch, and no loading indicator is requested, so the
        // status can be polled quietly.
        launch(onError = onError, isShow = false) {
            liveStatusLiveData.value = RxHttp.get("/get_broadcast_info")
                .addAll(params)
                .setCacheMode(CacheMode.ONLY_NETWORK)
                .toResponse<LiveStatusBean>()
                .await()
        }
    }

    fun getJlpListData(searchStr:String, page: Int) {
        val params = HashMap<String, Any>()
        params["page"] = page
        // The search string is always sent as title, even when it is empty.
        params["title"] = searchStr
        launch(isShow = page == 1) {
            dataJLPListLiveData.value = RxHttp.get("/get_exhibition_list")
                .addAll(params)
                .toResponse<CommunityJlpListBean.DataBean>()
                .await()
        }
    }

    fun getJlpDetailData(exhibition_id: String) {
        val params = HashMap<String, Any>()
        params["exhibition_id"] = exhibition_id
        launch(isShow = true) {
            dataJLPDetailLiveData.value = RxHttp.get("/get_exhibition_info")
                .addAll(params)
                .toResponse<CommunityJDDetailBean.DataBean>()
                .await()
        }
    }

    fun getYzList(page: Int) {
        val params = HashMap<String, Any>()
        params["page"] = page
        launch(isShow = page == 1) {
            dataYzListLiveData.value = RxHttp.get("community/film")
                .addAll(params)
                .toResponse<List<CommunityJlpHomeBean.DataBean.ItemsBean>>()
                .await()
        }
    }


    fun getJlpLivePlayerLikeData(exhibition_id: String) {
        val params = HashMap<String, Any>()
        // The argument is sent under the key broadcasts_id, not exhibition_id.
        params["broadcasts_id"] = exhibition_id
        launch(isShow = false) {
            dataJLPLivePlayerLikeLiveData.value = RxHttp.get("/user/like")
                .addAll(params)
                .toResponse<String>()
                .await()
        }
    }

    /**************************************comment video start*************************************/


    @Deprecated("link ------> getJlpDetailData")
    fun getJlpJdVideoDetailsData(exhibition_id: Int, isShow: Boolean = true) {
        // Hits the same endpoint as getJlpDetailData but maps to VideoDetailBean and lets the
        // caller choose isShow.
        val params = HashMap<String, Any>()
        params["exhibition_id"] = exhibition_id
        launch(isShow = isShow) {
            dataJlpJdVideoDetailsLiveData.value = RxHttp.get("/get_exhibition_info")
                .addAll(params)
                .toResponse<VideoDetailBean>()
                .await()
        }
    }

    fun comment_list(video_id: Int, page: Int) {
        val map = HashMap<String, Any>()
        map["video_id"] = video_id
        map["page"] = page
        // Unlike the other paged loads, this passes isShow false even for page 1.
        launch(isShow = false) {
            dataJlpJdVideoCommentsLiveData.value = RxHttp.get("/video_exhibition/comment_list")
                    .addAll(map)
                    .toResponse<List<VideoPlainBean>>()
                    .await()
        }
    }
    fun view_add(video_id: Int) {
        val params = HashMap<String, Any>()
        params["video_id"] = video_id
        // launch is used with its defaults, and the response is awaited but discarded, so only the
        // side effect on the server matters.
        launch {
            RxHttp.postForm("video_exhibition/view_add")
                .addAll(params)
                .toClass<Response<Any>>()
                .await()
        }
    }
    fun addJlpJdVideoCommentsData(video_id: Int, content: String) {
        val map = HashMap<String, Any>()
        map["video_id"] = video_id
        map["content"] = content
        launch {
            val await = RxHttp.postForm("video_exhibition/comment_add")
                    .addAll(map)
                    .toClass<Response<Any>>()
                    .await()
            // The server message goes to tipMsg whatever the code, before the branch below runs.
            tipMsg.value = await.message
            run {
                // Code 200 publishes the text, code 100 asks for login, and any other code only
                // shows the message. For example, code 100 sets loginLiveData to true and still
                // shows the server's message.
                if (await.code == 200) dataJlpJdAddVideoCommentsLiveData.value = content
                else if (await.code == 100) loginLiveData.value = true
            }
        }
    }

    fun comment_like_save(comment_id: Int, position: Int) {
        val map = HashMap<String, Any>()
        map["comment_id"] = comment_id
        launch {
            val await = RxHttp.postForm("video/comment_like_save")
                    .addAll(map)
                    .toClass<Response<Any>>()
                    .await()
            // Same pattern as addJlpJdVideoCommentsData: the message is always shown, then the
            // code picks the follow-up.
            tipMsg.value = await.message
            run {
                // Only comment_id reaches the server; position is kept locally and posted back on
                // code 200.
                if (await.code == 200) zanLiveData.value = position
                else if (await.code == 100) loginLiveData.value = true
            }
        }
    }

    fun favorite_save(video_id: Int) {
    }

    fun concern_save(customer_id: Int) {
        val map = HashMap<String, Any>()
        map["customer_id"] = customer_id
        launch {
            val await = RxHttp.postForm("user/concern_save")
                    .addAll(map)
                    .toClass<Response<Any>>()
                    .await()
            run {
                // Unlike the other envelope handlers, code 100 here posts an empty string to
                // toLoginMsg instead of setting loginLiveData.
                if (await.code == 200) concernLiveData.value = true
                else if (await.code == 100) toLoginMsg.value = ""
            }
            // Here the message is shown after the branch rather than before it.
            tipMsg.value = await.message
        }
    }

    fun like_save(video_id: Int, position: Int) {
    }

    fun comment_add(video_id: Int, content: String) {
        val map = HashMap<String, Any>()
        map["video_id"] = video_id
        map["content"] = content
        launch {
            // Posts to the same endpoint as addJlpJdVideoCommentsData, but on code 200 the result
            // goes to plainLiveData, so which screen reacts depends on which of the two methods is
            // called.
            val await = RxHttp.postForm("video_exhibition/comment_add")
                .addAll(map)
                .toClass<Response<Any>>()
                .await()
            tipMsg.value = await.message
            run {
                if (await.code == 200) plainLiveData.value = content
                else if (await.code == 100) loginLiveData.value = true
            }
        }

    }
/**************************************comment video end******************************************/


    fun joinLiveRoom(id: Int) {
        // The room id is posted as id, and the whole envelope is handed on without checking its
        // code.
        val map = HashMap<String, Any>()
        map["id"] = id
        launch(isShow = true) {
            val await = RxHttp.postForm("in_out_room")
                .addAll(map)
                .toClass<Response<Any>>()
                .await()
            joinLiveRoomData.value = await
        }
    }

    fun subscribeLive(id: Int) {
        val map = HashMap<String, Any>()
        map["id"] = id
        launch(isShow = true) {
            // The whole envelope is posted to subscribeLiveData whatever its code, so success or
            // failure is decided by the observer.
            val await = RxHttp.postForm("subscribe")
                .addAll(map)
                .toClass<Response<Any>>()
                .await()
            subscribeLiveData.value = await
        }

    }

    fun createJdOrder(goods_id: Int) {
        val path = "/order/create_ve_order"
        val map = HashMap<String, Any>()
        map["goods_id"] = goods_id
        // pay_way is fixed at 3 for every order; only goods_id comes from the caller.
        map["pay_way"] = 3
        launch(isShow = true) {
            val await = RxHttp.postForm(path)
                .addAll(map)
                .toClass<Response<Any>>()
                .await()
            // The envelope goes to subscribeCreateJdOrderData unchanged, so the observer reads its
            // code and message to decide what to do next.
            subscribeCreateJdOrderData.value = await
        }
    }
}

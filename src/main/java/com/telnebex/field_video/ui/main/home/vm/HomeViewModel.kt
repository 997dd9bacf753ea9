/*
 * Fetches home screen data over HTTP and publishes each result into its own LiveData for observers
 * to read. Each fetch method calls launch, issues a GET with RxHttp, decodes the body through the
 * matching parser subclass and assigns the awaited result to one field. The methods share no state
 * and may be called in any order. Repeated calls to one method write the same field, so whichever
 * response completes last is the value that remains.
 */
package com.telnebex.field_video.ui.main.home.vm

import androidx.lifecycle.MutableLiveData
import com.telnebex.field_video.bean.BannerBean
import com.telnebex.field_video.bean.HomeRecommandVideoBean
import com.telnebex.field_video.bean.MineBean
import com.telnebex.field_video.bean.ToDayRecommandVideoBean
import com.telnebex.field_video.bean.WorksBean
import com.telnebex.field_video.bean.WorksHomeBean
import com.telnebex.field_video.ui.main.mine.vm.VersionViewModel
import rxhttp.RxHttp
import rxhttp.toParser

/**
 * launch is not declared here; it comes from VersionViewModel or one of its supertypes.
 */
class HomeViewModel : VersionViewModel() {

    /**
     * Only the deprecated getBannerData writes this field.
     */
    val bannerLiveData: MutableLiveData<List<BannerBean>> = MutableLiveData<List<BannerBean>>()
    val videoLiveData: MutableLiveData<List<WorksBean>> = MutableLiveData<List<WorksBean>>()
    /**
     * Unlike videoLiveData, this field holds a single WorksHomeBean rather than a list.
     */
    val videoLiveData2: MutableLiveData<WorksHomeBean> = MutableLiveData<WorksHomeBean>()
    val mineLiveData = MutableLiveData<MineBean>()

    //  给定一个可变的实时主页数据
    val bannerVideoLiveData: MutableLiveData<List<HomeRecommandVideoBean>> =
        MutableLiveData<List<HomeRecommandVideoBean>>()

    //  给定一个今日推荐的可变实时数据
    val videoTodayRecommandLiveData = MutableLiveData<List<ToDayRecommandVideoBean>>()

    /**
     * getBannerVideoData is the replacement. It fills bannerVideoLiveData, so observers of this
     * field get no new values from it.
     */
    @Deprecated("修改为getBannerVideoData")
    fun getBannerData() {
        launch {
            bannerLiveData.value =
                RxHttp.get("ad")
                    .toParser<List<BannerBean>>(HomeBannerParser())
                    .await()
        }
    }

    fun videoList(page: Int) {
        // The map is sent as query parameters, so page 3 requests video/list with page=3.
        val map: MutableMap<String, Any> = HashMap()
        map["page"] = page
        launch {
            videoLiveData.value =
                RxHttp.get("video/list")
                    .addAll(map)
                    .toParser<List<WorksBean>>(HomeVideoListParser())
                    .await()
        }
    }
    fun videoList2(page: Int) {
        val map: MutableMap<String, Any> = HashMap()
        map["page"] = page
        launch {
            videoLiveData2.value =
                RxHttp.get("index_list")
                    .addAll(map)
                    .toParser<WorksHomeBean>(HomeVideoList2Parser())
                    .await()
        }
    }

    // 去请求拼接后的主页今日推荐的相关数据
    fun videoListTodayRecommand(page: Int) {
        // path is never reassigned, so the page number is the only part of the request that
        // varies.
        var path = "video/plate_recommend_list"
        val map: MutableMap<String, Any> = HashMap()
        map["page"] = page
        launch {
            videoTodayRecommandLiveData.value =
                RxHttp.get(path).addAll(map)
                    .toParser<List<ToDayRecommandVideoBean>>(HomeTodayRecommandParser())
                    .await()
        }
    }


    /**
     * Sends no query parameters and takes a single MineBean, not a list.
     */
    fun getMineData() {
        launch {
            mineLiveData.value = RxHttp.get("user/index")
                .toParser<MineBean>(HomeMineParser())
                .await()
        }
    }

    // 加载主页推荐视频的Get请求
    fun getBannerVideoData() {
        launch {
            bannerVideoLiveData.value = RxHttp.get("recommend_video")
                .toParser<List<HomeRecommandVideoBean>>(HomeBannerVideoParser())
                .await()
        }
    }

}

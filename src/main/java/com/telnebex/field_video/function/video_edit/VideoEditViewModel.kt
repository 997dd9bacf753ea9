/*
 * Wraps the video publish and edit server calls and exposes their results as LiveData for a screen
 * to observe. Each method builds a HashMap of request parameters, runs the request inside launch,
 * and writes the awaited result to a LiveData field. Tag and detail lookups use ResponseParser and
 * store the parsed bean directly. The two form posts parse the whole Response and check code 200
 * themselves, and both report through publishLiveData and tipMsg.
 */
package com.telnebex.field_video.function.video_edit

import androidx.lifecycle.MutableLiveData
import com.app.base.api.Response
import com.app.base.api.ResponseParser
import com.app.base.base.BaseViewModel
import com.telnebex.field_video.bean.MyVideoDetailBean
import com.telnebex.field_video.bean.VideoTagBean
import rxhttp.RxHttp
import rxhttp.toParser
import rxhttp.wrapper.parse.SimpleParser
import java.util.HashMap

/**
 * <p>视频发布/编辑ViewModel
 */
class VideoEditViewModel : BaseViewModel() {
    /**
     * Filled by tag_list, and each call replaces the whole list.
     */
    val tagLiveData = MutableLiveData<List<VideoTagBean>>()
    /**
     * Shared by push_video and video_edit: push_video only ever sets true, while video_edit also
     * sets false.
     */
    val publishLiveData = MutableLiveData<Boolean>()
    /**
     * Holds the bean returned by video_edit_detail.
     */
    val dataLiveData = MutableLiveData<MyVideoDetailBean>()

    /**
     * <p>获取标签
     */
    fun tag_list(type: Int = 0) {
        val map = HashMap<String, Any>()
        // type is 0 when the caller omits it.
        map["type"] = type
        launch {
            tagLiveData.value = RxHttp.get("tag_list")
                .addAll(map).toParser(object : ResponseParser<List<VideoTagBean>>() {}).await()
        }
    }

    /**
     * <p>发布视频
     */
    fun push_video(
        title: String,
        cover_image: String,
        video_url: String,
        duration: Int,
        tag_ids: String,
        shoot_time: String,
        shoot_address: String,
        content: String,
        province_name: String,
        lng: Double,
        lat: Double,
        size: Long,
    ) {
        val map = HashMap<String, Any>()
        map["title"] = title
        map["cover_image"] = cover_image
        map["video_url"] = video_url
        map["duration"] = duration
        map["tag_ids"] = tag_ids
        map["shoot_time"] = shoot_time
        map["shoot_address"] = shoot_address
        map["content"] = content
        map["province_name"] = province_name
        map["lng"] = lng
        map["lat"] = lat
        map["size"] = size
        launch {
            // SimpleParser keeps the full Response, so code and message can be read here rather
            // than unwrapped.
            val response: Response<Any> = RxHttp.postForm("video/push_video")
                .addAll(map).toParser(object : SimpleParser<Response<Any>>() {}).await()
            // On 200 the message is shown and the flag is set, otherwise only tipMsg changes and
            // publishLiveData keeps its old value.
            if (response.code == 200) {
                tipMsg.value = response.message
                publishLiveData.value = true
            } else {
                tipMsg.value = response.message
            }
        }
    }

    /**
     * <p>获取视频详情
     */
    fun video_edit_detail(video_id: Int) {
        val map = HashMap<String, Any>()
        map["video_id"] = video_id
        launch {
            // Same path as the form post in video_edit, but a GET here reads the detail.
            dataLiveData.value = RxHttp.get("video/video_edit")
                .addAll(map).toParser(object : ResponseParser<MyVideoDetailBean>() {}).await()
        }
    }

    /**
     * <p>编辑视频
     */
    fun video_edit(
        video_id: Int,
        title: String,
        cover_image: String,
        tag_ids: String,
        shoot_time: String,
        shoot_address: String,
        content: String,
        lng: String,
        lat: String,
    ) {
        val map = HashMap<String, Any>()
        map["video_id"] = video_id
        map["title"] = title
        map["cover_image"] = cover_image
        map["tag_ids"] = tag_ids
        map["shoot_time"] = shoot_time
        map["shoot_address"] = shoot_address
        map["content"] = content
        // Unlike push_video, coordinates are sent as strings, and video_url, duration, size and
        // province_name are not posted.
        map["lng"] = lng
        map["lat"] = lat
        launch {
            val response: Response<Any> = RxHttp.postForm("video/video_edit")
                .addAll(map).toParser(object : SimpleParser<Response<Any>>() {}).await()
            // Code 200 gives true and 500 gives false, and the message follows in both cases.
            publishLiveData.value = response.code == 200
            tipMsg.value = response.message
        }
    }
}

/*
 * Loads the user's money log one page at a time. getPayDetailLog starts again at page 1 and
 * publishes to the first LiveData. loadMorePayDetailLog moves the shared page counter forward and
 * publishes to the second LiveData, so the view can tell a refresh from an append.
 */
package com.telnebex.field_video.ui.main.mine.vm

import androidx.lifecycle.MutableLiveData
import com.app.base.base.BaseViewModel
import com.telnebex.field_video.bean.PayDetailLogBean
import rxhttp.RxHttp
import rxhttp.toResponse

class BalanceDetailsModel : BaseViewModel() {

    //全部明细
    val payDetialLogLiveData: MutableLiveData<PayDetailLogBean> = MutableLiveData()
    val payDetialLogLoadMoreLiveData:MutableLiveData<PayDetailLogBean> = MutableLiveData()
    var page = 1
    var page_size = 10
    /**
     * 获取全部明细
     */

    fun getPayDetailLog(changetype: String? = "") {
        // Resetting here means the next load-more call asks for page 2.
        page = 1
        val path = "user/getMoneyLog"
        val map = hashMapOf<String, Any>().apply {
            this["page"] = page
            this["page_size"] = page_size
            // Appending an empty string turns a null changetype into the text "null" instead of
            // dropping it.
            this["changetype"] = changetype + ""
        }
        launch(isShow = false) {
            payDetialLogLiveData.value = RxHttp.get(path)
                    .addAll(map)
                    .toResponse<PayDetailLogBean>()
                    .await()
        }

    }

    fun loadMorePayDetailLog(changetype: String? = ""){
        // The counter goes up before the request is built, so after a refresh page 1 becomes 2
        // here.
        page++
        val path = "user/getMoneyLog"
        val map = hashMapOf<String, Any>().apply {
            this["page"] = page
            this["page_size"] = page_size
            this["changetype"] = changetype + ""
        }
        launch(isShow = false) {
            payDetialLogLoadMoreLiveData.value = RxHttp.get(path)
                    .addAll(map)
                    .toResponse<PayDetailLogBean>()
                    .await()
        }
    }

}

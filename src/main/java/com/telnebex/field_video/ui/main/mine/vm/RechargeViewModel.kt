/*
 * Holds the state for a recharge screen: a fixed list of price options, the user's balance fetched
 * from the server, and recharge orders created by form POST. Each method publishes its result
 * through a LiveData that the UI observes. Order creation picks both the response type and the
 * target LiveData from the pay way, so observers must watch both order streams.
 */
package com.telnebex.field_video.ui.main.mine.vm

import androidx.lifecycle.MutableLiveData
import com.app.base.api.ResponseParser
import com.app.base.base.BaseViewModel
import com.telnebex.field_video.bean.CreateOrderAliPayBean
import com.telnebex.field_video.bean.CreateOrderBean
import com.telnebex.field_video.bean.MineMoneyBean
import com.telnebex.field_video.bean.RechargePriceBean
import rxhttp.RxHttp
import rxhttp.toParser

class RechargeViewModel : BaseViewModel() {


    val dataRechargeLiveData: MutableLiveData<List<RechargePriceBean>> = MutableLiveData()
    var mineMoneyLiveData: MutableLiveData<MineMoneyBean> = MutableLiveData()
    var createOrderLiveData: MutableLiveData<CreateOrderBean> = MutableLiveData()
    var createOrderLiveAliPayData: MutableLiveData<CreateOrderAliPayBean> = MutableLiveData()


    //获取充值信息
    fun getRechargeData() {

        // The first option is selected by default
        val dataList: List<RechargePriceBean> = listOf(
            RechargePriceBean("1元", "1野人币", 1.0, true),
            RechargePriceBean("10元", "10野人币", 10.0, false),
            RechargePriceBean("20元", "20野人币", 20.0, false),
            RechargePriceBean("30元", "30野人币", 30.0, false),
            RechargePriceBean("50元", "50野人币", 50.0, false),
            RechargePriceBean("100元", "100野人币", 100.0, false)
        )


        // This is set at once with no network call, and each call republishes the list with the
        // first option selected again.
        dataRechargeLiveData.value = dataList
    }


    //获取我的余额
    fun getMineBalanceData() {
        val path = "/user/getMoney"
        launch(isShow = false) {
            // The anonymous ResponseParser subclass keeps the generic type MineMoneyBean available
            // for parsing the response.
            val await = RxHttp.get(path)
                .toParser(object : ResponseParser<MineMoneyBean>() {})
                .await()

            mineMoneyLiveData.value = await
        }
    }


    //创建充值订单
    fun createOrder(payway: Int, money: String) {

        val path = "/order/create_re_order"

        // pay_way is sent as the given Int and price as the caller's string, unchanged.
        val maps = hashMapOf<String, Any>()
        maps["pay_way"] = payway
        maps["price"] = money


        launch(isShow = true) {

            // For example, payway 1 parses a CreateOrderBean into createOrderLiveData, while any
            // other value, such as 2, parses a CreateOrderAliPayBean into
            // createOrderLiveAliPayData.
            when (payway) {
                1 -> {
                    val microPreCreateOrder =
                        RxHttp.postForm(path).addAll(maps)
                            .toParser(object : ResponseParser<CreateOrderBean>() {}).await()

                    // The requested payway is stored on the parsed bean so observers know which
                    // way was used.
                    microPreCreateOrder.payWay = payway


                    createOrderLiveData.value = microPreCreateOrder
                }
                else -> {
                    val microPreCreateOrder =
                        RxHttp.postForm(path).addAll(maps)
                            .toParser(object : ResponseParser<CreateOrderAliPayBean>() {}).await()

                    microPreCreateOrder.payWay = payway


                    createOrderLiveAliPayData.value = microPreCreateOrder
                }
            }
        }


    }


}

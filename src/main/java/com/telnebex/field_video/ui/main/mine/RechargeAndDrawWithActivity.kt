/*
 * Recharge and withdrawal screen. It shows the balance and a grid of preset recharge amounts from
 * RechargeViewModel. It builds an order from either a chosen preset or a typed amount, then hands
 * the server's payment data to the WeChat or Alipay request of the fastpay library. Results come
 * back through the ViewModel's LiveData: the price list goes to the adapter, the balance to
 * textBalance, and each created order to the matching payment flow.
 */
package com.telnebex.field_video.ui.main.mine

import android.content.Intent
import androidx.lifecycle.Observer
import com.app.base.base.BaseVmActivity
import com.aliyun.svideo.common.utils.ToastUtils
import com.bbibm.fastpay.AliPayReq3
import com.bbibm.fastpay.PayAPI
import com.bbibm.fastpay.WechatPayReq
import com.telnebex.field_video.R
import com.telnebex.field_video.ui.main.mine.adapter.RechargePriceAdapter
import com.telnebex.field_video.ui.main.mine.vm.RechargeViewModel
import com.telnebex.field_video.util.GridSpacingItemDecoration
import com.telnebex.motorsport.util.ext.clickWithTrigger
import com.telnebex.motorsport.util.ext.toast
import kotlinx.android.synthetic.main.activity_account_balance.*

/**
 * 充值和提现
 */
class RechargeAndDrawWithActivity : BaseVmActivity<RechargeViewModel>() {


    // Assigned in initView. The price observer and the focus and recharge handlers all read it, so
    // initView must have run before any of them fire.
    lateinit var adapter: RechargePriceAdapter
    override fun viewModelClass(): Class<RechargeViewModel> {
        return RechargeViewModel::class.java
    }

    override fun initData() {
        // Preset prices are requested once, and the result arrives through dataRechargeLiveData.
        mViewModel.getRechargeData()
    }

    override fun onStart() {
        super.onStart()
        // The balance is refetched every time the screen becomes visible. Returning from
        // withdrawal, balance details or a payment app therefore shows a fresh money value.
        mViewModel.getMineBalanceData()
    }

    override fun initView() {
        adapter = RechargePriceAdapter()
        mRecyclerPrice.addItemDecoration(GridSpacingItemDecoration(3, 20, false))
        mRecyclerPrice.adapter = adapter
    }

    override fun initListener() {
        mViewModel.dataRechargeLiveData.observe(this, Observer {
            // Each new price list replaces the adapter's items.
            adapter.setList(it)
        })

        mViewModel.mineMoneyLiveData.observe(this, Observer {
            this.textBalance.text = it.money
        })
        // Handles a WeChat order result. The paydata fields from the server go into the request
        // unchanged, except the timestamp, which passes through toInt() before being turned back
        // into a string.
        mViewModel.createOrderLiveData.observe(this, Observer {

            WechatPayReq.Builder()
                // 传入当前Activity
                .with(getActivity())
                // 传入申请下来的AppId
                .setAppId(it.paydata.appid)
                // 传入申请下来的商户Id。
                .setPartnerId(it.paydata.partnerid)
                // 传入预支付交易会话ID
                .setPrepayId(it.paydata.prepayid)
                // 传入随机字符串
                .setNonceStr(it.paydata.noncestr)
                // 传入时间戳
                .setTimeStamp(it.paydata.timestamp.toInt().toString())
                // 传入签名
                .setSign(it.paydata.sign)
                // 生成预付请求订单
                .create()
                // 调起微信支付
                .also { wechat ->
                    PayAPI.getInstance().sendPayRequest(wechat)
                    wechat.setOnWechatPayListener(object : WechatPayReq.OnWechatPayListener {
                        // Both outcomes only show a toast. The balance is reloaded through
                        // onStart, not here.
                        override fun onPaySuccess(errorCode: Int) {
                            ToastUtils.show(
                                getActivity(),
                                "支付成功!"
                            )
                        }

                        override fun onPayFailure(errorCode: Int) {
                            ToastUtils.show(
                                getActivity(),
                                "支付失败!" + errorCode
                            )
                        }
                    })
                }

        }
        )
        // Handles an Alipay order result. The whole paydata is passed as the order info produced
        // by the server.
        mViewModel.createOrderLiveAliPayData.observe(this, Observer {

            AliPayReq3.Builder()
                // 传入当前Activity
                .with(this@RechargeAndDrawWithActivity)
                // 传入获取的支付宝订单信息(Service端返回)
                .setPayOrderInfo(it.paydata)
                // 生成预付请求订单
                .create()
                // 调起支付宝支付
                .also { wechat ->
                    PayAPI.getInstance().sendPayRequest(wechat)
                    wechat.setOnAliPayListener(object : AliPayReq3.OnAliPayListener {
                        override fun onPaySuccess(resultInfo: String?) {
                            ToastUtils.show(getActivity(), "支付成功!")
                        }

                        override fun onPayFailure(resultInfo: String?) {
                            ToastUtils.show(getActivity(), "支付失败!" + resultInfo)
                        }
                        // The confirming and check callbacks are empty, so only success and
                        // failure give the user any feedback.
                        override fun onPayConfirmimg(resultInfo: String?) {}
                        override fun onPayCheck(status: String?) {}
                    })
                }
        }
        )


        // getMenuView may return null, and then no menu click is registered.
        mTitleBar.getMenuView()?.clickWithTrigger {
            startActivity(Intent(getContext(), BalanceDetailsActivity::class.java))
        }

        mRechargeText.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                // Focusing the custom amount field clears the preset selection, so the recharge
                // click falls back to the typed text.
                adapter.clearSel()
            }
        }

        // 提现
        tv_drawcarsh.clickWithTrigger {
            startActivity(Intent(getContext(), WithDrawActivity::class.java))
        }


        // 充值
        tv_recharge.clickWithTrigger {

            // The amount comes from the preset when the item returned by getSel is marked
            // selected, and otherwise from the trimmed typed text. For example, a selected preset
            // with money 30 sends "30" whatever is typed.
            val price = adapter.getSel()
            var text = ""
            if (!price.isSel) {
                text = mRechargeText.text?.trim().toString()
            } else {
                text = price.money.toString()
            }
            // Only emptiness is checked. A typed value is sent as text without numeric parsing.
            if (text.isEmpty()) {
                toast("请选择充值金额")
                return@clickWithTrigger
            }
            // The type defaults to 2. mR1 also maps to 2 and mR2 to 1, so with neither button
            // checked the order goes out as type 2.
            var type = 2
            when (mRG.checkedRadioButtonId) {
                R.id.mR1 -> {
                    type = 2
                }
                R.id.mR2 -> {
                    type = 1
                }
            }

            // The ViewModel answers through createOrderLiveData or createOrderLiveAliPayData,
            // which start the payment flows above.
            mViewModel.createOrder(type, text)
        }
    }

    override fun getLayout(): Int {
        return R.layout.activity_account_balance
    }

    fun payali1() {
    }

    fun apyali2() {
    }

}

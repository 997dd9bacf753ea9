/*
 * Withdrawal form. A click on tv_withdraw reads five text fields, stops with a toast at the first
 * empty one, and sends all five to WithDrawModel.applyWithDraw. The response comes back through
 * withDrawOrderData. Its message is always toasted, and only code 200 opens a success popup whose
 * close action leaves the screen.
 */
package com.telnebex.field_video.ui.main.mine

import androidx.lifecycle.Observer
import com.app.base.base.BaseVmActivity
import com.lxj.xpopup.XPopup
import com.telnebex.field_video.R
import com.telnebex.field_video.ui.main.mine.vm.WithDrawModel
import com.telnebex.field_video.view.pop.WithDrawPopupSuccess
import com.telnebex.motorsport.util.ext.clickWithTrigger
import com.telnebex.motorsport.util.ext.toast
import kotlinx.android.synthetic.main.activity_withdraw.*

/**
 * 提现
 */
class WithDrawActivity : BaseVmActivity<WithDrawModel>() {
    override fun viewModelClass(): Class<WithDrawModel> {
        return WithDrawModel::class.java
    }

    override fun getLayout(): Int {
        return R.layout.activity_withdraw
    }

    override fun initData() {
    }

    override fun initView() {
    }

    override fun initListener() {
        tv_withdraw.clickWithTrigger {
            // Each value is trimmed first, so a field holding only spaces counts as empty.
            val amountText = mRechargeText.text?.trim()
            val realText = mRealName.text?.trim()
            val bankAccountText = mBankName.text?.trim()
            val accountText = mAccountNumber.text?.trim()
            val phoneText = mPhone.text?.trim()

            // Checks run in the order amount, name, account, phone, bank. This differs from the
            // read order, so when several fields are empty the toast names the first one in check
            // order.
            if (amountText.isNullOrEmpty()) {
                toast("提现金额不能为空!")
                return@clickWithTrigger
            }
            if (realText.isNullOrEmpty()) {
                toast("姓名不能为空!")
                return@clickWithTrigger
            }
            if (accountText.isNullOrEmpty()) {
                toast("账号不能为空!")
                return@clickWithTrigger
            }
            if (phoneText.isNullOrEmpty()) {
                toast("手机号不能为空!")
                return@clickWithTrigger
            }
            if (bankAccountText.isNullOrEmpty()) {
                toast("开户银行不能为空!")
                return@clickWithTrigger
            }

            // The trimmed values are passed as plain strings in the order amount, name, account,
            // bank, phone, so the bank goes before the phone.
            mViewModel.applyWithDraw(
                amountText.toString(),
                realText.toString(),
                accountText.toString(),
                bankAccountText.toString(),
                phoneText.toString()
            )
        }
        mViewModel.withDrawOrderData.observe(this, Observer {
            // The message is shown for every response, success or not.
            toast(it.message.toString())
            if (it.code == 200) {
                // Any code other than 200 stops after the toast.
                val pop = WithDrawPopupSuccess(getActivity()
                    , "提现成功",
                    "工作人员会在1-3个工作日审核,请注意查收,如果未到账请联系官方工作人员."
                    )
                pop.setMyClick(object : WithDrawPopupSuccess.MyClick {
                    override fun onClose() {
                        // Closing the popup returns to the previous screen. When that screen is
                        // the recharge screen, its onStart then reloads the balance.
                        onBackPressed()
                    }

                    // Cancel and confirm do nothing, so only close leaves the screen.
                    override fun onCancel() {
                    }

                    override fun onConfirm() {
                    }

                })

                XPopup.Builder(getContext()).asCustom(pop).show()

            }


        })

    }
}

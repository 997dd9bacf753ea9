/*
 * First step of changing the account phone number. The screen shows the current mobile number
 * taken from the launching Intent. The user can request an SMS code for a typed number, which goes
 * to `send_sms_code` with an extra argument of 3, or submit the number and code to
 * `verify_identity`. The view model's LiveData drives the rest. `sendSuccess` starts a resend
 * countdown, and `bindSuccess` passes the returned value to `UpdatePhoneActivity2` as
 * "verify_key".
 */
package com.telnebex.field_video.ui.main.mine.set

import android.content.Intent
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.app.base.base.BaseVmActivity
import com.app.base.util.VerifyCodeTimerUtils
import com.app.base.util.ext.getDp
import com.telnebex.field_video.R
import com.telnebex.field_video.ui.main.mine.vm.UpdatePhoneViewModel
import com.telnebex.field_video.util.DrawableUtil
import com.telnebex.motorsport.util.ext.clickWithTrigger
import com.telnebex.motorsport.util.ext.toast

class UpdatePhoneActivity : BaseVmActivity<UpdatePhoneViewModel>() {

    /**
     * Built on the first successful send and reused afterwards, so later sends restart the same
     * countdown on `tvGetCode`.
     */
    var timer: VerifyCodeTimerUtils? = null
    var code = ""
    var mobile = ""

    override fun initData() {
        // Every `!!` here throws if the Intent has no extras or no "mobile" string.
        mobile = intent!!.extras!!.getString("mobile")!!
    }

    override fun initView() {
        DrawableUtil.setShapeSolidDrawable(findViewById<LinearLayout>(R.id.llEditBg), getDp(2), "#D1CFCF", getDp(1).toInt())
        findViewById<TextView>(R.id.tvLabel).text = "当前使用的手机:$mobile"
        findViewById<EditText>(R.id.etPhone).hint = "请输入完整的手机号"
    }

    override fun initListener() {
        findViewById<TextView>(R.id.tvGetCode).clickWithTrigger {
            val phone = findViewById<EditText>(R.id.etPhone).text.toString()
            // Only an exactly empty field is rejected. Whitespace or malformed numbers still reach
            // the view model.
            if (phone == "") {
                toast("请输入手机号")
                return@clickWithTrigger
            }
            // The 3 is passed as written; `UpdatePhoneActivity2` calls the same method without
            // this argument.
            mViewModel.send_sms_code(phone, 3)
        }
        findViewById<TextView>(R.id.tvBind).clickWithTrigger {
            val phone = findViewById<EditText>(R.id.etPhone).text.toString()
            if (phone == "") {
                toast("请输入手机号")
                return@clickWithTrigger
            }
            // Stored in the field rather than a local, though only this click handler reads it.
            code = findViewById<EditText>(R.id.etCode).text.toString()
            if (code == "") {
                toast("请输入验证码")
                return@clickWithTrigger
            }
            mViewModel.verify_identity(phone, code)
        }
    }

    override fun observe() {
        super.observe()
        mViewModel.sendSuccess.observe(this) {
            toast(it)
            if (timer == null) {
                // With 60000 ms total and 1000 ms steps, the countdown ticks 60 times.
                timer = VerifyCodeTimerUtils(context, findViewById(R.id.tvGetCode), 60000L, 1000L)
            }
            timer!!.start()
        }
        mViewModel.bindSuccess.observe(this) {
            // The observed value becomes the "verify_key" extra that `UpdatePhoneActivity2`
            // requires in its `initData`.
            startActivityForResult(
                Intent(context, UpdatePhoneActivity2::class.java).putExtra(
                    "verify_key",
                    it
                ), 22
            )
        }

    }

    override fun viewModelClass() = UpdatePhoneViewModel::class.java
    override fun getLayout() = R.layout.activity_update_phone
}

/*
 * Second step of changing the phone number, reusing the first step's layout and view model. It
 * requires the "verify_key" string from the previous screen. The user requests an SMS code for a
 * new number and then submits it to `change_mobile` with that code and key. On `updateSuccess`,
 * the token is set to an empty string, login is opened and every activity tracked by `AppManager`
 * is finished.
 */
package com.telnebex.field_video.ui.main.mine.set

import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.app.base.base.BaseVmActivity
import com.app.base.util.AppManager
import com.app.base.util.VerifyCodeTimerUtils
import com.app.base.util.ext.getDp
import com.telnebex.field_video.ParamsInterceptor
import com.telnebex.field_video.R
import com.telnebex.field_video.ui.main.mine.vm.UpdatePhoneViewModel
import com.telnebex.field_video.util.DrawableUtil
import com.telnebex.motorsport.util.ext.clickWithTrigger
import com.telnebex.motorsport.util.ext.toast

class UpdatePhoneActivity2 : BaseVmActivity<UpdatePhoneViewModel>() {

    /**
     * Created lazily on the first `sendSuccess` and restarted on later ones, so one countdown
     * object drives `tvGetCode`.
     */
    var timer: VerifyCodeTimerUtils? = null
    var code = ""
    var verify_key = ""

    override fun initData() {
        // Throws if launched without a "verify_key" extra, such as by anything other than
        // `UpdatePhoneActivity`.
        verify_key = intent.getStringExtra("verify_key")!!
    }

    override fun initView() {
        // The bind button text is replaced because this screen shares `activity_update_phone` with
        // the first step.
        findViewById<TextView>(R.id.tvBind).text = "完成"
        findViewById<EditText>(R.id.etPhone).hint = "请输入新的手机号"
        DrawableUtil.setShapeSolidDrawable(findViewById<LinearLayout>(R.id.llEditBg), getDp(2), "#D1CFCF", getDp(1).toInt())
    }

    override fun initListener() {
        findViewById<TextView>(R.id.tvGetCode).clickWithTrigger {
            val phone = findViewById<EditText>(R.id.etPhone).text.toString()
            if (phone == "") {
                toast("请输入手机号")
                return@clickWithTrigger
            }
            // Called without the 3 used by the first step, so the view model's own handling of the
            // missing argument applies.
            mViewModel.send_sms_code(phone)
        }
        findViewById<TextView>(R.id.tvBind).clickWithTrigger {
            val phone = findViewById<EditText>(R.id.etPhone).text.toString()
            // Only an empty field is blocked; any other text goes to the view model unchecked.
            if (phone == "") {
                toast("请输入手机号")
                return@clickWithTrigger
            }
            code = findViewById<EditText>(R.id.etCode).text.toString()
            if (code == "") {
                toast("请输入验证码")
                return@clickWithTrigger
            }
            // The key obtained from `verify_identity` ties this change to the identity check done
            // on the previous screen.
            mViewModel.change_mobile(phone, code, verify_key)
        }
    }

    override fun observe() {
        super.observe()
        mViewModel.sendSuccess.observe(this) {
            toast(it)
            if (timer == null) {
                timer = VerifyCodeTimerUtils(context, findViewById(R.id.tvGetCode), 60000L, 1000L)
            }
            timer!!.start()
        }
        mViewModel.updateSuccess.observe(this) {
            // Called before `toLogin()` and the activity sweep, so the token is already replaced
            // when the login flow starts.
            ParamsInterceptor.setToken("")
            toLogin()
            AppManager.getAppManager().finishAllActivity()
        }
    }

    override fun viewModelClass() = UpdatePhoneViewModel::class.java
    override fun getLayout() = R.layout.activity_update_phone
}

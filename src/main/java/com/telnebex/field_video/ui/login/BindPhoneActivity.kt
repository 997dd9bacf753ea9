/*
 * Binds a phone number to a third-party login. The opening intent supplies the open type, id,
 * nickname and avatar, and the user types a phone number and an SMS code. LoginViewModel sends the
 * code and performs the bind. A successful send starts a countdown on the get-code button, and a
 * successful bind stores the token and login object, opens MainActivity and closes this screen.
 */
package com.telnebex.field_video.ui.login

import android.content.Intent
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.app.base.base.BaseVmActivity
import com.app.base.util.VerifyCodeTimerUtils
import com.app.base.util.ext.dp
import com.orhanobut.hawk.Hawk
import com.telnebex.field_video.Constant
import com.telnebex.field_video.ParamsInterceptor
import com.telnebex.field_video.R
import com.telnebex.field_video.ui.main.MainActivity
import com.telnebex.field_video.util.DrawableUtil
import com.telnebex.motorsport.util.ext.clickWithTrigger
import com.telnebex.motorsport.util.ext.toast

/**
 * @description 绑定手机号
 */
class BindPhoneActivity :BaseVmActivity<LoginViewModel>(){
    var timer: VerifyCodeTimerUtils? = null
    var openType = 0
    var openId=""
    var openNickName=""
    var openHead=""
    var code =""
    override fun viewModelClass(): Class<LoginViewModel> =LoginViewModel::class.java
    override fun getLayout(): Int {
        return R.layout.activity_bind_phone
    }

    override fun initData() {
        // Every extra is forced non-null, so an intent missing any of the four strings crashes
        // here. An openType that is not an integer string also crashes here.
        val extras = intent.extras!!
        openType =extras.getString("openType")!!.toInt()
        openId =extras.getString("openId")!!
        openNickName =extras.getString("openNickName")!!
        openHead =extras.getString("openHead")!!
    }

    override fun initView() {
        DrawableUtil.setShapeSolidDrawable(findViewById<LinearLayout>(R.id.llEditBg),
            2.dp,"#D1CFCF",1.dp.toInt())

    }

    override fun initListener() {
        findViewById<TextView>(R.id.tvGetCode).clickWithTrigger{
            val phone = findViewById<EditText>(R.id.etPhone).text.toString()
            // Only an empty field is rejected; the number's format is not checked before the code
            // is requested.
            if (phone==""){
                toast("请输入手机号")
                return@clickWithTrigger
            }
            mViewModel.send_sms_code(phone,1)
        }
        findViewById<TextView>(R.id.tvBind).clickWithTrigger{
            val phone = findViewById<EditText>(R.id.etPhone).text.toString()
            if (phone==""){
                toast("请输入手机号")
                return@clickWithTrigger
            }
            // The code is kept in a field, while the phone number stays local to this click.
            code =findViewById<EditText>(R.id.etCode).text.toString()
            if (code==""){
                toast("请输入验证码")
                return@clickWithTrigger
            }
            mViewModel.bind_user(phone,code,openType,openId,openNickName)
        }
    }

    override fun observe() {
        super.observe()
        mViewModel.sendSuccess.observe(this, Observer {
            toast(it)
            // The timer is built once and reused, so each later successful send restarts the same
            // countdown on tvGetCode: 60 * 1000 ms in total, ticking every 1000 ms.
            if (timer == null) {
                timer = VerifyCodeTimerUtils(context,
                    findViewById<TextView>(R.id.tvGetCode), 60 * 1000L, 1000L)
            }
            timer!!.start()
        })
        mViewModel.loginSuccess.observe(this, Observer {
            // The token goes to ParamsInterceptor and the login object is saved under
            // Constant.LOGIN before MainActivity opens. finish then removes this screen so Back
            // does not return to it.
            ParamsInterceptor.setToken(it.token)
            Hawk.put(Constant.LOGIN, it);
            val intent = Intent(context,MainActivity::class.java)
            startActivity(intent)
            finish()
        })

    }

}

/*
 * Signs the user in with a phone number and SMS code, or through a third-party authorization via
 * UMShareAPI for SHARE_MEDIA.WEIXIN, QQ or SINA. Click handlers check the agreement checkbox and
 * the inputs, then call LoginViewModel. The activity is itself the UMAuthListener, so onComplete
 * copies the platform's id, name and avatar into fields and asks for a login with login_type 2.
 * Replies come back through three observed streams: sendSuccess starts the resend countdown,
 * loginSuccess stores the session and closes the screen, and bindMobile opens BindPhoneActivity
 * with the saved fields. Those fields must therefore be filled before bindMobile fires.
 */
package com.telnebex.field_video.ui.login

import android.app.Activity
import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import cn.jpush.android.api.JPushInterface
import com.app.base.base.BaseVmActivity
import com.app.base.util.VerifyCodeTimerUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.orhanobut.hawk.Hawk
import com.telnebex.field_video.Constant
import com.telnebex.field_video.ParamsInterceptor
import com.telnebex.field_video.R
import com.telnebex.field_video.bean.WeiXinInfoBean
import com.telnebex.field_video.ui.WebActivity
import com.telnebex.field_video.ui.main.MainActivity
import com.telnebex.field_video.util.AvailableUtils
import com.telnebex.field_video.util.SpanUtils
import com.telnebex.motorsport.util.ext.clickWithAnim
import com.telnebex.motorsport.util.ext.clickWithTrigger
import com.telnebex.motorsport.util.ext.toast
import com.umeng.socialize.PlatformConfig
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig
import com.umeng.socialize.bean.SHARE_MEDIA

class LoginActivity : BaseVmActivity<LoginViewModel>(),UMAuthListener {

    /**
     * Starts at 0 until a handler or callback sets it: 1 is WEIXIN, 2 is QQ and 3 is SINA. The
     * value is passed to login and, as a string, to BindPhoneActivity.
     */
    var openType = 0
    /**
     * Created on the first sendSuccess, reused for later sends, and cancelled and cleared in
     * onDestroy.
     */
    var timer: VerifyCodeTimerUtils? = null

    var openId= ""
    var openNickName= ""
    var openHead= ""
    var code= ""

    override fun getLayout(): Int= R.layout.activity_login

    companion object {
        fun start(context: Context) {
            val bundle = Bundle()
            bundle.putString("key","")
            val intent = Intent(context, LoginActivity::class.java)
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the theme is in place when the window and layout are
        // created.
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
    }



    override fun initView() {
    }

    override fun initData() {
        //清除微信授权记录
        UMShareAPI.get(this).deleteOauth(getActivity(),SHARE_MEDIA.WEIXIN,this)
    }

    override fun initListener() {
         // Builds a fresh UMShareConfig with isNeedAuthOnGetUserInfo(true) and applies it; each
         // platform handler runs it just before getPlatformInfo.
         val umConfig = {
            val umShareConfig = UMShareConfig()
            umShareConfig.isNeedAuthOnGetUserInfo(true)
            UMShareAPI.get(this).setShareConfig(umShareConfig)
        }
        // Each third-party handler checks the agreement checkbox, then whether the client app is
        // installed, and records openType. It registers the platform keys with PlatformConfig
        // before getPlatformInfo, whose result arrives in onComplete.
        findViewById<ImageView>(R.id.ivLoginWx).clickWithAnim {
            if (!findViewById<CheckBox>(R.id.checkbox).isChecked){
                toast("请先阅读用户使用协议，并勾选我已阅读。")
                return@clickWithAnim
            }
            if (!AvailableUtils.isWeixinAvilible(getContext())){
                toast("请安装微信")
                return@clickWithAnim
            }
            openType = 1
            umConfig()
            PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "")
            UMShareAPI.get(this).getPlatformInfo(getActivity(), SHARE_MEDIA.WEIXIN, this)

        }

        findViewById<ImageView>(R.id.ivLoginQq).clickWithAnim {
            if (!findViewById<CheckBox>(R.id.checkbox).isChecked){
                toast("请先阅读用户使用协议，并勾选我已阅读。")
                return@clickWithAnim
            }
            if (!AvailableUtils.isQQClientAvailable(getContext())){
                toast("请安装QQ")
                return@clickWithAnim
            }
            openType = 2
            umConfig()
            PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY")
            UMShareAPI.get(this).getPlatformInfo(getActivity(), SHARE_MEDIA.QQ, this)

        }

        findViewById<ImageView>(R.id.ivLoginWb).clickWithAnim {
            if (!findViewById<CheckBox>(R.id.checkbox).isChecked){
                toast("请先阅读用户使用协议，并勾选我已阅读。")
                return@clickWithAnim
            }
            if (!AvailableUtils.isWeiboAvilible(getContext())){
                toast("请安装微博")
                return@clickWithAnim
            }
            openType = 3
            umConfig()
            PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY",
                "YOUR_WEIBO_APP_SECRET", "https://api.weibo.com/oauth2/default.html")
            UMShareAPI.get(this).getPlatformInfo(getActivity(), SHARE_MEDIA.SINA, this)

        }


        findViewById<TextView>(R.id.tvGetCode).clickWithTrigger {
            if (!findViewById<CheckBox>(R.id.checkbox).isChecked){
                toast("请先阅读用户使用协议，并勾选我已阅读。")
                return@clickWithTrigger
            }
            // Only an empty number is rejected; its format is not checked here.
            val phone = findViewById<EditText>(R.id.etPhone).text.toString()
            if (phone==""){
                toast("请输入手机号")
                return@clickWithTrigger
            }
            mViewModel.send_sms_code(phone)
        }

        findViewById<TextView>(R.id.tvLogin).clickWithAnim {
            if (!findViewById<CheckBox>(R.id.checkbox).isChecked){
                toast("请先阅读用户使用协议，并勾选我已阅读。")
                return@clickWithAnim
            }
            val phone = findViewById<EditText>(R.id.etPhone).text.toString()
            if (phone==""){
                toast("请输入手机号")
                return@clickWithAnim
            }
            // The code is kept in the field, and both phone and code must be non-empty before
            // login(phone, code) is called.
            code = findViewById<EditText>(R.id.etCode).text.toString()
            if (code==""){
                toast("请输入验证码")
                return@clickWithAnim
            }
            mViewModel.login(phone,code)
        }

        // Two clickable red spans in the agreement text open WebActivity with
        // Constant.service_privacy and Constant.privacy_yszc.
        SpanUtils.with(findViewById<TextView>(R.id.tvContent))
            .append("我已阅读并同意")
            .append("《田野影像用户服务》").setClickSpan(resources.getColor(R.color.red), true, View.OnClickListener {
                WebActivity.start(getContext(),Constant.service_privacy)
            }).append("和")
            .append("《APP隐私政策》").setForegroundColor(resources.getColor(R.color.red)).setClickSpan(resources.getColor(R.color.red), true, View.OnClickListener {
                WebActivity.start(getContext(),Constant.privacy_yszc)
            })
            .create()
    }

    override fun viewModelClass(): Class<LoginViewModel> = LoginViewModel::class.java
    override fun observe() {
        super.observe()
        mViewModel.sendSuccess.observe(this, Observer {
            toast(it)

            // 60 * 1000 gives a 60000 ms countdown with a 1000 ms step, so 60 one-second ticks.
            // Later sends restart the same timer.
            if (timer==null){
                timer = VerifyCodeTimerUtils(getContext(),findViewById<TextView>(R.id.tvGetCode),
                    (60 * 1000).toLong(), 1000)
            }
            timer!!.start()
        })

        mViewModel.loginSuccess.observe(this, Observer {

            //保存登录信息
            JPushInterface.setAlias(getContext(), 0,it.no_sn)
            // The token is given to ParamsInterceptor and the login bean is saved in Hawk under
            // Constant.LOGIN before any navigation, so MainActivity starts with the session
            // already in place.
            ParamsInterceptor.setToken(it.token)
            Hawk.put(Constant.LOGIN,it)

            //判断MainActivity是否已在任务栈中运行
            if (!isExistMainActivity(MainActivity::class.java)) {
                //如果没有就启动一个
                val intent = Intent(getContext(), MainActivity::class.java)
                startActivity(intent)
            }
            // RESULT_OK is set whether or not MainActivity was launched, so a caller waiting for a
            // result sees success either way.
            setResult(Activity.RESULT_OK)
            finish()
        })

        mViewModel.bindMobile.observe(this, Observer {
            val bundle = Bundle()
            // Sends whatever onComplete or the event bus last stored. On the bus path,
            // openNickName and openHead keep their earlier values.
            bundle.putString("openType",openType.toString())
            bundle.putString("openId",openId)
            bundle.putString("openNickName",openNickName)
            bundle.putString("openHead",openHead)
            val context: Context = this
            val intent = Intent(context, BindPhoneActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtras(bundle)
            context.startActivity(intent)
        })

        // A second route for WEIXIN: it takes openid from the bus bean and makes the same login
        // call as onComplete, without a name or avatar.
        LiveEventBus.get(Constant.BUS_WX_INFO, WeiXinInfoBean::class.java).observe(this, Observer {
            openId = it.openid
            openType = 1
            mViewModel.login(login_type = 2, open_type = openType, open_id = openId)
        })
    }

    /**
     *   判断指定页面是否已作为某个任务栈的根页面在运行
     */
    private fun isExistMainActivity(activity: Class<*>): Boolean {
        val intent = Intent(this, activity)
        // If no component resolves for the class, the check is skipped and false is returned.
        val cmpName: ComponentName? =intent.resolveActivity(packageManager)
        var flag = false
        if (cmpName != null) {
            val am = getSystemService(ACTIVITY_SERVICE) as ActivityManager
            // Checks at most 10 tasks. For example, it returns true if MainActivity is the base
            // activity of any of them.
            val taskList: List<ActivityManager.RunningTaskInfo> = am.getRunningTasks(10)
            for (taskInfo in taskList) {
                if (taskInfo.baseActivity!! == cmpName) {
                    //说明它已经启动了
                    flag = true
                    break   //跳出循环，优化效率
                }
            }
        }
        return flag
    }

    override fun onComplete(platform: SHARE_MEDIA?, action: Int, data: MutableMap<String, String>?) {
        // Worked mapping by platform name: SINA reads "id" and gives openType 3; QQ reads "openid"
        // and gives 2; any other platform, WEIXIN included, reads "openid" and gives 1. A missing
        // key becomes the text "null" through toString.
        dismissDialog(0L)
        if (data!=null){
            openType = when(platform!!.name) {
                SHARE_MEDIA.QQ.name -> {
                    openId = data["openid"].toString()
                    2
                }
                SHARE_MEDIA.SINA.name -> {
                    openId = data["id"].toString()
                    3
                }
                else -> {
                    openId = data["openid"].toString()
                    1
                }
            }
            // The "name" and "iconurl" keys are read the same way for every platform.
            openNickName = data["name"].toString()
            openHead =data["iconurl"].toString()
            mViewModel.login(login_type = 2, open_type = openType, open_id = openId)
        }
    }

    override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
        // The loading shown by onStart is hidden on cancel as well as on error.
        dismissDialog()
        toast("用户取消了")
    }

    override fun onError(platform: SHARE_MEDIA?, action: Int, throwable: Throwable?) {
        dismissDialog()
        toast(throwable.toString())
    }

    override fun onStart(platform: SHARE_MEDIA?) {
        // Shows the loading dialog that onComplete, onCancel and onError later dismiss.
        showLoading()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val umShareAPI = UMShareAPI.get(this)
        // The result is forwarded to UMShareAPI so that authorizations returning through
        // onActivityResult reach this listener.
        umShareAPI.onActivityResult(requestCode, resultCode, data)
    }


    override fun onPause() {
        super.onPause()
        // The dialog is dismissed here only when openType is 1; for other platforms the loading
        // stays until a callback dismisses it.
        if (openType== 1){
            dismissDialog()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown together with the activity, and clearing the field means a new
        // instance would create its own timer.
        timer?.cancel()
        timer = null
    }

}

/*
 * Hosts the app's four-tab main screen and runs the flow for picking, cropping and submitting a
 * video. On start it sets up third-party SDKs, logs the stored login into the IM service, routes
 * any push payload and sets a push alias. initView then wires the bottom navigation bar to the
 * fragment list and keeps the selected fragment in currentFragment. openVideo checks the token and
 * verification status, which may mean fetching profile data whose arrival sets rzStatus and calls
 * openVideo again. It then asks for permissions, opens a one-video gallery, sends the pick to the
 * crop activity, and onActivityResult forwards the cropped path to the submit screen; other
 * members handle the notification prompt, double-back exit and APK download and install.
 */
package com.telnebex.field_video.ui.main

import android.Manifest
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.widget.Toast

import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import cn.jpush.android.api.JPushInterface

import com.aliyun.svideo.common.utils.FastClickUtil
import com.aliyun.svideo.snap.crop.AliyunVideoCropActivity
import com.aliyun.svideosdk.common.struct.common.VideoDisplayMode
import com.aliyun.svideosdk.common.struct.common.VideoQuality
import com.aliyun.svideosdk.common.struct.encoder.VideoCodecs
import com.app.base.base.BaseVmActivity
import com.app.base.util.AppManager
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.lxj.xpopup.XPopup
import com.next.easynavigation.constant.Anim
import com.next.easynavigation.view.EasyNavigationBar
import com.orhanobut.hawk.Hawk
import com.permissionx.guolindev.PermissionX
import com.telnebex.field_video.App
import com.telnebex.field_video.Constant
import com.telnebex.field_video.ParamsInterceptor
import com.telnebex.field_video.R
import com.telnebex.field_video.bean.LoginBean
import com.telnebex.field_video.bean.MineBean
import com.telnebex.field_video.function.video.player.JZVideoPlayerManager
import com.telnebex.field_video.function.video_edit.SubmitVideoActivity
import com.telnebex.field_video.push.PushUtil
import com.telnebex.field_video.ui.login.LoginActivity
import com.telnebex.field_video.ui.main.community.CommunityExtraFragment
import com.telnebex.field_video.ui.main.find.FindFragment
import com.telnebex.field_video.ui.main.home.HomeFragment
import com.telnebex.field_video.ui.main.home.HomeFragment5
import com.telnebex.field_video.ui.main.home.HomeFragment6
import com.telnebex.field_video.ui.main.mine.MineFragment
import com.telnebex.field_video.ui.main.mine.vm.MineViewModel
import com.telnebex.field_video.util.OssDownLoadUtil
import com.telnebex.field_video.util.image.GlideEngine
import com.telnebex.field_video.util.image.PictureSelector
import com.telnebex.libimsdk.proxy.ImServiceProxy
import com.telnebex.motorsport.util.ext.installApk
import com.tencent.bugly.crashreport.CrashReport
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig

import java.io.File
import java.util.ArrayList

import org.xutils.common.util.LogUtil

/**
 * 首页
 */
class MainActivity : BaseVmActivity<MineViewModel>() {
    /**
     * tabText, normalIcon, selectIcon and fragments are matched by index, so tab position n uses
     * entry n of each; all four must keep the same length and order.
     */
    private val tabText = arrayOf("首页", "发现", "纪录片", "我的")
    private val normalIcon = intArrayOf(
        R.drawable.ic_menu1,
        R.drawable.ic_menu2,
        R.drawable.ic_menu_extra_nor,
        R.drawable.ic_menu3
    )
    private val selectIcon = intArrayOf(
        R.drawable.ic_menu1_s,
        R.drawable.ic_menu2_s,
        R.drawable.ic_menu_extra_sel,
        R.drawable.ic_menu3_s
    )
    /**
     * Handed to the bar through fragmentList while still empty and filled just before build(); the
     * tab listener reads fragments[position], so insertion order must match the tab order.
     */
    private val fragments: MutableList<Fragment?> = ArrayList()
    override fun getLayout() = R.layout.activity_main

    /**
     * Reads the login stored by Hawk under Constant.LOGIN; the IM login runs only when that bean
     * exists and its no_sn is non-empty.
     */
    override fun initData() {
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);
        UMConfigure.init(
            this,
            "YOUR_UMENG_APP_KEY",
            "umeng",
            UMConfigure.DEVICE_TYPE_PHONE,
            ""
        );
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        PlatformConfig.setSinaWeibo(
            "YOUR_WEIBO_APP_KEY",
            "YOUR_WEIBO_APP_SECRET",
            "https://api.weibo.com/oauth2/default.html"
        );
        JPushInterface.setDebugMode(true)
        JPushInterface.init(this)
        bean = Hawk.get(Constant.LOGIN)
        if (bean !=null) {
            if (bean!!.no_sn.isNotEmpty()) {
                ImServiceProxy.inst.login(bean!!.no_sn)
            }
        }
        // Extras from a notification tap: push_type picks the action in PushUtil, and no_id is
        // passed as is, possibly null. Without push_type nothing is routed.
        var bundle = intent.extras
        if (bundle != null) {
            val pushType = bundle.getString("push_type")
            var id=bundle.getString("no_id")
            if (pushType != null) {
                PushUtil.start(context,pushType,id)
            }
        }
        // Reads the login again and sets the push alias to its no_sn with sequence 0; with no
        // stored login no alias is set.
        bean = Hawk.get(Constant.LOGIN)
        if (bean !=null){
            JPushInterface.setAlias(context,0,bean!!.no_sn)
        }
    }

    override fun initView() {
        LogUtil.d("jpush:".plus(JPushInterface.getRegistrationID(this)))
        findViewById<EasyNavigationBar>(R.id.navigationBar)
            .titleItems(tabText)
            .navigationHeight(52)
            .normalIconItems(normalIcon)
            .selectIconItems(selectIcon)
            .normalTextColor(ContextCompat.getColor(context, R.color.black)) //Tab未选中字体颜色
            .selectTextColor(ContextCompat.getColor(context, R.color.red)) //Tab选中字体颜色

            .onTabClickListener(object : EasyNavigationBar.OnTabClickListener {
                // Returning true consumes the click so the bar stays on the current tab. Tab 3
                // with an empty token opens login instead, and any tab other than 0 stops all
                // video playback first.
                override fun onTabClickEvent(view: View, position: Int): Boolean {

                    currentFragment = fragments[position]
                    if(position!=0){
                        JZVideoPlayerManager.completeAll();
                    }
                    if (position==3&&ParamsInterceptor.getToken()==""){
                        startActivity(Intent(this@MainActivity,LoginActivity::class.java))
                        return true
                    }

                    return false
                }
            })

            .anim(Anim.BounceIn)
            .fragmentList(fragments)
        // The order here defines the tabs: 0 home, 1 find, 2 extra community, 3 mine.
        fragments.add(HomeFragment6())
        fragments.add(FindFragment())
        fragments.add(CommunityExtraFragment())
        fragments.add(MineFragment())
        findViewById<EasyNavigationBar>(R.id.navigationBar).fragmentManager(supportFragmentManager)
            .build()
        findViewById<EasyNavigationBar>(R.id.navigationBar).getNavigationLayout()
            .translationZ = 10f

        findViewById<EasyNavigationBar>(R.id.navigationBar).getNavigationLayout()
            .setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimaryDark))
        // Starts on the home tab so openVideo and onKeyDown have a fragment to check before any
        // tab is clicked.
        currentFragment = fragments[0]
    }

    var bean: LoginBean? = null
    private var exitTime: Long = 0
    var progressDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The notification prompt is limited to one per 24 hours. dialogTime defaults to 0,
        // meaning it has never been shown. Example: shown at T, reopened at T+3h, so 10,800,000 ms
        // ≤ 86,400,000 and it returns; at T+25h it shows again. The time is saved when the dialog
        // is shown, whether or not the user confirms.
        val isOpened: Boolean = NotificationManagerCompat.from(context).areNotificationsEnabled()
        if (!isOpened) {
            var dialogTime = Hawk.get("dialogTime", 0L)
            val currentTimeMillis = System.currentTimeMillis()
            // Ask at most once a day
            if (dialogTime == null || dialogTime != 0L) {
                val time = currentTimeMillis - dialogTime
                if (time <= 1000 * 60 * 60 * 24) return
            }

            XPopup.Builder(context)
                .asConfirm("提示", "为了更好的为您提供服务，请打开通知权限") {
                    goToSet()
                }.show()

            Hawk.put("dialogTime", currentTimeMillis)
        }
    }

    /**
     * Repeats the IM login from initData each time the activity returns from the stopped state,
     * using whatever login is stored at that moment.
     */
    override fun onRestart() {
        super.onRestart()
        bean = Hawk.get(Constant.LOGIN)
        if (bean !=null) {
            if (bean!!.no_sn.isNotEmpty()) {
                ImServiceProxy.inst.login(bean!!.no_sn)
            }
        }
    }

    override fun initListener() {

    }

    override fun observe() {
        super.observe()

        // Any emission, null included, sets rzStatus and calls openVideo again, so the second pass
        // skips the verification check and goes on to the permission request.
        mViewModel.dataLiveData.observe(this, object : Observer<MineBean?> {
            override fun onChanged(bean: MineBean?) {
                rzStatus=true
                openVideo()
            }


        })
    }
    var  rzStatus=false
     /**
      * Example: the user is logged in, HomeFragment6 reports not verified and ic_type is 0, so it
      * calls getMineData and returns; when the data arrives, observe sets rzStatus and this runs
      * again straight to the gallery. With ic_type 1 or 2 it goes to the gallery at once.
      */
     fun openVideo() {


         // An empty token sends the user to login with request code 32; onActivityResult acts only
         // on CUT, so the picker does not resume after login.
         if (ParamsInterceptor.getToken()==""){
             startActivityForResult(Intent(this,LoginActivity::class.java),32)
             return
         }

        if (!rzStatus && currentFragment is HomeFragment6 && !(currentFragment as HomeFragment6).getRzStatus()) {

            if (!Hawk.contains(Constant.LOGIN)) {
                startActivity(Intent(this, LoginActivity::class.java))
                return
            }
            var bean = Hawk.get<LoginBean?>(Constant.LOGIN)
            // Only ic_type 1 or 2 passes; any other value, or a null bean, triggers the profile
            // fetch instead.
            if (bean?.ic_type == 1||bean?.ic_type == 2) {
            } else {
                mViewModel.getMineData()
                return
            }
        }
        // The gallery opens only when all three requested permissions are granted.
        checkPermissions {
            PictureSelector.create(getActivity())
                .openGallery(PictureMimeType.ofVideo())
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) // 设置屏幕方向
                .imageEngine(GlideEngine.createGlideEngine()) // 外部传入图片加载引擎，必传项
                .isWeChatStyle(true) // 是否开启微信图片选择风格
                .videoMaxSecond(600)
                .isCamera(false) // 是否显示拍照按钮
                .maxSelectNum(1)
                .forResult(object : OnResultCallbackListener<LocalMedia?> {
                    // maxSelectNum(1) means at most one item; an empty list is ignored, and the
                    // first entry is assumed non-null.
                    override fun onResult(result: MutableList<LocalMedia?>) {
                        if (result.size > 0) {
                            cropVideo(result[0]!!)
                        }
                    }

                    override fun onCancel() {}
                })
        }
    }

    /**
     * Passes the crop settings as extras, with resolution preset 3, SSD quality and a 5000 ms
     * minimum crop length. The FastClickUtil guard, keyed by the crop activity's simple name,
     * drops repeated launches, and the result comes back under CUT.
     */
    fun cropVideo(bean: LocalMedia) {
        //裁剪模式
        val mode: VideoDisplayMode =
            VideoDisplayMode.FILL //固定为FILL:填充；[VideoDisplayMode.SCALE:拉伸，PAD:留边]

        //分辨率,分辨率尽量和后面的录制界面保持一致
        val videoResolution = 3

        //裁剪有一个作弊功能,就是裁剪的质量,和实际输出视频的质量不同,如果需要修改最终的视频质量,需要修改配置项中的质量参数
        val quality = VideoQuality.SSD// SSD  HD


        //硬编码H264:如果不需要预览裁剪结果,就使用软编码加快速度,反之如果需要做预览的话就用硬编码

        val codecs: VideoCodecs = VideoCodecs.H264_HARDWARE
        if (!FastClickUtil.isFastClickActivity(AliyunVideoCropActivity::class.java.simpleName)) {

            val intent = Intent(this, AliyunVideoCropActivity::class.java)
            intent.putExtra("video_path", bean.realPath)
            intent.putExtra("video_resolution", videoResolution) //输出分辨率
            intent.putExtra("video_quality", quality)
            intent.putExtra("min_crop_duration", 5000) //裁剪最小时长(单位ms),若设置0则不限制,若设置3000,则裁剪时长小于3000ms的操作无效,默认为0

            //裁剪时候是否使用硬编码,若不开启GPU功能,则这里不会生效
            intent.putExtra("crop_use_gpu", getIntent().getBooleanExtra("crop_use_gpu", true))

            ///////////配置选项结束//////////////

            startActivityForResult(intent, CUT)
        }
    }

    var currentFragment: Fragment? = null
    /**
     * Request code for the crop activity; it must differ from the login request code 32 used in
     * openVideo.
     */
    val CUT = 20
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful crop result is used; crop_path is assumed present when data is
        // non-null.
        if (resultCode == RESULT_OK && requestCode == CUT) {
            if (data != null) {
                val videoPath = data.getStringExtra("crop_path")
                toNextPage(videoPath!!)
            }
        }
    }

    /**
     * SubmitVideoActivity receives the cropped file path under the key "path".
     */
    private fun toNextPage(path: String) {
        val bundle = Bundle()
        bundle.putString("path", path)
        val intent = Intent(this, SubmitVideoActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)


    }

    override fun viewModelClass(): Class<MineViewModel> {
        return MineViewModel::class.java
    }

    /**
     * Shows an explanation dialog before the system prompt, and a go-to-settings dialog for
     * permanently denied permissions. toVideo runs only if every permission is granted; a partial
     * grant does nothing.
     */
    private fun checkPermissions(
        toVideo: () -> Unit
    ) {
        PermissionX.init(this)
            .permissions(Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.RECORD_AUDIO)
            .explainReasonBeforeRequest()
            .onExplainRequestReason { scope, deniedList ->
                val message = "程序需要获得读取权限来打开相册，拍照权限打开相机，录音权限来拍摄视频"
                scope.showRequestReasonDialog(deniedList, message, "打开权限")
            }
            .onForwardToSettings { scope, deniedList ->
                val message =
                    "获取权限失败,程序需要获得读取权限来打开相册，拍照权限打开相机，录音权限来拍摄视频"
                scope.showForwardToSettingsDialog(deniedList, message, "去设置", "暂不设置")
            }
            .request { allGranted, grantedList, deniedList ->
                if (allGranted) {
                    toVideo()
                }
            }
    }

    /**
     * Height 52 shows the bar and 0 hides it; build() is called again to apply the new height.
     */
    fun showNavigationBar(show: Boolean) {
        if (show) {
            findViewById<EasyNavigationBar>(R.id.navigationBar).navigationHeight(52)
        } else {
            findViewById<EasyNavigationBar>(R.id.navigationBar).navigationHeight(0)
        }
        findViewById<EasyNavigationBar>(R.id.navigationBar).build()
    }


    /**
     * When the current fragment is a HomeFragment the key goes to it and false is returned;
     * otherwise a back key-down goes to exitApp, and other keys reach the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (currentFragment != null && currentFragment is HomeFragment) {
            (currentFragment as HomeFragment).onKeyDown(keyCode, event)
            return false
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            exitApp()
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Double-back exit. Example: a press at 10,000 ms shows the toast and records the time;
     * another at 11,500 ms (1,500 ≤ 2000) finishes all activities, while one at 12,500 ms would
     * show the toast again.
     */
    fun exitApp() {
        if (System.currentTimeMillis() - exitTime > 2000) {
            Toast.makeText(
                applicationContext,
                "再按一次退出程序",
                Toast.LENGTH_SHORT
            ).show()
            exitTime = System.currentTimeMillis()
        } else {
            AppManager.getAppManager().finishAllActivity()
        }
    }

    /**
     * API 26 and above opens this app's notification settings; 21 to 25 opens the app details
     * page; below 21 nothing opens.
     */
    private fun goToSet() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val intent = Intent()
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            //这种方案适用于 API 26, 即8.0（含8.0）以上可以用
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
            startActivity(intent)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            //这种方案适用于 API21——25，即 5.0——7.1 之间的版本可以使用
            intent.data = Uri.fromParts("package", context.packageName, null)
            startActivity(intent)
        }
    }





    /**
     * Downloads into a fixed file name in the external cache dir, overwriting any earlier
     * download. A modal 0–100 dialog shows progress; callbacks may arrive off the main thread, so
     * dialog changes are posted with runOnUiThread. The client is initialised and the callbacks
     * set before start().
     */
    fun DownLoadUrl(url: String) {
        val fileUrl=externalCacheDir.toString()+File.separator+"tyyx.apk"
        progressDialog = ProgressDialog(activity)
        progressDialog!!.setCanceledOnTouchOutside(false)
        progressDialog!!.setCancelable(false)
        progressDialog!!.setProgress(0)
        progressDialog!!.setTitle("安装包下载")
        progressDialog!!.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        progressDialog!!.setMax(100)
        progressDialog!!.show()
        val ossController = OssDownLoadUtil(
            "tyyx-video",
            url,
                "YOUR_OSS_ACCESS_KEY_ID","YOUR_OSS_ACCESS_KEY_SECRET",context,
            App.getInstance().setting("oss_endpoint", R.string.oss_endpoint)
        )
        ossController.initOSSClient()
        ossController.setProgressCallback(object : OssDownLoadUtil.ProgressCallback {
            override fun onProgressCallback(currentSize: Double) {
                //此处处理进度业务。更新UI需在runOnUiThread方法内
                runOnUiThread {
                            // currentSize is treated as a percentage and truncated, so 42.7 shows
                            // 42; exactly 100.0 also closes the dialog.
                            progressDialog!!.setProgress(currentSize.toInt())
                            if (currentSize == 100.0) {
                                progressDialog!!.cancel()
                            }
                        }
            }
        })
        ossController.setSuccessCallback(object : OssDownLoadUtil.SuccessCallback {
            override fun success() {
                runOnUiThread { progressDialog!!.cancel() }
                // Installs from the same path the download wrote to; this call is made on the
                // callback's thread, outside runOnUiThread.
                installApk(this@MainActivity,fileUrl)
            }
        })
        ossController.setFailureCallback(object : OssDownLoadUtil.FailureCallback {
            // Failure only closes the dialog; no message is shown and no retry is made.
            override fun failure() {
                runOnUiThread { progressDialog!!.cancel() }
            }
        })
        ossController.start(fileUrl);
    }
}

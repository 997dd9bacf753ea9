/*
 * Runs a settings screen that shows the cache size and app version, clears the cache, checks for
 * updates, logs out or deletes the account, and opens agreement pages in WebActivity. Click
 * handlers in initListener call VersionViewModel requests, and observe reacts to their two
 * LiveData results. An update result opens a confirm dialog that leads to DownLoadUrl, and a
 * non-null delete result leads to toLogin. DownLoadUrl keeps its progress dialog in a field shared
 * with the download callbacks and installs the APK from the external cache directory once the
 * download succeeds.
 */
package com.telnebex.field_video.ui.main.mine.set

import android.app.ProgressDialog
import android.content.Intent
import com.app.base.base.BaseVmActivity
import com.app.base.util.AppManager
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnCancelListener
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.telnebex.field_video.App
import com.telnebex.field_video.Constant
import com.telnebex.field_video.ParamsInterceptor
import com.telnebex.field_video.R
import com.telnebex.field_video.ui.WebActivity
import com.telnebex.field_video.ui.main.mine.vm.VersionViewModel
import com.telnebex.field_video.util.CleanDataUtils
import com.telnebex.field_video.util.OssDownLoadUtil
import com.telnebex.motorsport.util.ext.clickWithTrigger
import com.telnebex.motorsport.util.ext.click
import com.telnebex.motorsport.util.ext.installApk
import com.telnebex.motorsport.util.ext.toast
import kotlinx.android.synthetic.main.activity_setting.*
import java.io.File

class SettingActivity : BaseVmActivity<VersionViewModel>() {

    override fun getLayout(): Int = R.layout.activity_setting

    /**
     * The labels are filled once, and any exception from the cache size lookup is swallowed, so
     * both labels keep their layout text.
     */
    override fun initView() {
        try {
            val totalCacheSize = CleanDataUtils.getTotalCacheSize(context)
            tvCache.text = totalCacheSize
            tvVersion.text = "1.1.7"
        } catch (e: Exception) {
        }
    }

    override fun initData() {
    }

    override fun initListener() {
        llPerson.click {
            // Forwards the ic_type extra this activity was started with to PersonDateActivity, or
            // 0 when the extra is absent.
            val icType = intent.getIntExtra("ic_type",0)
            startActivity(Intent(context, PersonDateActivity::class.java).putExtra("ic_type",icType))
        }

        llCache.clickWithTrigger {
            try {
                CleanDataUtils.clearAllCache(context)
                // The size is read again after clearing, so the label shows whatever cache remains
                // rather than a fixed zero.
                val totalCacheSize = CleanDataUtils.getTotalCacheSize(context)
                tvCache.text = totalCacheSize
                toast("清理成功")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


        llVersion.clickWithTrigger {
            // The answer comes back through dataLiveData in observe.
            mViewModel.getVersion()
        }

        tvExit.clickWithTrigger {
            //退出
            XPopup.Builder(context)
                .asConfirm("提示", "是否要退出当前用户?", OnConfirmListener {
                    toLogin()
                })
                .show()

        }
        tvDelAccount.clickWithTrigger {
            XPopup.Builder(context)
                .asConfirm("提示", "用户注销后当前用户历史数据将消失,是否需要注销当前用户?", OnConfirmListener {
                    // The answer comes back through dataDelAccountLiveData, and a non-null value
                    // there calls toLogin.
                    mViewModel.delAccount()
                })
                .show()
        }
        //用户服务协议
        llAgreementServer.clickWithTrigger {
            WebActivity.start(context, Constant.service_agreement)
        }
        //隐私保护政策
        llAgreementSafe.clickWithTrigger {
            WebActivity.start(context,  Constant.privacy_yszc)
        }
        //版权信息
        llCopyright.clickWithTrigger {
            WebActivity.start(context, Constant.copyright)
        }
    }

    override fun observe() {
        super.observe()

        mViewModel.dataLiveData.observe(this){
            //有新版本时提示更新
            if (it.version_code > 17){
                XPopup.Builder(context)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .asConfirm("下载版本 V"+it.version,it.content,"取消","确定",OnConfirmListener {
                        DownLoadUrl(it.download_url)
                    },OnCancelListener {

                    },it.is_enforce==1)
                    .show()
            }
        }

        mViewModel.dataDelAccountLiveData.observe(this){
            if (it!=null){
                toLogin()
            }
        }

    }

    override fun toLogin() {
        // Clears the request token first, then runs the base logout, then finishes every activity
        // held by AppManager, including this one.
        ParamsInterceptor.setToken("")
        super.toLogin()
        AppManager.getAppManager().finishAllActivity()
    }

    override fun  viewModelClass(): Class<VersionViewModel> = VersionViewModel::class.java

    var progressDialog : ProgressDialog? = null
    //下载安装包并在完成后安装
    fun DownLoadUrl(url:String) {
        // The path is fixed, so each download writes to the same file, and installApk later reads
        // from this same path.
        val fileUrl = externalCacheDir.toString() + File.separator+"tyyx.apk"

        // Kept in a field so the download callbacks below can reach it; they switch to the UI
        // thread through runOnUiThread before touching it.
        progressDialog = ProgressDialog(activity)
        progressDialog!!.setCanceledOnTouchOutside(false)
        progressDialog!!.setProgress(0)
        progressDialog!!.setTitle("安装包下载")
        progressDialog!!.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        progressDialog!!.setMax(100)
        progressDialog!!.show();


        val ossDownLoadUtil = OssDownLoadUtil(
            "tyyx-video", url,
            "YOUR_OSS_ACCESS_KEY_ID", "YOUR_OSS_ACCESS_KEY_SECRET", context,
            App.getInstance().setting("oss_endpoint", R.string.oss_endpoint)
        )
        ossDownLoadUtil.initOSSClient()
        ossDownLoadUtil.setProgressCallback({ d ->
            runOnUiThread {
                // The progress arrives as a Double percentage and is cut to an Int, so 57.8 shows
                // as 57. The dialog closes only when the value equals exactly 100.0.
                progressDialog!!.progress=d.toInt()
                if (d==100.0){progressDialog!!.cancel()
                }
            }
        })
        ossDownLoadUtil.setSuccessCallback {
            runOnUiThread { progressDialog!!.cancel() }
            installApk(fileUrl)
        }
        ossDownLoadUtil.setFailureCallback {
            // On failure the dialog simply closes and no message is shown.
            runOnUiThread { progressDialog!!.cancel() }
        }
        // The client is set up and all three callbacks are registered before the download begins.
        ossDownLoadUtil.start(fileUrl)
    }


}

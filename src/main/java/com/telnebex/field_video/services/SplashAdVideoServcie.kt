package com.telnebex.field_video.services

import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.util.Log
import java.io.File
import org.xutils.http.RequestParams
import org.xutils.x

private const val ACTION_SPLASH = "com.telnebex.intentservice.action.SPLASH"
private const val ACTION_OTHER = "com.telnebex.intentservice.action.OTHER"

/**
 * This is the extra key holding the download URL for both actions. onHandleIntent never reads the
 * action, so both actions download the same way.
 */
private const val ACTION_KEY = "com.telnebex.intentservice.action.KEY"

/**
 * An [IntentService] subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
class SplashAdVideoServcie : IntentService("DownLoadAdService") {

    override fun onHandleIntent(intent: Intent?) {
        val url = intent?.getStringExtra(ACTION_KEY)
        Log.e("SplashAdVideoServcie", "url=============${url}")
        // A missing extra becomes the text "null". getFileType then returns "", and the file is
        // saved as plain "ad".
        val format = getFileType(url.toString())
        //创建缓存路径
        val downLoadFilePath = externalCacheDir.toString() + File.separator + "ad" + format
        Log.e("SplashAdVideoServcie", "downLoadFilePath=============${downLoadFilePath}")

        val params = RequestParams(url) //创建请求参数
        //下载文件重命名为固定名字
        params.setAutoRename(false) //不进行重命名
        // Auto-rename is off, so the file keeps this exact path and the fixed name is kept.
        params.setSaveFilePath(downLoadFilePath)
        try {
            // The blocking call runs on the IntentService worker thread, so the main thread is not
            // held. A failure is dropped without logging.
            val download = x.http().getSync(params, File::class.java)
            Log.e("SplashAdVideoServcie", "downloadjson=============${download?.absolutePath}")
        } catch (e: Exception) {
        }
    }

    /**
     * Matches anywhere in the URL, not only at the end. Images are checked first, and jpg and jpeg
     * are also saved as ".png". An unknown type gives "".
     */
    fun getFileType(url : String) : String{
        val fileUrl = url.toLowerCase()

        if (fileUrl.indexOf(".png") != -1
            || fileUrl.indexOf(".jpg") != -1
            || fileUrl.indexOf(".jpeg") != -1
        ) {        //判断是否是图片
            return ".png"
        }
        if (fileUrl.indexOf(".mp4") != -1) {
            return ".mp4"
        }
        return ""

    }

    companion object {
        /**
         * Holds the last started intent so stopSelfService can stop the service. It stays null
         * until a start call.
         */
        var intent: Intent? = null

        /**
         * Starts this service to perform action ACTION_SPLASH with the given parameters. If
         * the service is already performing a task this action will be queued.
         *
         * @see IntentService
         */
        @JvmStatic
        fun startActionSPLASH(context: Context, param: String) {
            intent = Intent(context, SplashAdVideoServcie::class.java).apply {
                action = ACTION_SPLASH
                putExtra(ACTION_KEY, param)
            }
            context.startService(intent)
        }

        /**
         * Starts this service to perform action ACTION_OTHER with the given parameters. If
         * the service is already performing a task this action will be queued.
         *
         * @see IntentService
         */
        @JvmStatic
        fun startActionOTHER(context: Context, param: String) {
            intent = Intent(context, SplashAdVideoServcie::class.java).apply {
                action = ACTION_OTHER
                putExtra(ACTION_KEY, param)
            }
            context.startService(intent)
        }

        fun stopSelfService(context: Context){
            if (intent != null){
                context.stopService(intent)
            }
        }
    }
}

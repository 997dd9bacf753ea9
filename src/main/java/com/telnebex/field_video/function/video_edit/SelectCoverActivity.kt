/*
 * Lets the user pick one frame of a video as its cover and uploads that frame, returning the
 * server's file URLs to the caller. initData reads the video from the "videoUrl" extra, sizes the
 * frame count from the screen width and video length, and an AsyncTask pulls frames in the
 * background and posts each one to MyHandler. MyHandler adds them to the grid adapter on the main
 * thread. Tapping a checkbox moves the single selection; the submit button writes the chosen
 * bitmap to the external cache dir, then upload_image posts it with signed headers and finishes
 * with RESULT_OK on success.
 */
package com.telnebex.field_video.function.video_edit

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.AsyncTask
import android.os.Handler
import android.os.Message
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager

import com.app.base.api.Api
import com.app.base.base.BaseActivity
import com.app.base.util.ext.getDp
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.google.gson.Gson
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lzy.okhttputils.OkHttpUtils
import com.lzy.okhttputils.callback.StringCallback
import com.telnebex.field_video.ParamsInterceptor
import com.telnebex.field_video.R
import com.telnebex.field_video.bean.UploadImageBean
import com.telnebex.field_video.function.record.utils.DisplayUtil
import com.telnebex.field_video.function.video_edit.adapter.SelectCoverAdapter
import com.telnebex.field_video.function.video_edit.bean.CheckBean
import com.telnebex.field_video.ui.homepage.HomePageActivity
import com.telnebex.motorsport.util.ext.clickWithAnim
import com.telnebex.motorsport.util.ext.toast
import com.luck.picture.lib.tools.ScreenUtils

import kotlinx.android.synthetic.main.activity_select_cover.*

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.lang.ref.WeakReference
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.TreeMap

import okhttp3.Call
import okhttp3.Response

/**
 * describe  选择视频封面
 */
class SelectCoverActivity : BaseActivity() {
    /**
     * Created in initData; initListener registers its click handlers, so it needs initData to have
     * run first.
     */
    lateinit var adapter: SelectCoverAdapter
    /**
     * Holds the frame-extraction task started by initThumbs.
     */
    var mAsyncTask: AsyncTask<Void?, Void?, Boolean?>? = null
    private val SAVE_BITMAP = 1
    private val SUBMIT = 2
    private val CLEAR_BITMAP = 3
    private val CLIPPER_GONE = 4
    private val CLIPPER_FAILURE = 5
    /**
     * Every frame added to the grid is also kept here; CLEAR_BITMAP empties it before a new
     * extraction run.
     */
    private var mThumbBitmap: MutableList<Bitmap> = ArrayList()
    /**
     * Video length in seconds with 100 ms added, for example 4577 ms gives 4.677; initThumbs
     * compares it against 300 to pick how many frames to extract.
     */
    var mEndTime = 0f
    private val myHandler: Handler = MyHandler(this)
    var uploadDialog: BasePopupView? = null
    /**
     * Either an http(s) URL or a Uri string; initThumbs picks how to open it from the "http"
     * prefix.
     */
    var videoUrl: String = ""

    //封面的下标
    var index = 0;

    //视屏时长
    private var mVideoDuration = 0

    /**
     * The "videoUrl" extra is required; the !! throws if the caller did not pass it.
     */
    override fun initData() {
        videoUrl = intent.getStringExtra("videoUrl")!!
        recyclerView.layoutManager = GridLayoutManager(context, 3)
        recyclerView.addItemDecoration(GridSpacingItemDecoration(3, getDp(2f).toInt(), false))
        //设置适配器
        adapter = SelectCoverAdapter()
        recyclerView.adapter = adapter

        initThumbs()
    }

    /**
     * The loading popup can't be dismissed by back or an outside tap, so only the upload callbacks
     * close it.
     */
    override fun initView() {
        uploadDialog = XPopup.Builder(context)
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .asLoading("正在上传中")

    }


    /**
     * Two child views per item react to clicks: the image opens a full-screen viewer and the
     * checkbox moves the selected cover.
     */
    override fun initListener() {

        adapter.addChildClickViewIds(
            R.id.ivCover,
            R.id.checkbox
        )
        adapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {

                if (view.id == R.id.ivCover) {
                    var img = adapter.getItem(position) as CheckBean;
                    XPopup.Builder(context)
                        .asImageViewer(
                            view as ImageView, img.bitmap
                            , false, -1, -1, -1, false,
                            HomePageActivity.ImageLoader()
                        )
                        .show();
                } else if (view.id == R.id.checkbox) {
                    //封面改变时
                    index = position
                    // Clears every other item's check so exactly one cover is marked, and its
                    // position is the one the submit button uses.
                    for (i in 0 until adapter.data.size) {
                        (adapter.data[i] as CheckBean).check = i == position

                    }
                    adapter.notifyDataSetChanged()
                }

            }
        })
        // Runs on the main thread, so save2Album's runOnUiThread block runs inline and the path is
        // filled in before upload_image gets it.
        tvSubmit.clickWithAnim {
            uploadDialog!!.show();
            //保存成新图片拿到本地地址再上传到服务器
            upload_image("video", save2Album(adapter.getItem(index).bitmap!!))
        }
    }

    /**
     * describe 上传封面
     */
    fun upload_image(type: String, filePath: String) {
        // The same timestamp goes into the "timestamp" header and into getSign, so the server can
        // rebuild the signature from the headers.
        val time = System.currentTimeMillis().toString()
        val access_token: String = ParamsInterceptor.getToken()
        val params = HashMap<String, String>()
        params.put("type", type)
        val arrayList = ArrayList<File>()
        arrayList.add(File(filePath))
        OkHttpUtils.post(Api.baseUrl + "upload_image")
            .tag(this)
            .connTimeOut(10000)
            .readTimeOut(10000)
            .writeTimeOut(10000)
            .headers("access-token", access_token)
            .headers("app-type", "android")
            .headers("timestamp", time)
            .headers("sign", getSign(time, type))
            .params("type", type)
            .addFileParams("file", arrayList)
            .execute(object : StringCallback() {
                // A reply with code 200 returns save_file_url as "cover_image" and view_file_url
                // as "show_image" to the caller and closes the screen; any other code shows the
                // server's message, and a parse exception shows a generic failure toast.
                override fun onSuccess(s: String, call: Call, response: Response) {
                    try {
                        val result: UploadImageBean? = Gson().fromJson(s, UploadImageBean::class.java)
                        if (uploadDialog!!.isShow()) {
                            uploadDialog!!.dismiss()
                        }
                        if (result != null && result.code == 200) {
                            val intent = Intent()
                            intent.putExtra("cover_image", result.data!!.save_file_url)
                            intent.putExtra("show_image", result.data!!.view_file_url)
                            setResult(Activity.RESULT_OK, intent)
                            this@SelectCoverActivity.finish()
                        } else {
                            this@SelectCoverActivity.toast(result!!.message)
                        }
                    } catch (e: Exception) {
                        uploadDialog!!.dismiss()
                        this@SelectCoverActivity.toast("上传失败")
                        Log.e("aaaaa", e.toString())
                    }
                }

                // Network or HTTP errors close the loading popup so the user can try again.
                override fun onError(call: Call, response: Response, e: Exception) {
                    super.onError(call, response, e)
                    uploadDialog!!.dismiss()
                    this@SelectCoverActivity.toast("上传失败")
                    Log.e("aaaaa", e.toString())
                }

            })
    }

    //4 计算需要生成多少缩略图？？？
    //总时间 毫秒
    private fun initThumbs() {
        //初次获得视频的总长度
        val mediaMetadata = MediaMetadataRetriever()
        // Remote URLs are opened with an empty header map; anything else is treated as a Uri
        // string and resolved through the ContentResolver.
        if (videoUrl.startsWith("http")){
            mediaMetadata.setDataSource(videoUrl, HashMap())
        }else{
            val uri = Uri.parse(videoUrl)
            mediaMetadata.setDataSource(context, uri)
        }
        // Duration comes back as milliseconds in a string; a missing value turns into 0.
        val s = mediaMetadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)  // 4577
        mVideoDuration = s?.toInt() ?: 0 // 4577
        mEndTime = (mVideoDuration + 100) / 1000f

        // 需屏分割的个数, 必须整数
        var n = Math.ceil(
            (ScreenUtils.getScreenWidth(context) /
                    DisplayUtil.dipToPx(this, 38f)).toDouble()
        )
            .toInt()
        // 特殊情况，若视频总长小于 300 秒钟
        val intervalMs: Int = if (mEndTime < 300) {
            // Short videos get one extra frame. For example, with n = 10 and a 4577 ms video, n
            // becomes 11 and intervalMs is 4577 / 11 = 416.
            n++
            mVideoDuration / n
        } else {
            // 将屏幕分割为 n 份，即需要生成缩略图的数量
            n = Math.ceil((n * mEndTime).toDouble() / 300).toInt()
            // Longer videos scale the count with length. For example, with n = 10 and mEndTime =
            // 600, n = ceil(6000 / 300) = 20, and the interval is the duration / 20.
            mVideoDuration / n
        }
        val intervalUs = intervalMs * 1000
        // The retriever is used only inside the background thread and released once the loop ends.
        mAsyncTask = object : AsyncTask<Void?, Void?, Boolean?>() {
            override fun onPostExecute(flag: Boolean?) {
                // 当处理完成后，再执行界面层面操作
                myHandler.sendEmptyMessage(SUBMIT)
            }

            // Posts CLEAR_BITMAP before any SAVE_BITMAP, and the handler processes them in the
            // order sent, so the list is reset before new frames arrive.
            override fun doInBackground(vararg params: Void?): Boolean? {
                //给handler发送消息  handleMessage 收到消息 清理bitmapList
                myHandler.sendEmptyMessage(CLEAR_BITMAP)
                for (j in 0 until n) {
                    // The frame time is in microseconds. For example, 416 ms steps give j *
                    // 416000, that is 0, 416000, 832000 and so on; OPTION_CLOSEST_SYNC takes the
                    // nearest sync frame.
                    var bitmap: Bitmap? = mediaMetadata.getFrameAtTime(j * intervalUs.toLong(), MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                    if (bitmap == null) {
                        //取不到时改用前一帧
                        bitmap = mediaMetadata.getFrameAtTime(
                            (j - 1) * intervalUs.toLong(),
                            MediaMetadataRetriever.OPTION_CLOSEST_SYNC
                        )
                    }
                    //把保存到bitmapList
                    val message = myHandler.obtainMessage()
                    message.what = SAVE_BITMAP
                    message.obj = bitmap
                    message.arg1 = j
                    myHandler.sendMessage(message)
                }
                // Released only after every frame request, since the loop above still reads from
                // it.
                mediaMetadata.release()
                return true
            }
        }
        mAsyncTask!!.execute()
    }

    /**
     * Created while the activity is built on the main thread, so messages sent from doInBackground
     * are handled on the main looper, where the adapter may be touched.
     */
    inner class MyHandler (activity: SelectCoverActivity) : Handler() {
        private val mWeakReference: WeakReference<SelectCoverActivity> = WeakReference(activity)
        override fun handleMessage(msg: Message) {
            // Drops messages once the activity has been collected.
            if (mWeakReference.get() == null) {
                return
            }

            if (msg.what == CLIPPER_FAILURE) {
                //当lib编译失败
                Toast.makeText(context, "视频编译失败，请换个视频试试", Toast.LENGTH_LONG).show()
            } else if (msg.what == CLIPPER_GONE) {
            } else if (msg.what == CLEAR_BITMAP) {
                //清空图片列表
                mThumbBitmap.clear()
            } else if (msg.what == SAVE_BITMAP) {
                //把抓取出的封面添加到列表
                if (mThumbBitmap != null && msg.obj != null) {
                    mThumbBitmap.add(msg.obj as Bitmap)
                    var coverBean = CheckBean()
                    coverBean.bitmap = msg.obj as Bitmap
                    // The first frame added starts out checked, which matches the default index of
                    // 0.
                    coverBean.check = adapter.data.size == 0
                    adapter.addData(coverBean);
                }

            } else if (msg.what == SUBMIT) {
            }

        }
    }

    /**
     * describe 保存图片,本地地址
     */
    private fun save2Album(bitmap: Bitmap): String {
        // Stays empty if writing the file fails, and upload_image then gets an empty path.
        var path = ""
        val filename = System.currentTimeMillis().toString() + ".png"
        val dir = File(externalCacheDir.toString() + File.separator)
        val file = File(dir, filename)
        try {
            val fos = FileOutputStream(file)
            // Writes at quality 100 and closes the stream before the path is read, so the file is
            // complete when it is uploaded.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.flush()
            fos.close()
            // When called from the main thread this block runs at once, and the media scan
            // broadcast then reports the new file to the gallery.
            runOnUiThread {
                path = getRealFilePath(context, Uri.fromFile(file))
                // 其次把文件插入到系统图库
                val uri = Uri.fromFile(file)
                sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
            }
        } catch (e: IOException) {
            runOnUiThread {
                this@SelectCoverActivity.toast("保存失败")
            }
            e.printStackTrace()
        }
        return path
    }

    /**
     * Returns "" for a null Uri or an unknown scheme; for file Uris or ones with no scheme it
     * returns the path directly.
     */
    fun getRealFilePath(context: Context, uri: Uri?): String {
        if (null == uri) return ""
        val scheme = uri.scheme
        var data = ""
        if (scheme == null) data = uri.path!! else if (ContentResolver.SCHEME_FILE == scheme) {
            data = uri.path!!
        } else if (ContentResolver.SCHEME_CONTENT == scheme) {
            // Content Uris are resolved through the DATA column of the first row; if there is no
            // row or no column, the result stays "".
            val cursor: Cursor? = context.contentResolver.query(
                uri,
                arrayOf(MediaStore.Images.ImageColumns.DATA),
                null,
                null,
                null
            )
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    val index: Int = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
                    if (index > -1) {
                        data = cursor.getString(index)
                    }
                }
                cursor.close()
            }
        }
        return data
    }
    //获取签名
    fun getSign(time: String, type: String): String {
        val buffer = StringBuffer()
        // TreeMap sorts the keys, so the string is always app_type, then timestamp, then type,
        // whatever the order of the put calls.
        val map = TreeMap<String, String>()
        map.put("app_type", "android")
        map.put("timestamp", time)
        map.put("type",type)
        for ((key, value) in map) {
            buffer.append(key)
            buffer.append("=")
            buffer.append(value)
            buffer.append("&")
        }
        // Drops the trailing "&" and appends the secret_key pair. For example,
        // "app_type=android&timestamp=T&type=video" gets that pair added, and the MD5 of the whole
        // string becomes the "sign" header.
        val preEncryptStr: String = buffer.substring(0, buffer.length - 1) + "&secret_key=YOUR_SECRET_KEY"
        return getMD5(preEncryptStr)!!
    }
    /**
     * describe 拼接 video/app/年月日（221110）/文件名（当前时间戳md5加密）
     */
    fun getUploadPath():String{
        // Builds "video/app/<yyMMdd>/<uppercase MD5 of the current millis>.mp4".
        return "video/app/"+ getCurrentDate()+"/" +  getMD5(System.currentTimeMillis().toString()) +".mp4"
    }
    /**
     * describe 日期222222
     */
    fun getCurrentDate():String{
        val date = Date()
        var simpleDateFormat =SimpleDateFormat("yyMMdd")
        return simpleDateFormat.format(date)
    }
    /**
     * describe 文件名MD5加密
     */
    fun getMD5(plainText: String?): String? {
        // Stays null if MD5 or UTF-8 is unavailable; getSign's !! would then throw.
        var result: String? = null
        try {
            //用MD5算法得到MessageDigest对象
            val instance: MessageDigest = MessageDigest.getInstance("MD5")
            instance.update(plainText!!.toByteArray(Charset.forName("UTF-8")))
            val resultByte: ByteArray = instance.digest()
            val sb = StringBuffer("")
            for (b in resultByte) {
                // Converts the signed byte to 0..255. For example, -1 becomes 255, written as
                // "ff".
                var temp = b.toInt()
                if (temp < 0) {
                    temp += 256
                }
                // Pads single hex digits. For example, 10 becomes "0a", so the 16 digest bytes
                // always give 32 characters.
                if (temp < 16) {
                    sb.append("0")
                }
                sb.append(Integer.toHexString(temp))
            }
            result = sb.toString()
            // The server-facing signature uses uppercase hex.
            result = result.toUpperCase()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }


        return result
    }

    /**
     * The layout whose views are reached through the synthetic imports, such as recyclerView and
     * tvSubmit.
     */
    override fun getLayout(): Int {
        return R.layout.activity_select_cover
    }
}

/*
 * Collects the details for one local video and uploads it, then publishes it through the view
 * model. The incoming file path is read in initData, and a frame from it is saved as an image and
 * posted as the default cover. Listeners fill in tags, shooting date, address and cover either
 * from pickers, from other screens' results, or from one AMap location fix. uploadVideo checks
 * that every field is set and sends the file with OssService. Only after its progress reaches 100
 * does it call push_video. Field values such as cover_image, tag_ids, address and shoot_time are
 * shared state written by these callbacks and read at submit time.
 */
package com.telnebex.field_video.function.video_edit

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Color
import android.location.LocationManager
import android.media.MediaMetadataRetriever
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Handler
import android.provider.MediaStore
import android.provider.Settings
import android.util.Log
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.app.base.api.Api
import com.app.base.base.BaseVmActivity
import com.app.base.util.AppManager
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.TimePickerView
import com.google.gson.Gson
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lzy.okhttputils.OkHttpUtils
import com.lzy.okhttputils.callback.StringCallback
import com.permissionx.guolindev.PermissionX
import com.telnebex.field_video.App
import com.telnebex.field_video.Constant
import com.telnebex.field_video.ParamsInterceptor
import com.telnebex.field_video.R
import com.telnebex.field_video.bean.UploadImageBean
import com.telnebex.field_video.function.video_edit.util.OssService
import com.telnebex.field_video.ui.WebActivity
import com.telnebex.field_video.ui.main.MainActivity
import com.telnebex.field_video.util.PermissionGroupUtils
import com.telnebex.field_video.view.pop.LabelPopup
import com.telnebex.motorsport.util.ext.click
import com.telnebex.motorsport.util.ext.clickWithAnim
import com.telnebex.motorsport.util.ext.clickWithTrigger
import com.telnebex.motorsport.util.ext.dateToString
import com.telnebex.motorsport.util.ext.load
import com.telnebex.motorsport.util.ext.toast

import kotlinx.android.synthetic.main.activity_submit_video.*

import pub.devrel.easypermissions.EasyPermissions

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.TreeMap

import okhttp3.Call
import okhttp3.Response

import org.joda.time.DateTime

/**
 * Screen for submitting a recorded video; the view model does the tag and publish requests, and
 * the activity holds the form state.
 */
class SubmitVideoActivity : BaseVmActivity<VideoEditViewModel>() {

    val bucketName = "tyyx-video" // 存储空间，是存放Object（文件）的容器。
    var id: Int = 0
    var longitude: Double = 0.0 // 当前地址经度值
    var latitude: Double = 0.0 // 当前地址纬度值
    var mlocationClient: AMapLocationClient? = null //声明AMapLocationClient类对象
    var path: String = ""
    var address: String = "" //详细地址 省、市、区、地址
    var province: String = "" //省 ，自动定位需要
    var shoot_time: String = "" //拍摄时间
    var content: String = "" //描述
    var cover_image: String = "" //封面地址
    var videoTitle: String = ""
    var tag_ids: String = ""
    var progressDialog: ProgressDialog? = null
    /**
     * Duration in whole seconds and file size in bytes; both are filled by the posted task in
     * initData and sent with push_video.
     */
    var totalTime: Int = 0
    var videoSize: Long = 0
    /**
     * Mirrors the agreement checkbox; uploadVideo refuses to start while it is false.
     */
    var check = true
    /**
     * Indexes of the tags chosen last time, handed back to LabelPopup so the popup reopens with
     * them selected.
     */
    var positions: List<Int>? = null
    /**
     * Request codes for the system location settings screen and for SelectAddressActivity;
     * onActivityResult branches on them, and 200 is used separately for the cover picker.
     */
    private val GPS_REQUEST_CODE = 1
    private val ADDRESS_REQUEST_CODE = 2
    /**
     * Created on the first call to selectTime and reused afterwards, so range and colours are set
     * only once.
     */
    private var time: TimePickerView? = null
    var uploadDialog: BasePopupView? = null

    override fun initData() {
        // Both `!!` throw if the activity is started without extras or without a "path" string.
        path = intent.extras!!.getString("path")!!
        if (path == "" || path.isEmpty()) {
            toast("视频文件损坏")
            finish()
            return
        }
        // The metadata read is posted to the main looper rather than run inline, so totalTime and
        // videoSize are still zero until that message is handled.
        Handler().post {
            val mmr = MediaMetadataRetriever()
            mmr.setDataSource(context, Uri.parse(path))
            // 'duration' contains the video duration in milliseconds
            val duration =
                (mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toInt() ?: 0) / 1000
            // The duration string is in milliseconds and integer division drops the remainder,
            // e.g. "125400" becomes 125; a missing value gives 0.
            totalTime = duration
            // 视频文件大小
            videoSize = File(path).length()
        }
    }

    override fun initView() {
        llUrl.visibility = View.VISIBLE
        // Loading popup built but not shown here; the upload_image callbacks dismiss it.
        uploadDialog = XPopup.Builder(context)
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .asLoading("正在上传中")
        // A mini-kind frame of the video becomes the initial cover; when no frame can be made the
        // view stays empty and cover_image stays blank, so submit will ask for a cover.
        val bitmap =
            ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND)
        ivPhoto.setImageBitmap(bitmap)
        //上传封面
        if (bitmap != null) upload_image("video", save2Album(bitmap))
    }

    override fun initListener() {
        // Opens the cover picker with request code 200; the chosen cover comes back in
        // onActivityResult.
        ivPhoto.click {
            startActivityForResult(
                Intent(context, SelectCoverActivity::class.java).putExtra(
                    "videoUrl",
                    path
                ), 200
            )
        }
        tvSubmit.clickWithAnim {
           uploadVideo()
        }
        // Only asks the view model for tags; the popup is shown later by the tagLiveData observer.
        llLabel.clickWithTrigger {
            hideShowKeyboard()
            mViewModel.tag_list()
        }
        llTime.clickWithTrigger {
            hideShowKeyboard()
            selectTime()
        }
        // Manual address path: after both location permissions are granted, openGPSSEtting checks
        // GPS before opening SelectAddressActivity.
        llAddress.clickWithTrigger {
            hideShowKeyboard()
            PermissionX.init(this)
                .permissions(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
                .explainReasonBeforeRequest()
                .onForwardToSettings { scope, deniedList ->
                    scope.showForwardToSettingsDialog(
                        deniedList,
                        "程序需要获得定位权限来为你精确查找位置",
                        "去设置",
                        "暂不设置"
                    )
                }
                .request { allGranted, grantedList, deniedList ->
                    if (allGranted) {
                        openGPSSEtting()
                    }
                }
        }
        // Automatic address path: after the same permissions, a single AMap fix fills the address
        // directly.
        tvAutoAddress.clickWithTrigger {
            PermissionX.init(this)
                .permissions(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
                .explainReasonBeforeRequest()
                .onForwardToSettings { scope, deniedList ->
                    scope.showForwardToSettingsDialog(
                        deniedList,
                        "程序需要获得定位权限来为你精确查找位置",
                        "去设置",
                        "暂不设置"
                    )
                }
                .request { allGranted, grantedList, deniedList ->
                    if (allGranted) {
                        checkLocation()
                    }
                }
        }
        tvUrl.clickWithTrigger {
            WebActivity.start(context, Constant.video_upload_rule)
        }
        checkbox.setOnCheckedChangeListener { buttonView, isChecked ->
            check = isChecked
        }
    }

    /**
     * Starts the automatic fix only if the permission group is already granted, without asking for
     * it.
     */
    private fun getlocation() {
        if (EasyPermissions.hasPermissions(this, *PermissionGroupUtils.appCheckLocation)) {
            checkLocation()
        }
    }

    /**
     * A new client is made on every call, and the listener stops and destroys it after the first
     * callback, so each call yields at most one result.
     */
    internal fun checkLocation() {
        //初始化client
        mlocationClient = AMapLocationClient(this)
        // 设置定位参数
        val mLocationOption = AMapLocationClientOption()
        // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        // Interval between fixes in milliseconds; it matters little because the listener ends
        // locating after the first callback.
        mLocationOption.interval = 2000
        mlocationClient!!.apply {
            //设置定位参数
            setLocationOption(mLocationOption)
            //设置定位监听
            setLocationListener {
                // Fields are only updated when errorCode is 0; a failed fix leaves the previous
                // address, province and coordinates in place.
                if (it != null) {
                    if (it.errorCode == 0) {
                        // Stored text joins province, city, district and AOI name with spaces, and
                        // the same string is shown and later sent as the address.
                        address = it.province + " " + it.city + " " + it.district + " " + it.aoiName
                        province = it.province
                        longitude = it.longitude
                        latitude = it.latitude
                        // The callback is not assumed to run on the UI thread, so the TextView is
                        // updated through runOnUiThread.
                        runOnUiThread{
                            tvAddress.text = address
                        }
                    }
                }
                //停止定位
                stopLocation()
                //销毁定位客户端
                onDestroy()
            }
            //启动定位
            startLocation()
        }
    }

    override fun observe() {
        super.observe()
        // Each tag list from the view model opens a new LabelPopup; its click callback rebuilds
        // the display text and tag_ids from the selected indexes.
        mViewModel.tagLiveData.observe(this, Observer {
            XPopup.Builder(context)
                .asCustom(LabelPopup(context, it).setSelect(positions).setMyClick { list ->
                    positions = list
                    // For indexes [0, 2] with names A, C and ids 5, 7 the loop builds "#A #C " and
                    // "5,7,", and the two substring calls trim the trailing space and comma.
                    var name = ""
                    tag_ids = ""
                    list.forEach { i ->
                        name += "#" + it[i].name + " "
                        tag_ids += "${it[i].id},"
                    }
                    name = name.substring(0, name.length - 1)
                    tag_ids = tag_ids.substring(0, tag_ids.length - 1)
                    tvType.text = name
                    tvType.visibility = View.VISIBLE
                }).show()
        })
        // A true publish result closes every activity tracked by AppManager and opens MainActivity
        // fresh.
        mViewModel.publishLiveData.observe(this, Observer {
            if(it){
                AppManager.getAppManager().finishAllActivity()
                startActivity(Intent(this, MainActivity::class.java))
            }
        })
    }



    /**
     * Fields are checked in a fixed order and only the first missing one is reported, after which
     * nothing is uploaded.
     */
    private fun uploadVideo() {
        videoTitle = etTitle.text.toString()
        if (videoTitle == "") {
            toast("请填写标题")
            return
        }
        if (cover_image == "") {
            toast("请上传封面")
            return
        }
        if (shoot_time == "") {
            toast("请选择拍摄日期")
            return
        }
        if (address == "") {
            toast("请选择拍摄地点")
            return
        }
        if (tag_ids == "") {
            toast("请选择标签")
            return
        }
        content = etDesc.text.toString()
        if (content == "") {
            toast("请填写内容介绍")
            return
        }
        if (!check) {
            toast("请阅读和同意《田野影像》视频上传服务规则")
            return
        }
        // Horizontal dialog running from 0 to 100 so the OSS progress value can be set on it
        // directly.
        progressDialog = ProgressDialog(activity)
        progressDialog!!.setCanceledOnTouchOutside(false)
        progressDialog!!.progress = 0
        progressDialog!!.setTitle("视频上传中")
        progressDialog!!.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        progressDialog!!.max = 100
        progressDialog!!.show()
        // The client is set up before beginupload, and the callbacks are attached after that call.
        val service = OssService(
            App.getInstance(), "YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET",
            App.getInstance().setting("oss_endpoint", R.string.oss_endpoint), bucketName
        )
        service.initOSSClient()
        // The generated object key is both the upload target and the value later sent to
        // push_video, so it is computed once and reused.
        val path_key = getUploadPath()
        service.beginupload(context, path_key, path)
        //进度监听，实时返回进度
        service.setProgressCallback { progress ->
            runOnUiThread {
                // The progress value is truncated to an Int for the dialog; publishing is
                // triggered only when the raw value is exactly 100.0.
                progressDialog!!.progress = progress.toInt()
                if (progress == 100.0) {
                    progressDialog!!.cancel()
                    //视频上传成功
                    mViewModel.push_video(
                        videoTitle, cover_image, path_key, totalTime, tag_ids,
                        shoot_time, address, content, province, longitude, latitude, videoSize
                    )
                }
            }
        }
        //上传成功回调
        service.setSuccessCallback {
            runOnUiThread {
            }
        }
    }

    /**
     * Opens a date picker limited to the range from its fixed start date up to today, starting on
     * the date already shown if any.
     */
    private fun selectTime() {
        // The picker is cached, so the start date, end date and initial selection are computed
        // only the first time.
        if (time == null) {
            val startDate = Calendar.getInstance()
            val endDate = Calendar.getInstance()
            // Calendar 的月份从0开始
            startDate[1971, 0] = 1
            // Today's year, month and day are read back as text from Joda DateTime; the month has
            // 1 subtracted because Calendar months are zero-based.
            var now = DateTime.now()
            endDate[now.toString("yyyy").toInt(), now.toString("MM")
                .toInt() - 1] = now.toString("dd").toInt()

            // When tvTime already holds a date in the yyyy-MM-dd form written by the picker, it is
            // parsed and used as the initial selection.
            val timeText = tvTime.text.toString()
            val selectedDate = Calendar.getInstance()
            if (timeText != "") {
                now = DateTime(timeText)
                selectedDate[now.toString("yyyy").toInt(), now.toString("MM")
                    .toInt() - 1] = now.toString("dd").toInt()
            }

            // Confirming the picker writes the date to both shoot_time and tvTime in the
            // yyyy-MM-dd form.
            time = TimePickerBuilder(
                context
            ) { date, v ->
                shoot_time = date.dateToString("yyyy-MM-dd")
                tvTime.text = shoot_time
            }
                .setRangDate(startDate, endDate)
                .setDate(if (timeText != "") selectedDate else endDate)
                .setSubmitText("确定")
                .setCancelText("取消")
                .setTitleText("请选择拍摄日期")
                .setSubCalSize(15)
                .setTitleSize(18)
                .setTitleColor(Color.BLACK)
                .setSubmitColor(ContextCompat.getColor(context, R.color.colorAccent))
                .setCancelColor(ContextCompat.getColor(context, R.color.black3))
                .isDialog(false)
                .build()
        }

        time?.let {
            it.show()
        }
    }

    /**
     * Reports only whether the GPS provider is enabled; network location is not considered.
     */
    private fun checkGpsIsOpen(): Boolean {
        val locationManager =
            this.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager
            .isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    /**
     * With GPS on, it opens the address picker; otherwise it offers the system location settings,
     * whose result comes back as GPS_REQUEST_CODE.
     */
    internal fun openGPSSEtting() {
        //检查GPS状态是否可用
        if (checkGpsIsOpen()) {
            startActivityForResult(
                Intent(this, SelectAddressActivity::class.java),
                ADDRESS_REQUEST_CODE
            )
        } else {
            // Not cancelable by back or outside touch, so the user has to pick one of the two
            // buttons.
            AlertDialog.Builder(this)
                .setTitle("打开 GPS")
                .setMessage("去设置")
                .setNegativeButton("取消") { dialog, which -> dialog.dismiss() }
                .setPositiveButton("设置") { dialog, which ->
                    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    startActivityForResult(intent, GPS_REQUEST_CODE)
                }.setCancelable(false).show()
        }
    }


    /**
     * Handles returns from the location settings screen, the address picker and the cover picker.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Returning from settings runs the GPS check again, so the user reaches the address
            // picker or sees the dialog again, whatever the result code.
            GPS_REQUEST_CODE -> openGPSSEtting()
        }
        if (resultCode == Activity.RESULT_OK && requestCode == ADDRESS_REQUEST_CODE) {
            if (data != null) {
                // The `!!` require the picker to return both strings; the coordinates keep their
                // current values if absent.
                address = data.getStringExtra("address")!!
                province = data.getStringExtra("province")!!
                longitude = data.getDoubleExtra("longitude", longitude)
                latitude = data.getDoubleExtra("latitude", latitude)
                tvAddress.text = address
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 200) {
            //获取上传后的封面地址
            this.cover_image = data!!.getStringExtra("cover_image")!!
            //获取封面展示图片地址
            val icon = data.getStringExtra("show_image")!!
            //加载封面图片
            ivPhoto.load(icon)
        }
    }
    override fun getLayout() = R.layout.activity_submit_video

    override fun viewModelClass() = VideoEditViewModel::class.java

    /**上传加签**/
    fun upload_image(type: String, filePath: String ) {
        // Millisecond timestamp that is sent as the timestamp header and also signed, so both use
        // the same value.
        var time = System.currentTimeMillis().toString()
        var token = ParamsInterceptor.getToken()

        var params = HashMap<String, String>()
        params["type"] = type
        var file = ArrayList<File>()
        file.add(File(filePath))
        // Multipart post with the type as a form field and the single file under "file", signed
        // with the headers built below.
        OkHttpUtils.post(Api.baseUrl + "upload_image")
            .tag(this)
            .connTimeOut(10000)
            .readTimeOut(10000)
            .writeTimeOut(10000)
            .headers("access-token", token)
            .headers("app-type", "android")
            .headers("timestamp", time)
            .headers("sign", getSign(time, type))
            .params("type", type)
            .addFileParams("file", file)
            .execute(object : StringCallback() {
                override fun onSuccess(s: String, call: Call, response: Response) {
                    try {
                        val bean = Gson().fromJson(s, UploadImageBean::class.java)
                        // The loading popup is dismissed only when it is showing, whatever the
                        // response code.
                        if (uploadDialog!!.isShow) {
                            uploadDialog!!.dismiss()
                        }
                        // Only a code of 200 replaces cover_image with the saved URL; any other
                        // code shows the server message.
                        if (bean != null && bean.code == 200) {
                            //上传成功
                            var data = bean.data
                            cover_image = data.save_file_url
                        } else {
                            toast(bean.message)
                        }
                    } catch (e: Exception) {
                        // 处理异常
                        uploadDialog!!.dismiss()
                        toast("上传失败")
                        Log.e("aaaaa", e.toString())
                    }
                }

                override fun onError(call: Call, response: Response, e: Exception) {
                    super.onError(call, response, e)
                    uploadDialog!!.dismiss()
                    toast("上传失败")
                    Log.e("aaaaa", e.toString())
                }
            })
    }

    /**
     * Signs the upload request: sorted key=value pairs joined by "&", followed by a secret_key
     * pair, then hashed with getMD5.
     */
    fun getSign(time: String, type: String): String? {
        val key = "YOUR_SECRET_KEY" // 上传密钥
        var buffer: StringBuffer = StringBuffer()
        // TreeMap sorts the keys, so the string always begins app_type, then timestamp, then type.
        val map: MutableMap<String, String> = TreeMap()
        map["app_type"] = "android"
        map["timestamp"] = time // 当前时间的时间戳(毫秒级)
        map["type"] = type // 上传文件类型
        // For time "12345" and type "video" this builds
        // "app_type=android&timestamp=12345&type=video&" before the trailing "&" is removed.
        for ((key, value) in map) {
            buffer.append(key).append("=").append(value).append("&")
        }
        // Replacing the last character with the secret pair gives "...&type=video&secret_key="
        // followed by the key.
        buffer = StringBuffer(buffer.substring(0, buffer.length - 1) + "&secret_key=$key")
        return getMD5(buffer.toString())
    }

    /**
     * Object key of the form video/app/, six date digits, "/", 32 hex characters from hashing the
     * current millisecond time, then ".mp4".
     */
    fun getUploadPath(): String {
        return "video/app/" + getCurrentDate() + "/" + getMD5( System.currentTimeMillis().toString()) + ".mp4"
    }

    /**
     * Two-digit year, month and day in the device's default time zone, used as one folder in the
     * upload key.
     */
    fun getCurrentDate(): String {
        var date = Date()
        val simpleDateFormat = SimpleDateFormat("yyMMdd")
        return simpleDateFormat.format(date)
    }

    /** 生成大写十六进制的MD5摘要 **/
    fun getMD5(plainText: String?): String? {
        var plainText = plainText
        var re_md5: String? = null
        // Returns null when MD5 is not available; callers concatenate or send the result as is.
        try {
            val md: MessageDigest = MessageDigest.getInstance("MD5")
            md.update(plainText!!.toByteArray(Charset.forName("UTF-8")))
            val b = md.digest()
            var i = 0
            val buf = StringBuffer("")
            var offest = 0
            val size = b.size
            while (offest < size) {
                // Java bytes are signed, so negative values get 256 added: byte -1 becomes 255 and
                // prints "ff".
                i = b[offest].toInt()
                if (i < 0) i += 256
                // Values below 16 need a leading zero to keep two digits per byte, e.g. 10 becomes
                // "0a"; 16 bytes give 32 characters.
                if (i < 16) buf.append("0")
                buf.append(Integer.toHexString(i))
                offest++
            }
            plainText = buf.toString()
            // Uppercased at the end, so 255 appears as "FF" in the final digest.
            re_md5 = plainText.toUpperCase()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return re_md5
    }

    /**
     * Writes the bitmap to the external cache dir under a millisecond-time name and returns its
     * path, or an empty string when writing fails.
     */
    private fun save2Album(bitmap: Bitmap):String {
        var video_image: String = ""
        val name = System.currentTimeMillis().toString()  + ".png" // 文件名
        // The file is created directly in the cache dir, with no subfolder made first.
        val file = File(getExternalCacheDir().toString() + File.separator, name)
        var outStream: FileOutputStream
        try {
            // 创建并写入文件
            outStream = FileOutputStream(file)
            // 写入数据
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream)
            // 关闭并释放资源
            outStream.flush()
            outStream.close()
            // When called on the UI thread, runOnUiThread runs the block at once, so video_image
            // is already set when the method returns.
            runOnUiThread{
                video_image = getRealFilePath(context, Uri.fromFile(file))
                // 通知图库更新
                sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            }
        } catch (e: IOException) {
            runOnUiThread{
                toast("保存失败")
            }
            e.printStackTrace();
        }
        return video_image
    }

    /**
     * Turns a Uri into a file system path, returning an empty string for a null Uri or a scheme it
     * does not handle.
     */
    fun getRealFilePath(context: Context, uri: Uri?): String {
        if (null == uri) return ""
        val scheme = uri.scheme
        var path: String = ""
        // No scheme or the file scheme means the Uri path already is the file path.
        if (scheme == null) path =
            uri.path!! else if (ContentResolver.SCHEME_FILE == scheme) {
            path = uri.path!!
        } else if (ContentResolver.SCHEME_CONTENT == scheme) {
            // Content Uris are resolved by querying the DATA column and reading it from the first
            // row.
            val cursor: Cursor? = context.getContentResolver().query(
                uri,
                arrayOf(MediaStore.Images.ImageColumns.DATA),
                null,
                null,
                null
            )
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    val index: Int = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
                    // A missing column or an empty cursor leaves path empty, and the cursor is
                    // closed in either case.
                    if (index > -1) {
                        path = cursor.getString(index)
                    }
                }
                cursor.close()
            }
        }
        return path
    }
}

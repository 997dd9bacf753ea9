/*
 * Edits an existing video's metadata. The id from the launching intent loads details through
 * VideoEditViewModel, whose LiveData fills both the form views and the activity's own fields. Taps
 * open a cover picker, a tag popup, a date picker and, once location permission is granted and GPS
 * is on, an address picker. Their results come back through onActivityResult or callbacks and
 * overwrite those same fields. submit checks the fields and passes them to the view model, and a
 * true publish result ends the screen with RESULT_OK. Cover files are uploaded through a signed
 * multipart request; the caller shows the loading popup and the upload callbacks dismiss it.
 */
package com.telnebex.field_video.ui.homepage

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.location.LocationManager
import android.net.Uri
import android.provider.MediaStore
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.app.base.api.Api
import com.app.base.base.BaseVmActivity
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.coorchice.library.SuperTextView
import com.google.gson.Gson
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lzy.okhttputils.OkHttpUtils
import com.lzy.okhttputils.callback.StringCallback
import com.permissionx.guolindev.PermissionX
import com.telnebex.field_video.ParamsInterceptor
import com.telnebex.field_video.R
import com.telnebex.field_video.bean.MyVideoDetailBean
import com.telnebex.field_video.bean.UploadImageBean
import com.telnebex.field_video.function.video_edit.SelectAddressActivity
import com.telnebex.field_video.function.video_edit.SelectCoverActivity
import com.telnebex.field_video.function.video_edit.VideoEditViewModel
import com.telnebex.field_video.view.pop.LabelPopup
import com.telnebex.motorsport.util.ext.clickWithAnim
import com.telnebex.motorsport.util.ext.clickWithTrigger
import com.telnebex.motorsport.util.ext.click
import com.telnebex.motorsport.util.ext.dateToString
import com.telnebex.motorsport.util.ext.load
import com.telnebex.motorsport.util.ext.toast
import com.xygg.library.TitleBar

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TreeMap

import okhttp3.Call
import okhttp3.Response

import org.joda.time.DateTime

class EditorWorksActivity : BaseVmActivity<VideoEditViewModel>() {
    private var timePicker: TimePickerView?=null
    var uploadDialog: BasePopupView?=null
    var video_id=0
    var videoUrl=""
    var title=""
    /**
     * Server-side cover path that submit sends; the image shown in ivPhoto can come from a
     * different URL.
     */
    var cover_image=""
    /**
     * Comma-separated tag ids such as "3,7" with no trailing comma; submit treats an empty value
     * as no tag chosen.
     */
    var tag_ids=""
    var shoot_time=""
    var shoot_address=""
    var content=""
    var longitude=0.0
    var latitude=0.0
    /**
     * Indexes into the list delivered by tagLiveData, not into listTag.
     */
    var positions= mutableListOf<Int>()
    var listTag= listOf<MyVideoDetailBean.VideoTagBean>()
    override fun viewModelClass(): Class<VideoEditViewModel> = VideoEditViewModel::class.java

    override fun getLayout(): Int = R.layout.activity_submit_video

    override fun initData() {
        // The !! throws if the intent has no extras at all; getInt gives 0 when the key alone is
        // missing.
        video_id = intent.extras?.getInt("video_id")!!
        mViewModel.video_edit_detail(video_id)
    }

    override fun initView() {
        // The popup ignores back presses and outside touches, so it stays until code calls
        // dismiss, as the upload_image callbacks do.
        uploadDialog = XPopup.Builder(context)
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false).asLoading("正在上传中")
        findViewById<TitleBar>(R.id.titleBar).setTitleText("编辑视频")
        findViewById<SuperTextView>(R.id.tvSubmit).text="完成"
    }

    override fun observe() {
        super.observe()
        mViewModel.dataLiveData.observe(this, Observer {
            findViewById<ImageView>(R.id.ivPhoto).load(it.cover_image_view, 0)
            videoUrl=it.video_url
            this.title=it.title
            cover_image=it.cover_image
            shoot_time=it.shoot_time
            shoot_address=it.shoot_address
            content=it.content
            latitude=it.lat.toDouble()
            longitude=it.lng.toDouble()
            listTag=it.video_tag
            var strTag=""
            // Tags a (id 3) and b (id 7) give "3,7," and "#a #b " here, and the trims below turn
            // them into "3,7" and "#a #b".
            for (item in it.video_tag){
                tag_ids+=item.id.toString()+","
                strTag+=("#"+item.name+" ")
            }
            strTag=strTag.trimEnd()
            tag_ids=tag_ids.trimEnd(',')
            findViewById<TextView>(R.id.tvType).setText(strTag)
            findViewById<TextView>(R.id.tvType).visibility=View.VISIBLE
            findViewById<EditText>(R.id.etTitle).setText(title)
            findViewById<TextView>(R.id.tvTime).setText(shoot_time)
            findViewById<TextView>(R.id.tvAddress).setText(shoot_address)
            findViewById<EditText>(R.id.etDesc).setText(content)
        })
        mViewModel.publishLiveData.observe(this, Observer {
            if (it){
                setResult(RESULT_OK)
                finish()
            }
        })
        mViewModel.tagLiveData.observe(this, Observer {
            // 首次弹出时按视频已有标签预选
            if (positions.size==0){
                for (i in 0 until it.size){
                    for (j in 0 until listTag.size){
                        if (it[i].name==listTag[j].name){
                            positions.add(i)
                        }
                    }
                }
            }
            XPopup.Builder(context)
                .asCustom(LabelPopup(context,it).setSelect(positions).setMyClick(object :LabelPopup.MyClick{
                    override fun onItemClick(positions: MutableList<Int>) {
                        var strTag=""
                        tag_ids=""
                        // Picking positions [0,2] from tags a (id 3), b and c (id 9) builds "#a #c
                        // " and "3,9,", and the substrings below cut the final character of each.
                        for (i in positions){
                            strTag+=("#"+it[i].name+" ")
                            tag_ids+=it[i].id.toString()+","
                        }
                        strTag=strTag.substring(0,strTag.length-1)
                        tag_ids=tag_ids.substring(0,tag_ids.length-1)
                        this@EditorWorksActivity.positions = positions
                        findViewById<TextView>(R.id.tvType).setText(strTag)
                        findViewById<TextView>(R.id.tvType).visibility=View.VISIBLE
                    }
                })).show()
        })
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.ivPhoto).click {
            // Request code 200 is matched in onActivityResult, which reads the cover_image and
            // show_image extras.
            startActivityForResult(Intent(context,SelectCoverActivity::class.java).putExtra("videoUrl",videoUrl),200)
        }
        findViewById<SuperTextView>(R.id.tvSubmit).clickWithAnim {
            submit()
        }
        findViewById<LinearLayout>(R.id.llLabel).clickWithTrigger {
            mViewModel.tag_list()
        }
        findViewById<TextView>(R.id.tvTime).clickWithTrigger {
            selectTime()
        }
        findViewById<LinearLayout>(R.id.llAddress).clickWithTrigger {
            // Fine location must be granted before openGPSSEtting checks the GPS provider and
            // opens the address picker.
            PermissionX.init(this)
                .permissions(
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
                .explainReasonBeforeRequest()
                .onExplainRequestReason { scope, deniedList ->
                    scope.showRequestReasonDialog(deniedList, "程序需要获得定位权限来为你精确查找位置", "我知道了")
                }.request { allGranted, grantedList, deniedList ->
                    if (allGranted) {
                        openGPSSEtting()
                    }
                }
        }
    }


    private fun submit() {
        // The checks run in this order and stop at the first empty value with a toast, so each tap
        // shows at most one message.
        title=findViewById<EditText>(R.id.etTitle).text.toString()
        if (title==""){
            toast("请填写标题")
            return
        }
        if (cover_image==""){
            toast("请上传封面")
            return
        }
        if (tag_ids==""){
            toast("请选择标签")
            return
        }
        if (shoot_address==""){
            toast("请选择地址")
            return
        }
        if (shoot_time==""){
            toast("请选择时间")
            return
        }
        content=findViewById<EditText>(R.id.etDesc).text.toString()
        if (content==""){
            toast("请填写内容")
            return
        }
        // Coordinates go as their decimal string form, for example "0.0" when neither the details
        // nor an address pick has set them.
        mViewModel.video_edit(video_id,title,cover_image,tag_ids,shoot_time,shoot_address,content,"$longitude","$latitude")
    }

    private fun selectTime(){
        // The picker is built once and cached, so its upper bound (today) and its initial date
        // both come from the first call.
        if (timePicker==null){
            val startDate = Calendar.getInstance()
            val endDate = Calendar.getInstance()
            startDate.set(1971, 0, 1)
            val dt = DateTime.now()
            val year= dt.toString("yyyy")
            val month= dt.toString("MM")
            val day= dt.toString("dd")
            // Calendar months are zero-based, so a month text of "03" becomes 2.
            endDate.set(year.toInt(),month.toInt()-1,day.toInt())
            val text=findViewById<TextView>(R.id.tvTime).text.toString()
            val date=Calendar.getInstance()
            if (text!=""){
                // Joda parses the label text as an ISO date, which matches the yyyy-MM-dd form the
                // listener writes.
                val dateTime = DateTime(text)
                val year= dateTime.toString("yyyy")
                val month= dateTime.toString("MM")
                val day= dateTime.toString("dd")
                date.set(year.toInt(),month.toInt()-1,day.toInt())
            }
            timePicker=TimePickerBuilder(
                context,
                OnTimeSelectListener { date, _->
                    shoot_time=date.dateToString("yyyy-MM-dd")
                    findViewById<TextView>(R.id.tvTime).setText(shoot_time)
                }).setRangDate(startDate, endDate)
                .setDate(if (text=="") endDate else date)
                .setSubmitText("确定")
                .setCancelText("取消")
                .setTitleText("请选择拍摄日期")
                .setSubCalSize(15)
                .setTitleSize(18)
                .setTitleColor(Color.BLACK)
                .setSubmitColor(ContextCompat.getColor(context,R.color.colorAccent))
                .setCancelColor(ContextCompat.getColor(context,R.color.black3))
                .isDialog(false)
                .build()
        }
        timePicker?.show()
    }

    private fun checkGpsIsOpen(): Boolean {
        val locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
        // Only the GPS provider counts; a device with network location alone still gets the
        // settings dialog.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    private val GPS_REQUEST_CODE=1
    private val ADDRESS_REQUEST_CODE=2
    internal fun openGPSSEtting() {
        // When GPS is off, the dialog opens the location settings. Coming back with
        // GPS_REQUEST_CODE calls this method again, so the prompt repeats until GPS is on or the
        // user cancels.
        if (checkGpsIsOpen()) {
            startActivityForResult(Intent(this,
                SelectAddressActivity::class.java),ADDRESS_REQUEST_CODE)
        } else {
            AlertDialog.Builder(this)
                .setTitle("打开 GPS")
                .setMessage("去设置")
                .setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
                .setPositiveButton("设置") { _, _ ->
                    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    startActivityForResult(intent, GPS_REQUEST_CODE)
                }
                .setCancelable(false)
                .show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // This branch runs for any resultCode, because only the GPS state is checked again.
            GPS_REQUEST_CODE -> {
                // 这里是从 GPS 设置返回  重新判断 GPS 是否打开
                openGPSSEtting()
            }
        }
        if (resultCode == RESULT_OK && requestCode == ADDRESS_REQUEST_CODE) {
            data?.let {
                // The !! throws if the picker returns without an address. The coordinate extras
                // fall back to the current values when absent.
                shoot_address = it.getStringExtra("address")!!
                longitude=it.getDoubleExtra("longitude",longitude)
                latitude=it.getDoubleExtra("latitude",latitude)
                findViewById<TextView>(R.id.tvAddress).text=shoot_address
            }
        } else if(resultCode== RESULT_OK&&requestCode==200){
            // cover_image is the value submit sends, while show_image is only loaded into the
            // view.
            cover_image= data!!.getStringExtra("cover_image")!!
            val show_image=data.getStringExtra("show_image")!!
            findViewById<ImageView>(R.id.ivPhoto).load(show_image)
        }
    }

    //上传资源文件
    fun upload_image(type: String, filePath: String){
        // The same timestamp goes into both the header and the sign, so the two stay consistent.
        val timestamp = System.currentTimeMillis().toString()
        val access_token= ParamsInterceptor.getToken()
        val params=HashMap<String,String>()
        params.put("type",type)

        val uploadImages=ArrayList<File>()
        uploadImages.add(File(filePath))
        OkHttpUtils.post(Api.baseUrl+ "upload_image")
            .tag(this)
            .connTimeOut(10000L)
            .readTimeOut(10000L)
            .writeTimeOut(10000L)
            .headers("access-token",access_token!!)
            .headers("app-type", "android")
            .headers("timestamp", timestamp)
            .headers("sign",getSign(timestamp,type))
            .params("type",type)
            .addFileParams("file",uploadImages)
            .execute(object : StringCallback(){
                override fun onSuccess(s: String, call: Call, response: Response) {
                    try {
                        val bean=Gson().fromJson(s, UploadImageBean::class.java)
                        // The dialog is dismissed before the code is checked, so any parsed reply
                        // closes it. On success only cover_image changes, because the caller has
                        // already set ivPhoto.
                        if (uploadDialog!!.isShow) uploadDialog!!.dismiss()
                        if (bean!=null&&bean.code==200){
                            val data=bean.data
                            cover_image= data.save_file_url
                        }else{
                            // A null bean would throw here, and the catch below then shows the
                            // generic failure toast.
                            toast(bean.message)
                        }
                    }catch (e:Exception){
                        uploadDialog!!.dismiss()
                        toast("上传失败")
                        Log.e("aaaaa",e.toString())
                    }
                }
                override fun onError(call: Call, response: Response?, e: Exception) {
                    super.onError(call,response, e)
                    uploadDialog!!.dismiss()
                    toast("上传失败")
                    Log.e("aaaaa",e.toString())
                }
            })
    }

    /**
     * TreeMap sorts the keys, giving "app_type=android&timestamp=<ms>&type=<type>". The trailing &
     * is dropped, the secret_key pair is appended, and the whole string is hashed with MD5.
     */
    fun getSign(time:String,type:String):String?{
        val backSign = StringBuffer()
        val params = TreeMap<String,Any>()
        params.put("app_type","android")
        params.put("timestamp",time)
        params.put("type",type)
        for ((key, value) in params) {
            backSign.append(key)
            backSign.append("=")
            backSign.append(value)
            backSign.append("&")
        }
        return getMD5(backSign.substring(0,backSign.length-1)+"&secret_key="+"YOUR_SECRET_KEY")
    }


    //通过时间戳生成唯一上传路径(在原有路径的基础上使用),返回相对地址
    fun getUploadPath(): String? {
        // Builds "video/app/", then getCurrentDate, then "/", then the MD5 of the current
        // millisecond count, then ".mp4", so two calls in different milliseconds give different
        // names.
        var resultPath = "video/app/" + getCurrentDate() + "/"
        val currentMd5 = getMD5(System.currentTimeMillis().toString())
        resultPath += "$currentMd5.mp4"
        return resultPath
    }

    @SuppressLint("SimpleDateFormat")
    fun getCurrentDate(): String? {
        val date = Date()
        // Gives six digits: year, month and day, two digits each.
        val sdf = SimpleDateFormat("YYMMdd") //这里自己设置需要的格式
        return sdf.format(date)
    }

    /**
     * Returns null if either caught exception occurs. A null plainText throws from the !!, which
     * the catches do not cover.
     */
    fun getMD5(plainText:String?):String?{
        var bytes:ByteArray?=null
        var md5:MessageDigest?=null
        var md5Code:String?=null
        try {
            md5=MessageDigest.getInstance("MD5")
            bytes=plainText!!.toByteArray(charset("UTF-8"))
            md5?.update(bytes)
            bytes=md5.digest()
            var i=0
            val sb = StringBuffer("")
            // Each signed byte becomes two hex digits. A byte of -3 gives 253, so "fd", and a byte
            // of 10 gives "a", padded to "0a". The 16-byte digest therefore yields 32 characters,
            // which are then uppercased.
            for (offset in bytes.indices){
                i=bytes[offset].toInt()
                if (i<0) i+=256
                if (i<16) sb.append("0")
                sb.append(Integer.toHexString(i))
            }
            md5Code=sb.toString()
            md5Code=md5Code.uppercase()
        }catch (e:NoSuchAlgorithmException){
            e.printStackTrace()
        }catch (e: UnsupportedEncodingException){
            e.printStackTrace()
        }
        return md5Code
    }

    //保存图片到缓存目录
    internal fun save2Album(bitmap: Bitmap):String {
        // Stays empty, and is returned as such, if writing the file fails.
        var videoImage = ""
        val fileName = System.currentTimeMillis().toString() + ".png"
        // The file is named after the current milliseconds and placed in the app's external cache
        // directory.
        val outputFile = File(externalCacheDir.toString() + File.separator, fileName)
        try {
            val fileOutputStream = FileOutputStream(outputFile)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
            fileOutputStream.flush()
            fileOutputStream.close()
            // Activity.runOnUiThread runs the block at once when already on the UI thread; only
            // then is videoImage set before the return below.
            runOnUiThread {
                videoImage=getRealFilePath(context, Uri.fromFile(outputFile))
                // Asks the media scanner to index the new file.
                sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(outputFile)))
            }
        } catch (e: IOException) {
            runOnUiThread { toast("保存失败") }
            e.printStackTrace()
        }
        return videoImage
    }

    //解析真实地址
    fun getRealFilePath(context: Context, uri: Uri?): String {
        // A null or schemeless URI, a file URI and a content URI are handled separately; any other
        // scheme returns "".
        if (null == uri) return ""
        val scheme = uri.scheme
        var data = ""
        if (scheme == null) data = uri.path!! else if (ContentResolver.SCHEME_FILE == scheme) {
            data = uri.path!!
        } else if (ContentResolver.SCHEME_CONTENT == scheme) {
            // A content URI is resolved through the DATA column. The result stays "" when the
            // cursor is null or empty, or when the column is missing.
            val cursor = context.contentResolver.query(
                uri, arrayOf(MediaStore.Images.ImageColumns.DATA),
                null, null, null
            )
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    val index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
                    if (index > -1) {
                        data = cursor.getString(index)
                    }
                }
                cursor.close()
            }
        }
        return data
    }

}

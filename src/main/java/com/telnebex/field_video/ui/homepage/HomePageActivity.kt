/*
 * Shows one customer's profile page, either the signed-in user's own or someone else's, depending
 * on the extras it is started with. HomePageViewModel fetches the profile, and the dataLiveData
 * observer fills the header and builds the two tabs the first time; later results only refresh the
 * data tab. When the visitor follows or unfollows, concernLiveData triggers a reload, and that
 * reload may post the new follow state on the event bus. The own-profile path lets the user pick
 * one image, which upload_image sends as a signed multipart request before the view model stores
 * the returned URL. A scroll listener fades the header and tints the toolbar as the app bar
 * collapses.
 */
package com.telnebex.field_video.ui.homepage

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.app.base.api.Api
import com.app.base.base.BaseVmActivity
import com.app.base.util.StatusBarHelper
import com.app.base.util.ext.getDp
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import com.jaeger.library.StatusBarUtil
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.XPopupImageLoader
import com.lzy.okhttputils.OkHttpUtils
import com.lzy.okhttputils.callback.StringCallback
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.telnebex.field_video.Constant
import com.telnebex.field_video.ParamsInterceptor
import com.telnebex.field_video.R
import com.telnebex.field_video.bean.UploadImageBean
import com.telnebex.field_video.ui.login.LoginActivity
import com.telnebex.field_video.ui.main.find.organ.ChangeGzBean
import com.telnebex.field_video.ui.main.mine.FsListActivity
import com.telnebex.field_video.ui.main.mine.HzActivity
import com.telnebex.field_video.ui.main.mine.set.PersonDateActivity
import com.telnebex.field_video.util.FragmentAdapter
import com.telnebex.field_video.util.image.GlideEngine
import com.telnebex.motorsport.util.ext.clickWithTrigger
import com.telnebex.motorsport.util.ext.load
import com.telnebex.motorsport.util.ext.loadHead
import com.telnebex.motorsport.util.ext.toast

import kotlinx.android.synthetic.main.activity_home_page.*

import java.io.File
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import java.util.TreeMap

import okhttp3.Call
import okhttp3.Response

class HomePageActivity : BaseVmActivity<HomePageViewModel>() {

    /**
     * Id of the profile being shown, read from the start extras; 0 if absent.
     */
    var customer_id: Int = 0
    /**
     * Set from the extras first, then overwritten by each server result through is_my, so buttons
     * and later requests follow the server's answer.
     */
    var isMy = false
    var uploadDialog: BasePopupView? = null
    /**
     * Becomes true only after a follow toggle succeeds, so the event-bus post in the data observer
     * fires for reloads caused by a toggle and not for the first load.
     */
    var gzChange = false
    var titles = arrayOf("作品", "资料")
    /**
     * Position passed in by the caller for the ChangeGzBean event; the default -1 turns that event
     * off.
     */
    var gz_index = -1
    /**
     * Filled once by initTableLayout, with WorksFragment at index 0 and DataFragment at index 1;
     * the observer and onActivityResult cast by these positions.
     */
    var fragments: MutableList<Fragment> = arrayListOf()
    override fun getLayout(): Int = R.layout.activity_home_page

    /**
     * Last avatar URL from the server, kept so the full-screen viewer opened from ivHead can load
     * it.
     */
    var headImage = ""


    override fun setStatusBar() {
        StatusBarUtil.setTranslucentForImageView(activity, 0, null)
        StatusBarHelper.setDarkStatusIcon(activity, true)
    }

    /**
     * initView reads isMy and customer_id from here, so this must run before it.
     */
    override fun initData() {
        intent.extras?.let {
            isMy = it.getBoolean("isMy", false)
            customer_id = it.getInt("customer_id", 0)
            gz_index = it.getInt("gz_index", -1)
        }
    }

    /**
     * Sets up the loading popup, the translucent-toolbar padding and the first data request.
     */
    override fun initView() {
        //图片上传弹窗
        uploadDialog = XPopup.Builder(context)
            .dismissOnBackPressed(false) // 按返回键是否关闭弹窗
            .dismissOnTouchOutside(false) // 点击外部是否关闭弹窗
            .asLoading("正在上传中")

        // The toolbar starts fully transparent, and the offset listener raises its alpha as the
        // bar collapses.
        toolbar.background.alpha = 0
        // The status bar is translucent, so the header and toolbar are padded by its height to
        // keep content below it; the toolbar is 45dp plus that height.
        val statusBarHeight: Int = StatusBarHelper.getStatusBarHeight(context)
        constraintLayout.setPadding(0, statusBarHeight, 0, 0)
        toolbar.setPadding(0, statusBarHeight, 0, 0)
        toolbar.layoutParams.height = getDp(45).toInt() + statusBarHeight
        ivBack.setColorFilter(ContextCompat.getColor(context,R.color.white))
        ivShare.setColorFilter(ContextCompat.getColor(context,R.color.white))
        // Shows both buttons straight away for the caller's own page; the observer sets them again
        // once the server reports is_my.
        if (isMy) {
            tvLeftBtn.visibility = View.VISIBLE
            tvRightBtn.visibility = View.VISIBLE
        }
        mViewModel.getData(isMy, customer_id)
    }

    override fun observe() {
        super.observe()
        // Runs on every successful fetch, including the reloads after a follow toggle or a profile
        // edit.
        mViewModel.dataLiveData.observe(this) {
            ivPageBg.load(it.cover_image, R.drawable.ic_homepage_bg)
            headImage = it.avatar
            ivHead.loadHead(it.avatar, R.drawable.ic_mine_head)
            tvName.text = it.nickname
            // Null parts become empty strings, so a missing region shows as the mark followed by "
            // · ".
            tvInfo.text = (it.ic_mark ?: "") + " · " + (it.region ?: "")
            tvDesc.text = it.ic_intro
            tvFsNum.text = it.fans_num.toString()
            tvGzNum.text = it.concern_num.toString()
            tvHzNum.text = it.like_num.toString()
            isMy = it.is_my == 1
            if (isMy) {
                tvLeftBtn.visibility = View.VISIBLE
                tvRightBtn.visibility = View.VISIBLE
            } else {
                tvLeftBtn.visibility = View.INVISIBLE
                tvRightBtn.visibility = View.VISIBLE
                // Any is_follow other than 0 or 1 hides the follow button.
                when (it.is_follow) {
                    0 -> {//未关注
                        tvRightBtn.apply {
                            text = "关注"
                            setSolid(ContextCompat.getColor(this@HomePageActivity.context, R.color.red))
                        }
                    }
                    1 -> {//已关注
                        tvRightBtn.apply {
                            text = "已关注"
                            setSolid(ContextCompat.getColor(this@HomePageActivity.context, R.color.gray))
                        }
                    }
                    else -> {
                        tvRightBtn.visibility = View.INVISIBLE
                    }
                }
                // Sends the new follow state back to the list screen that opened this page, so
                // that list can update the row at gz_index.
                if (gzChange && gz_index >= 0) {
                    LiveEventBus.get<ChangeGzBean>(Constant.BUS_GZ).post(ChangeGzBean(it.is_follow, gz_index))
                }
            }

            // Builds the tabs only on the first result; later results push new values into the
            // existing DataFragment instead of adding more fragments.
            if (fragments.size == 0) {
                initTableLayout(
                    it.region,
                    it.profile,
                    it.gender,
                    it.birthday,
                    it.school
                )

            } else {
                (fragments[1] as DataFragment).setData(
                    it.region,
                    it.profile,
                    it.gender,
                    it.birthday,
                    it.school
                )
            }
        }
        // Any response to a follow toggle triggers a full reload; the new follow state comes from
        // that reload, not from this response.
        mViewModel.concernLiveData.observe(this) {
            gzChange = true
            mViewModel.getData(isMy, customer_id)
        }
    }

    override fun initListener() {
        // Collapse distance in pixels over which the header fades; at this offset or beyond, the
        // toolbar is fully opaque.
        val alphaMaxOffset = getDp(315)
        ivBack.clickWithTrigger {
            finish()
        }
        ivShare.clickWithTrigger {

        }
        llFs.clickWithTrigger {
            // An empty token means nobody is signed in, so these entries go to login instead of
            // the list.
            if (ParamsInterceptor.getToken() == ""){
                startActivity(Intent(this@HomePageActivity, LoginActivity::class.java))
            }else {
                // The index tells FsListActivity which list to open: 0 here and 1 for llGz.
                toFsPage(0)
            }
        }
        llGz.clickWithTrigger {
            if (ParamsInterceptor.getToken() == ""){
                startActivity(Intent(this@HomePageActivity, LoginActivity::class.java))
            }else {
                toFsPage(1)
            }
        }
        llHzN.clickWithTrigger {
            if (ParamsInterceptor.getToken() == ""){
                startActivity(Intent(this@HomePageActivity, LoginActivity::class.java))
            }else {
                val bundle = Bundle().apply {
                    putInt("customer_id", customer_id)
                    putBoolean("isMy", isMy)
                }
                val hzIntent = Intent(this@HomePageActivity, HzActivity::class.java)
                hzIntent.putExtras(bundle)
                startActivity(hzIntent)
            }
        }
        // Only shown on the own page; picks one gallery image and uploads it at once.
        tvLeftBtn.clickWithTrigger {
            PictureSelector.create(this@HomePageActivity)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .isWeChatStyle(true)
                .maxSelectNum(1)
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: MutableList<LocalMedia>) {
                        // maxSelectNum(1) means only the first entry is used.
                        val realPath = result[0].realPath
                        uploadDialog!!.show()
                        upload_image(
                            "avatar", realPath
                        )
                    }

                    override fun onCancel() {
                    }
                })
        }
        tvRightBtn.clickWithTrigger {
            // On the own page this button opens the profile editor with request code 17, which
            // onActivityResult matches; otherwise it toggles following.
            if (isMy) {
                startActivityForResult(
                    Intent(this@HomePageActivity, PersonDateActivity::class.java),
                    17
                )
            } else {
                mViewModel.concern_save(customer_id)
            }
        }
        ivHead.clickWithTrigger {
            XPopup.Builder(context)
                .asImageViewer(ivHead, headImage, false, -1, -1, -1, false, ImageLoader())
                .show()
        }
        // verticalOffset is 0 when fully expanded and grows negative as the bar collapses.
        app_bar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            if (verticalOffset > -alphaMaxOffset) {
                // The fraction collapsed sets the toolbar alpha; at half of alphaMaxOffset it is
                // 255 times 0.5, which toInt truncates to 127, while icons and title use the
                // inverse alpha in white.
                val toolbarAlpha = (255 * ((-verticalOffset).toFloat() / alphaMaxOffset)).toInt()
                toolbar.background.alpha = toolbarAlpha
                tvTitle.setTextColor(Color.argb(255 - toolbarAlpha, 255, 255, 255))
                ivBack.setColorFilter(Color.argb(255 - toolbarAlpha, 255, 255, 255))
                ivShare.setColorFilter(Color.argb(255 - toolbarAlpha, 255, 255, 255))
                // The elevation is touched only when it changes, so each scroll callback does not
                // reassign it.
                if (app_bar.translationZ == 2f) {
                    app_bar.translationZ = 0f
                }
                constraintLayout.alpha = 1 - (-verticalOffset).toFloat() / alphaMaxOffset
            } else {
                toolbar.background.alpha = 255
                tvTitle.setTextColor(ContextCompat.getColor(context,R.color.black))
                ivBack.setColorFilter(ContextCompat.getColor(context,R.color.black))
                ivShare.setColorFilter(ContextCompat.getColor(context,R.color.black))
                if (app_bar.translationZ == 0f) {
                    app_bar.translationZ = 2f
                }
                // Once past the threshold the toolbar is opaque with black icons and a 2
                // elevation, and the header content is fully hidden.
                constraintLayout.alpha = 0f
            }
        })
    }


    /**
     * Passes the profile fields to DataFragment as arguments and registers the two tabs, whose
     * order must match titles.
     */
    private fun initTableLayout(
        region: String,
        profile: String,
        gender: Int,
        birthday: String,
        school: String
    ) {
        val bundle = Bundle()
        bundle.putString("ic_region", region)
        bundle.putString("profile", profile)
        bundle.putString("birthday", birthday)
        bundle.putString("school", school)
        bundle.putInt("gender", gender)
        val dataFragment = DataFragment()
        dataFragment.arguments = bundle
        fragments.add(WorksFragment())
        fragments.add(dataFragment)

        // Keeps both pages alive, so the fragments in the list stay the instances the adapter
        // shows.
        viewPager.offscreenPageLimit = titles.size
        val fragmentAdapter = FragmentAdapter(supportFragmentManager, fragments, titles)
        viewPager.adapter = fragmentAdapter

        //加载
        tabLayout.setupWithViewPager(viewPager)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.e("rxhttp", "$requestCode    $resultCode")
        // Code 17 is the profile editor started above; on success the profile is fetched again.
        if (requestCode == 17) {
            if (resultCode == Activity.RESULT_OK) {
                mViewModel.getData(true)
            }
        } else if ((requestCode and 0xffff) == 12) {
            if (resultCode == Activity.RESULT_OK) {
                val worksFragment = fragments[0] as WorksFragment
                worksFragment.getListData()
            }
        }
    }

    override fun viewModelClass(): Class<HomePageViewModel> {
        return HomePageViewModel::class.java
    }

    /**
     * Forwards the profile id and the own-page flag so the list screen can query the same
     * customer.
     */
    private fun toFsPage(index: Int) {
        val bundle = Bundle().apply {
            putInt("index", index)
            putInt("customer_id", customer_id)
            putBoolean("isMy", isMy)
        }
        val fsIntent = Intent(activity, FsListActivity::class.java)
        fsIntent.putExtras(bundle)
        activity.startActivity(fsIntent)
    }

    /**
     * 上传图像
     */
    fun upload_image(type: String, filePath: String) {
        // The millisecond timestamp is sent as a header and also signed, so both must use this
        // same string.
        val time = "" + System.currentTimeMillis()

        val token = ParamsInterceptor.getToken()

        // This map is filled but not attached to the request; the form field is set directly
        // below.
        val params: HashMap<String, Any> = HashMap()
        params["type"] = type
        val pathList: MutableList<File> = ArrayList()
        pathList.add(File(filePath))

        OkHttpUtils.post(Api.baseUrl + "upload_image")
            .tag(this)
            .connTimeOut(10000)
            .readTimeOut(10000)
            .writeTimeOut(10000)
            .headers("access-token", token)
            .headers("app-type", "android")
            .headers("timestamp", time)
            .headers("sign", getSign(time, type))
            .params("type", "avatar")
            .addFileParams("file", pathList)
            .execute(object : StringCallback() {
                override fun onSuccess(s: String, call: Call, response: Response) {
                    try {
                        val bean = Gson().fromJson(s, UploadImageBean::class.java)
                        // The loading popup is closed on every path: success, a server error code,
                        // a parse failure and a network error.
                        uploadDialog!!.dismiss()
                        if (bean != null && bean.code == 200) {
                            //上传图像完成后
                            mViewModel.saveBgImage(bean.data.save_file_url)
                            ivPageBg.load(filePath, 0)
                        } else {
                            toast(bean.message)
                        }
                    } catch (e: Exception) {
                        uploadDialog!!.dismiss()
                        toast("上传失败")
                        Log.e("aaaaa", e.toString());
                    }
                }

                override fun onError(call: Call, response: Response?, e: Exception) {
                    super.onError(call, response, e)
                    uploadDialog!!.dismiss()
                    toast("上传失败")
                    Log.e("aaaaa", e.toString());
                }
            })
    }

    /**
     * Builds the request signature by sorting the signed fields by key, joining them as key=value
     * pairs with &, adding the fixed secret pair and hashing with getMD5.
     */
    fun getSign(time: String, type: String): String? {
        //1).获取除去sign字段的所有请求参数

        //1.放入TreeMap
        val params: TreeMap<String, String> = TreeMap();
        // TreeMap orders keys, so the string is always app_type, then timestamp, then type; for
        // example, time 123 and type avatar give app_type=android&timestamp=123&type=avatar.
        params["app_type"] = "android"
        params["timestamp"] = time
        params["type"] = type

        //2.升序排序+拼接参数
        val buffer = StringBuffer()

        params.forEach { entry ->
            buffer.append(entry.key)
            buffer.append("=")
            buffer.append(entry.value)
            buffer.append("&")
        }
        // Drops the trailing & left by the loop; the map always holds three entries, so the buffer
        // is never empty here.
        val query = buffer.substring(0, buffer.length - 1)
        //3).添加固定秘钥secret_key
        val signText = "$query&secret_key=YOUR_SECRET_KEY";
        return getMD5(signText)
    }

    /**
     * Returns the MD5 digest as 32 uppercase hex characters, or null if the digest cannot be
     * created.
     */
    fun getMD5(plainText: String?): String? {
        var secretBytes: ByteArray? = null
        try {
            secretBytes = MessageDigest.getInstance("MD5").let {
                it.update(plainText!!.toByteArray(Charset.forName("UTF-8")))
                it.digest()
            }
            val md5code = StringBuffer("")
            for (i in secretBytes.indices) {
                // toHexString of a negative byte sign-extends to eight characters, for example
                // -102 gives ffffff9a, so the last two are kept, giving 9a; a byte 0 to 15 gives
                // one character, for example 5 gives 5, which is padded to 05.
                var hex = Integer.toHexString(secretBytes[i].toInt())
                hex = if (hex.length == 1) {
                    "0$hex"
                } else if (hex.length == 8) {
                    hex.substring(6, 8)
                } else {
                    hex
                }
                md5code.append(hex)
            }
            return md5code.toString().uppercase(Locale.getDefault())
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Image source for the XPopup viewer: both methods load at the original size rather than the
     * view size.
     */
    class ImageLoader : XPopupImageLoader {
        override fun loadImage(position: Int, url: Any, imageView: ImageView) { //按原图尺寸加载
            Glide.with(imageView)
                .load(url)
                .apply(RequestOptions().override(Target.SIZE_ORIGINAL))
                .into(imageView)
        }

        /**
         * Blocks until Glide has downloaded the file, and returns null if loading fails.
         */
        override fun getImageFile(context: Context, uri: Any): File? {
            try {
                return Glide.with(context).downloadOnly().load(uri)
                    .apply(RequestOptions().override(Target.SIZE_ORIGINAL)).submit().get()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }
    }

    companion object {
        /**
         * Entry point for other screens; gz_index defaults to -1, which stops the follow-change
         * event from being posted.
         */
        fun start(context: Context, isMy: Boolean, customer_id: Int, gz_index: Int = -1) {
            val bundle = Bundle()
            bundle.putBoolean("isMy", isMy)
            bundle.putInt("customer_id", customer_id)
            bundle.putInt("gz_index", gz_index)
            val intent = Intent(context, HomePageActivity::class.java)
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK,
            // because there is no existing task to join.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }
}

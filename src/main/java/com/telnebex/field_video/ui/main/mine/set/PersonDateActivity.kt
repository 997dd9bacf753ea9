/*
 * Edits the signed-in user's profile as local state and sends it in one save. initData requests
 * the profile, and show copies each value into a field or view. The pickers, the avatar upload and
 * the text fields then change that state. save() sends everything through info_save, and a save
 * reply ends the activity. Region data is fetched only on the first area tap, flattened into
 * parallel province/city lists, and fed to one picker that is reused. Account binding state lives
 * in `bound`, seeded by show and flipped on every bind reply.
 */
package com.telnebex.field_video.ui.main.mine.set

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import com.app.base.api.Api
import com.app.base.base.BaseVmActivity
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.OptionsPickerView
import com.google.gson.Gson
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.lxj.xpopup.XPopup
import com.lzy.okhttputils.OkHttpUtils
import com.lzy.okhttputils.callback.StringCallback
import com.telnebex.field_video.ParamsInterceptor
import com.telnebex.field_video.R
import com.telnebex.field_video.bean.JsonAddressBean
import com.telnebex.field_video.bean.PersonBean
import com.telnebex.field_video.bean.UploadImageBean
import com.telnebex.field_video.ui.main.mine.vm.PersonViewModel
import com.telnebex.field_video.util.image.GlideEngine
import com.telnebex.motorsport.util.ext.clickWithTrigger
import com.telnebex.motorsport.util.ext.loadCircle
import com.telnebex.motorsport.util.ext.toast
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import kotlinx.android.synthetic.main.activity_person_date.*
import okhttp3.Call
import okhttp3.Response
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 个人资料: shows user/info and saves it with user/info_save (avatar through upload_image, gender,
 * birthday, province/city from region.json, school, profile; the nickname only when the user is not
 * certified, ic_type 1/2). The phone row opens UpdatePhoneActivity with "mobile"; the WeChat/QQ/Weibo rows
 * bind (Umeng sign-in, then user/bind_oauth) or unbind (oauth_type 2). Started from SettingActivity with
 * "ic_type" and from HomePageActivity for result 17 (RESULT_OK once saved).
 */
class PersonDateActivity : BaseVmActivity<PersonViewModel>(), UMAuthListener {
    /**
     * 1 or 2 locks the nickname. The value is also sent back in info_save.
     */
    var ic_type = 0
    /**
     * Holds the server's save path, not the display URL, because this is what info_save sends.
     */
    var avatar = ""
    var mobile = ""
    var gender = 0
    var province_id = ""
    var city_id = ""
    /**
     * The region picker chooses only province and city, so a pick clears area_id to "".
     */
    var area_id = ""
    /**
     * Open type to bound state. A missing key counts as not bound.
     */
    private val bound = HashMap<Int, Boolean>()
    private var provinces: List<JsonAddressBean> = ArrayList()
    /**
     * Indexed [province][city], the same shape as cityIds, so one picker pair (o1, o2) addresses
     * both lists.
     */
    private val cityNames = ArrayList<ArrayList<String>>()
    private val cityIds = ArrayList<ArrayList<String>>()
    /**
     * Built on the first showRegion and reused afterwards.
     */
    private var regionPicker: OptionsPickerView<Any>? = null

    override fun getLayout(): Int = R.layout.activity_person_date

    override fun viewModelClass(): Class<PersonViewModel> = PersonViewModel::class.java

    override fun initData() {
        ic_type = intent.getIntExtra("ic_type", 0)
        // The reply arrives through dataLiveData and is handled by show().
        mViewModel.getPersonData()
    }

    override fun initView() {
        titleBar.setTitleText("个人资料")
        titleBar.setMenuText("保存")
    }

    override fun initListener() {
        titleBar.registerListener {
            onMenuListener { save() }
            onBackListener { finish() }
        }
        llHead.clickWithTrigger {
            PictureSelector.create(this@PersonDateActivity)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .isWeChatStyle(true)
                .maxSelectNum(1)
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: MutableList<LocalMedia>) {
                        // Only the first pick is used. realPath is preferred, and path is the
                        // fallback when realPath is null.
                        if (result.isNotEmpty()) upload(result[0].realPath ?: result[0].path)
                    }

                    override fun onCancel() {}
                })
        }
        tvGender.clickWithTrigger {
            XPopup.Builder(context).asBottomList("请选择性别", arrayOf("男", "女")) { position, text ->
                gender = position + 1
                tvGender.text = text
            }.show()
        }
        tvBirthday.clickWithTrigger { pickBirthday() }
        tvArea.clickWithTrigger {
            // The first tap fetches the region data, and its observer parses it and opens the
            // picker. Later taps open the picker directly.
            if (provinces.isEmpty()) mViewModel.getAddressData() else showRegion()
        }
        llPhone.clickWithTrigger {
            // Passes the number as last shown from the profile.
            startActivity(Intent(context, UpdatePhoneActivity::class.java).putExtra("mobile", mobile))
        }
        llWx.clickWithTrigger { bind(1, SHARE_MEDIA.WEIXIN) }
        llQQ.clickWithTrigger { bind(2, SHARE_MEDIA.QQ) }
        llWb.clickWithTrigger { bind(3, SHARE_MEDIA.SINA) }
    }

    override fun observe() {
        super.observe()
        mViewModel.dataLiveData.observe(this) { show(it) }
        mViewModel.uploadLiveData.observe(this) {
            // The save path goes into the saved profile, while the view URL is only displayed.
            avatar = it.data.save_file_url
            ivHead.loadCircle(it.data.view_file_url)
        }
        mViewModel.addressLiveData.observe(this) {
            parseRegion(it)
            showRegion()
        }
        mViewModel.saveLiveData.observe(this) {
            // Sends RESULT_OK to HomePageActivity's request 17.
            setResult(Activity.RESULT_OK)
            finish()
        }
        // The bound type comes back for a bind and an unbind alike: flip that row.
        mViewModel.bindLiveData.observe(this) { showBind(it, bound[it] != true) }
    }

    private fun show(p: PersonBean) {
        // HomePageActivity sends no ic_type: the server's value decides then whether the nickname is editable.
        if (!intent.hasExtra("ic_type")) ic_type = p.ic_type
        avatar = p.avatar
        ivHead.loadCircle(p.avatar)
        etNickName.setText(p.nickname)
        // Certified users get a disabled nickname field and the tip explaining why.
        val certified = ic_type == 1 || ic_type == 2
        etNickName.isEnabled = !certified
        tvNickTip.visibility = if (certified) View.VISIBLE else View.GONE
        etName.setText(p.name)
        mobile = p.mobile
        tvPhone.text = p.mobile
        gender = p.gender
        tvGender.text = when (p.gender) {
            1 -> "男"
            2 -> "女"
            else -> ""
        }
        tvBirthday.text = p.birthday
        province_id = p.province_id
        city_id = p.city_id
        area_id = p.area_id
        tvArea.text = p.region
        etSchool.setText(p.school)
        etProfile.setText(p.profile)
        // Seeds `bound`, which the next tap on a row uses to choose between binding and unbinding.
        showBind(1, p.wx_bind == 1)
        showBind(2, p.qq_bind == 1)
        showBind(3, p.wb_bind == 1)
    }

    private fun showBind(openType: Int, isBound: Boolean) {
        // Recording the state here is what lets bind() and the bindLiveData flip read it later.
        bound[openType] = isBound
        val view = when (openType) {
            1 -> tvWx
            2 -> tvQQ
            else -> tvWb
        }
        view.text = if (isBound) "已绑定" else "未绑定"
    }

    private fun save() {
        val nickname = etNickName.text.toString().trim()
        // The nickname is required only while it is editable. A certified user can save with it
        // empty.
        if (nickname.isEmpty() && ic_type != 1 && ic_type != 2) {
            toast("请填写昵称")
            return
        }
        hideShowKeyboard()
        // The birthday goes as the text shown: the server's string, or yyyy-MM-dd after a pick.
        mViewModel.info_save(
            avatar, nickname, etName.text.toString().trim(), mobile, province_id, city_id, area_id, gender,
            tvBirthday.text.toString(), etSchool.text.toString().trim(), etProfile.text.toString().trim(), ic_type
        )
    }

    private fun upload(path: String) {
        // The timestamp header is the current time in milliseconds.
        val time = System.currentTimeMillis().toString()
        OkHttpUtils.post(Api.baseUrl + "upload_image")
            .tag(this)
            .headers("access-token", ParamsInterceptor.getToken())
            .headers("app-type", "android")
            .headers("timestamp", time)
            .params("type", "avatar")
            .addFileParams("file", mutableListOf(File(path)))
            .execute(object : StringCallback() {
                override fun onSuccess(s: String, call: Call, response: Response) {
                    // A body that does not parse becomes null and shows the generic toast. Only
                    // code 200 counts as success.
                    val bean = try {
                        Gson().fromJson(s, UploadImageBean::class.java)
                    } catch (e: Exception) {
                        null
                    }
                    // The bean goes through the view model's uploadLiveData, so the observer above
                    // handles it like any other reply.
                    if (bean != null && bean.code == 200) mViewModel.uploadLiveData.value = bean
                    else toast(bean?.message ?: "上传失败")
                }

                override fun onError(call: Call, response: Response?, e: Exception) {
                    toast("上传失败")
                }
            })
    }

    private fun pickBirthday() {
        val fmt = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        // Calendar months start at 0, so this is 1 Jan 1900. The range ends now.
        val start = Calendar.getInstance().apply { set(1900, 0, 1) }
        val end = Calendar.getInstance()
        val current = Calendar.getInstance()
        try {
            // Shown text such as "1995-06-20" opens the picker on that day. Empty or unparseable
            // text throws and falls back to 1 Jan 1990.
            fmt.parse(tvBirthday.text.toString())?.let { current.time = it }
        } catch (e: Exception) {
            current.set(1990, 0, 1)
        }
        // A picked date is written back as yyyy-MM-dd, for example 20 June 1995 becomes
        // "1995-06-20".
        TimePickerBuilder(this) { date, _ -> tvBirthday.text = fmt.format(date) }
            .setRangDate(start, end)
            .setDate(current)
            .setSubmitText("确定")
            .setCancelText("取消")
            .setTitleText("出生日期")
            .build()
            .show()
    }

    private fun parseRegion(json: String) {
        // Bad JSON leaves the list empty, so showRegion opens nothing and the next tap fetches
        // again.
        provinces = try {
            Gson().fromJson(json, Array<JsonAddressBean>::class.java).toList()
        } catch (e: Exception) {
            ArrayList()
        }
        cityNames.clear()
        cityIds.clear()
        for (p in provinces) {
            val names = ArrayList<String>()
            val ids = ArrayList<String>()
            // A province with null children still gets empty lists, which keeps the indexes
            // aligned with provinces.
            p.children?.forEach {
                names.add(it.nameX)
                ids.add(it.idX)
            }
            cityNames.add(names)
            cityIds.add(ids)
        }
    }

    private fun showRegion() {
        if (provinces.isEmpty()) return
        if (regionPicker == null) {
            regionPicker = OptionsPickerBuilder(this) { o1, o2, _, _ ->
                val p = provinces[o1]
                province_id = p.id
                // o2 can fall outside the list when the province has no cities. Then city_id is ""
                // and only the province name shows.
                val hasCity = o2 in cityIds[o1].indices
                city_id = if (hasCity) cityIds[o1][o2] else ""
                area_id = ""
                // The if-expression is the right-hand operand of the concatenation, so province
                // "A" with city "B" shows "A B", and "A" alone without a city.
                tvArea.text = p.pickerViewText + if (hasCity) " " + cityNames[o1][o2] else ""
            }
                .setSubmitText("确定")
                .setCancelText("取消")
                .setTitleText("地区选择")
                .setTitleColor(Color.BLACK)
                .build<Any>()
            regionPicker!!.setPicker(provinces, cityNames)
        }
        regionPicker!!.show()
    }

    /** open_type 1 WeChat, 2 QQ, 3 Weibo: unbinds when bound, else signs in with the platform first. */
    private fun bind(openType: Int, platform: SHARE_MEDIA) {
        // A confirmed unbind sends action 2 with an empty id.
        if (bound[openType] == true) {
            XPopup.Builder(context).asConfirm("提示", "是否解除绑定？") {
                mViewModel.bind_oauth(2, openType, "")
            }.show()
        } else {
            // The sign-in result returns to this activity's onStart, onComplete, onError or
            // onCancel.
            UMShareAPI.get(this).getPlatformInfo(this, platform, this)
        }
    }

    override fun onStart(platform: SHARE_MEDIA?) {
        // The loading indicator stays up until one of onComplete, onError or onCancel hides it.
        showLoading()
    }

    override fun onComplete(platform: SHARE_MEDIA?, action: Int, data: MutableMap<String, String>?) {
        hideLoading()
        if (platform == null || data == null) return
        // Reverses the row numbering: QQ is 2, Weibo is 3, and any other platform is 1.
        val openType = when (platform) {
            SHARE_MEDIA.QQ -> 2
            SHARE_MEDIA.SINA -> 3
            else -> 1
        }
        // Weibo's id is read from "id", and the others from "openid". Either falls back to "uid",
        // and finding none shows the failure toast.
        val openId = (if (openType == 3) data["id"] else data["openid"]) ?: data["uid"] ?: ""
        // Action 1 binds the account.
        if (openId.isEmpty()) toast("授权失败") else mViewModel.bind_oauth(1, openType, openId)
    }

    override fun onError(platform: SHARE_MEDIA?, action: Int, throwable: Throwable?) {
        hideLoading()
        toast("授权失败：" + (throwable?.message ?: ""))
    }

    override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
        hideLoading()
        toast("用户取消了")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The Umeng sign-in hands its result back through this call, and the callbacks above fire
        // only after it.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }
}

/*
 * A bottom-sheet popup that shares one title, description, cover image and URL to a social target
 * or copies the URL. The constructor keeps the values, and onCreate binds five buttons from
 * popup_share. Four social buttons each pass a type code to startShare and then close the popup,
 * while the copy button writes the URL to the clipboard. startShare first asks for storage
 * permissions and shares only when every one is granted.
 */
package com.telnebex.field_video.view.pop

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.lxj.xpopup.core.BottomPopupView
import com.permissionx.guolindev.PermissionX
import com.telnebex.field_video.R
import com.telnebex.field_video.util.AvailableUtils
import com.telnebex.field_video.util.UshareUtil
import com.telnebex.motorsport.util.ext.clickWithAnim
import com.umeng.socialize.bean.SHARE_MEDIA

class SharePopup(
    context: Context,
    title: String,
    desc: String,
    coverImage: String,
    shareUrl: String
) :
    BottomPopupView(context) {
    /**
     * Must be a FragmentActivity, because startShare casts it for both PermissionX and UshareUtil.
     */
    lateinit var ctx: Context
    var title: String = ""
    var desc: String = ""
    var coverImage: String = ""
    var shareUrl: String = ""
    var tvQQ: TextView? = null
    var tvWx: TextView? = null
    var tvFriend: TextView? = null
    var tvWb: TextView? = null
    var tvCopy: TextView? = null

    init {
        this.ctx = context
        this.title = title
        this.desc = desc
        this.coverImage = coverImage
        this.shareUrl = shareUrl
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popup_share
    }
    override fun onCreate() {
        super.onCreate()
        tvQQ = findViewById(R.id.tvQQ)
        tvWx = findViewById(R.id.tvWx)
        tvFriend = findViewById(R.id.tvFriend)
        tvWb = findViewById(R.id.tvWb)
        tvCopy = findViewById(R.id.tvCopy)
        tvQQ?.clickWithAnim {
            // Without a QQ client it shows a toast and returns early, so the popup stays open.
            if(!AvailableUtils.isQQClientAvailable(ctx)){
                Toast.makeText(ctx,"请安装QQ",Toast.LENGTH_LONG).show()
                return@clickWithAnim
            }
            startShare(0,title,desc,shareUrl,coverImage)
            // The popup closes as soon as startShare returns, without waiting for the permission
            // result, which arrives later in the callback.
            dismiss()
        }
        tvWx?.clickWithAnim {
            startShare(2,title,desc,shareUrl,coverImage)
            dismiss()
        }
        tvFriend?.clickWithAnim {
            startShare(4,title,desc,shareUrl,coverImage)
            dismiss()
        }
        tvWb?.clickWithAnim {
            startShare(3,title,desc,shareUrl,coverImage)
            dismiss()
        }
        tvCopy?.clickWithAnim() {
            val cmb: ClipboardManager = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Only the URL goes on the clipboard, not the title or description.
            val cd = ClipData.newPlainText("Label", shareUrl)
            cmb.setPrimaryClip(cd)
            Toast.makeText(ctx,"复制成功",Toast.LENGTH_SHORT).show()
            dismiss()
        }
    }

    fun startShare(type: Int, title: String, description: String, url: String, logo: String) {
        PermissionX.init(ctx as FragmentActivity)
            .permissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .onForwardToSettings { scope, deniedList ->
                scope.showForwardToSettingsDialog(
                    deniedList,
                    "您需要去应用程序设置当中手动开启权限",
                    "我知道了"
                )
            }
            .request { allGranted, grantedList, deniedList ->
                if (allGranted) {
                    // Maps 0 to QQ, 1 to QQ zone, 2 to WeChat and 3 to Weibo; any other code, such
                    // as 4 from tvFriend, falls through to MEDIA_WX_FRIEND.
                    val media: SHARE_MEDIA = when (type) {
                        0 -> UshareUtil.MEDIA_QQ
                        1 -> UshareUtil.MEDIA_QQ_ZONE
                        2 -> UshareUtil.MEDIA_WX
                        3 -> UshareUtil.MEDIA_WB
                        else -> UshareUtil.MEDIA_WX_FRIEND
                    }
                    // UshareUtil takes logo before description, unlike this method's parameter
                    // order.
                    UshareUtil.getInstance(ctx as FragmentActivity)
                        .share(media, title, logo, description, url)
                }
            }
    }
}

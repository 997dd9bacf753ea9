/*
 * Shows the signed-in user's profile page. It first fills the name and avatar from the login
 * record cached in Hawk. It then asks MineViewModel for fresh data once the page becomes visible,
 * and again on every later resume. The observer caches that data, fills in the counts and sets the
 * verification row from ic_type and ic_status. The stored ic_type then decides two things: what
 * the settings menu passes on, and whether tapping the verification row opens a preview page or
 * asks for camera permissions. EasyPermissions sends the permission result back to the callbacks
 * at the end, which open the verification web page.
 */
package com.telnebex.field_video.ui.main.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import com.app.base.base.BaseVmFragment
import com.orhanobut.hawk.Hawk
import com.telnebex.field_video.Constant
import com.telnebex.field_video.R
import com.telnebex.field_video.bean.LoginBean
import com.telnebex.field_video.ui.WebActivity
import com.telnebex.field_video.ui.homepage.HomePageActivity
import com.telnebex.field_video.ui.main.mine.data.PreviewManDataActivity
import com.telnebex.field_video.ui.main.mine.data.PreviewOrganDataActivity
import com.telnebex.field_video.ui.main.mine.vm.MineViewModel
import com.telnebex.field_video.util.PermissionGroupUtils
import com.telnebex.field_video.util.SPUtils
import com.telnebex.motorsport.util.ext.clickWithTrigger
import com.telnebex.motorsport.util.ext.loadCircle
import com.telnebex.field_video.ui.main.mine.set.SettingActivity
import kotlinx.android.synthetic.main.fragment_mine.*

import pub.devrel.easypermissions.EasyPermissions

class MineFragment : BaseVmFragment<MineViewModel>(), EasyPermissions.PermissionCallbacks {
    var bean: LoginBean? = null
    /**
     * Stays 0 until the first data arrives and is written only by the observer. Going by the
     * labels below, 1 and 2 mean verified as a person or as an organization, and 11 and 22 mean an
     * application was submitted.
     */
    var ic_type:Int =0
    /**
     * Becomes true the first time the page is visible, so onResume skips fetching until then.
     */
    var isNet = false
    override fun getLayout(): Int {
        return R.layout.fragment_mine
    }

    override fun initView() {


    }

    override fun initData() {
        // Hawk returns null when no login record is stored; in that case the name text is left as
        // it is.
        val bean = Hawk.get<LoginBean>(Constant.LOGIN)
        this.bean = bean
        // If the bean or its avatar is null, the elvis falls back to the literal "a", so
        // loadCircle always gets a non-null string.
        val headUrl = bean?.let {
            tvName.text = it.nickname
            it.avatar
        } ?: "a"
        ivHead.loadCircle(headUrl)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Fetches every time the page becomes visible, not only the first time.
        if (isVisibleToUser) {
            isNet = true
            mViewModel.getMineData()
        }
    }

    override fun onResume() {
        super.onResume()
        if (isNet) {
            mViewModel.getMineData()


        }
    }

    override fun observe() {
        super.observe()
        // Observing with the fragment as lifecycle owner ties updates to the fragment's lifecycle.
        mViewModel.dataLiveData.observe(this, {
            // Caches the fresh user under Constant.USERS and its id under "uid" so other screens
            // can read them.
            Hawk.put(Constant.USERS, it)
            SPUtils.putParam(context,"uid",it.id)
            ivHead.loadCircle(it.avatar)
            tvName.text = it.nickname
            tvFsNum.text = it.fans_num.toString()
            tvGzNum.text = it.concern_num.toString()
            tvHzNum.text = it.like_num.toString()

            ic_type = it.ic_type
            // Sets the verification row from the type: verified (1, 2), applied (11, 22), or
            // anything else, which includes 0.
            when (it.ic_type) {
                1, 2 -> {
                    llRz.isEnabled = true
                    tvRzLabel.visibility = View.VISIBLE
                    tvRzFail.visibility = View.GONE
                    if (it.ic_type == 1) {
                        tvRzLabel.text = "你已通过个人认证(可编辑资料)"
                    } else {
                        tvRzLabel.text = "你已通过机构认证(可编辑资料)"
                    }
                }
                11, 22 -> {//待审核
                    //0待审核;2不通过
                    when (it.ic_status) {
                        // Status 0: the row is disabled so a second application can't be started
                        // while one is pending.
                        0 -> {
                            tvRzFail.visibility = View.VISIBLE
                            tvRzLabel.visibility = View.GONE
                            llRz.isEnabled = false
                            val kind: String = when (it.ic_type) {
                                11 -> "个人"
                                else -> "机构"
                            }
                            tvRzFail.text = "你已提交${kind}认证申请"
                        }
                        // Status 2: the row stays enabled so the user can resubmit. Any other
                        // status leaves the views unchanged.
                        2 -> {//不通过
                            tvRzFail.visibility = View.VISIBLE
                            tvRzLabel.visibility = View.GONE
                            llRz.isEnabled = true

                            val kind: String = when (it.ic_type) {
                                11 -> "个人"
                                else -> "机构"
                            }
                            tvRzFail.text = "你提交的${kind}认证申请未通过，请重新提交"

                        }
                    }
                }
                else -> {
                    // Unverified or unknown types show the default label and keep the row
                    // tappable.
                    llRz.isEnabled = true
                    tvRzLabel.visibility = View.VISIBLE
                    tvRzFail.visibility = View.GONE
                }
            }

        })
    }

    override fun initListener() {

        // Passes the ic_type as it stands, so it is 0 if no data has arrived yet.
        titleBar.registerListener {
            onMenuListener {
                startActivity(
                    Intent(context, SettingActivity::class.java).putExtra("ic_type", ic_type)
                )

            }
        }

        llInfo.clickWithTrigger {
            val bundle = Bundle()
            bundle.putBoolean("isMy", true)
            //带跳转意向的参数
            val intent = Intent(activity, HomePageActivity::class.java)
            //带参数的页面跳转
            intent.putExtras(bundle)
            //带参跳转
            startActivity(intent)
        }
        // Fans and following open the same list activity; the "index" extra (0 or 1) tells them
        // apart.
        llFs.clickWithTrigger {
            toFsPage(0)
        }
        llGz.clickWithTrigger {

            toFsPage(1)
        }
        llHzN.clickWithTrigger {
            val bundle = Bundle()
            bundle.putInt("customer_id", 0)
            bundle.putBoolean("isMy", true)
            //带跳转意向的参数
            val intent = Intent(activity, HzActivity::class.java)
            //带参数的页面跳转
            intent.putExtras(bundle)
            //带参跳转
            startActivity(intent)
        }
        llRz.clickWithTrigger {
            // Every type other than 1 and 2 starts the application flow. Pending applications
            // never reach this point because the row is disabled for them.
            if (ic_type != 1 && ic_type != 2) {
                PermissionGroupUtils.appCheckCameraPermission.let {
                    // Request code 10088 is matched again in both permission callbacks below.
                    EasyPermissions.requestPermissions(
                        this,
                        "我们需要以下权限，确保app能正常运行!",
                        10088,
                        *it
                    )
                }
            } else if (ic_type == 1){
                startActivity(Intent(activity, PreviewManDataActivity::class.java))
            }else{
                startActivity(Intent(activity, PreviewOrganDataActivity::class.java))
            }
        }
        llFavo.clickWithTrigger {
            startActivity(Intent(context, FavoActivity::class.java))
        }
        llHistory.clickWithTrigger {
            startActivity(Intent(context, HistoryActivity::class.java))
        }
        llPlain.clickWithTrigger {

            startActivity(Intent(context, PlainActivity::class.java))
        }
        llNotifcation.clickWithTrigger {

            startActivity(Intent(activity, NoticeListActivity::class.java))

        }
        llAbout.clickWithTrigger {

            startActivity(Intent(context, AboutActivity::class.java))
        }
        llFeedBack.clickWithTrigger {

            startActivity(Intent(context, FeedBackActivity::class.java))
        }
        llAccount.clickWithTrigger {

            startActivity(Intent(context, RechargeAndDrawWithActivity::class.java))
        }
    }

    /**
     * Uses activity?.startActivity, so nothing happens if the fragment is detached.
     */
    private fun toFsPage(index: Int) {
        val bundle = Bundle()
        bundle.putInt("index", index)
        bundle.putBoolean("isMy", true)
        //带跳转意向的参数
        val intent = Intent(activity, FsListActivity::class.java)
        //带参数的页面跳转
        intent.putExtras(bundle)
        //带参跳转
        activity?.startActivity(intent)

    }

    override fun showLoading() {

    }

    override fun viewModelClass(): Class<MineViewModel> = MineViewModel::class.java

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Forwarding to EasyPermissions is what triggers the
        // onPermissionsGranted/onPermissionsDenied callbacks of this fragment.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 传递对应的参数，并且告知接受授权结果的对象
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // EasyPermissions may call both callbacks after a partial grant, so the toast is shown
        // only if some permission in the group is still missing.
        if (requestCode == 10088) {
            // 如果请求失败，则显示一个Toast提示用户
            if (!EasyPermissions.hasPermissions(
                    requireContext(),
                    *PermissionGroupUtils.appCheckCameraPermission
                )
            ) {
                Toast.makeText(
                    requireContext(),
                    "无法获取到相机，请打开相机和读写权限",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // This callback can also run after only part of the group was granted, so the full group
        // is checked again before continuing.
        if (requestCode == 10088) {
            // 权限通过后，跳转认证页面
            if (EasyPermissions.hasPermissions(
                    requireContext(),
                    *PermissionGroupUtils.appCheckCameraPermission
                )
            ) {
                // Maps the current type to the page's type parameter. For example, ic_type 22
                // gives "?type=2", and 0 or a rejected type gives "?type=0".
                val type = when (ic_type) {
                    11 -> 1
                    22 -> 2
                    else -> 0
                }

                // The cast assumes the fragment is still attached; a null activity makes it throw.
                WebActivity.start(
                    activity as Context,
                    Constant.authentication + "?type=$type"
                )
            } else {
                Toast.makeText(
                    requireContext(),
                    "无法获取到相机，请打开相机和读写权限",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}

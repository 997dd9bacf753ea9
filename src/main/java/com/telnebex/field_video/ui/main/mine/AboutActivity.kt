/*
 * Shows the about screen. initData asks the view model to load, and when data arrives the observer
 * fills the photo, the intro, the prefixed WeChat and email lines, and the service labels.
 */
package com.telnebex.field_video.ui.main.mine

import com.app.base.base.BaseVmActivity
import com.telnebex.field_video.R
import com.telnebex.field_video.ui.main.mine.vm.AboutViewModel
import com.telnebex.motorsport.util.ext.load
import kotlinx.android.synthetic.main.activity_about.*

class AboutActivity : BaseVmActivity<AboutViewModel>() {

    override fun viewModelClass(): Class<AboutViewModel> {
        return AboutViewModel::class.java
    }

    override fun getLayout(): Int {
        return R.layout.activity_about
    }

    override fun initData() {
        mViewModel.getData()
    }

    override fun initView() {
    }

    override fun initListener() {
    }

    override fun observe() {
        super.observe()

        mViewModel.data.observe(this) {
            ivPhoto.load(it.image, R.drawable.ic_homepage_bg)
            tvDesc.text = it.intro
            tvWeiXin.text = "客服微信：${it.weixin}"
            tvMail.text = "客服邮箱：${it.email}"

            // Each service entry is shown as its own label text, and label clicks do nothing.
            labelsAll?.setLabels(it.service) { label, position, data -> data }
            labelsAll?.setOnLabelClickListener { _, _, _ ->
            }
        }
    }

}

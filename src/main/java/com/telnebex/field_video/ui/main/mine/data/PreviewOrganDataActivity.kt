/*
 * Shows an organisation's profile details as read-only text and opens an edit screen for them.
 * Loading, binding and the reload on RESULT_OK follow the same path: getData(0) runs at start,
 * dataLiveData feeds the text views, and the request runs again after a successful edit. This
 * screen also passes that success back to whichever activity opened it.
 */
package com.telnebex.field_video.ui.main.mine.data

import android.app.Activity
import android.content.Intent
import android.text.method.ScrollingMovementMethod
import com.app.base.base.BaseVmActivity
import com.telnebex.field_video.R
import com.telnebex.field_video.ui.main.mine.vm.RzDataViewModel
import com.telnebex.motorsport.util.ext.clickWithAnim
import kotlinx.android.synthetic.main.activity_preview_organ_data.*

class PreviewOrganDataActivity : BaseVmActivity<RzDataViewModel>() {

    override fun getLayout() = R.layout.activity_preview_organ_data

    override fun viewModelClass() = RzDataViewModel::class.java

    override fun initData() {
        mViewModel.getData(0)
    }

    override fun initView() {
        // Makes the intro view scroll on its own when its text overflows.
        tvDesc.movementMethod = ScrollingMovementMethod.getInstance()
    }

    override fun observe() {
        super.observe()
        // Each emission rewrites all eight fields from the same data object.
        mViewModel.dataLiveData.observe(this){
            tvOrganName.text = it.ic_name
            tvOrgan.text = it.industry_name
            tvWx.text = it.weixin
            tvContactName.text = it.contact_name
            tvNickName.text = it.ic_nickname
            tvContactMobile.text = it.contact_phone
            tvWeb.text = it.web_site
            tvDesc.text = it.intro
        }
    }

    override fun initListener() {
        tvSubmit.clickWithAnim {
            // No extras are attached, so the edit screen gets nothing prefilled from here.
            val intent = Intent(this,UpdataOrganDataActivity::class.java)
            startActivityForResult(intent,10)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 10 && resultCode == Activity.RESULT_OK){
            //刷新
            mViewModel.getData(0)
            // Marks this activity's own result as OK, so a caller that started it for a result can
            // tell the data changed. If no edit succeeds, the result stays at its default.
            setResult(Activity.RESULT_OK)
        }
    }

}

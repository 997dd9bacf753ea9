/*
 * Shows a person's profile details as read-only text and lets the user open an edit screen for
 * them. On start, getData(0) is called on the shared view model, and observe() copies each value
 * that dataLiveData emits into the text views. The edit screen is started for a result. When it
 * comes back with RESULT_OK, the same request runs again so the edited values appear.
 */
package com.telnebex.field_video.ui.main.mine.data

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import com.app.base.base.BaseVmActivity
import com.telnebex.field_video.R
import com.telnebex.field_video.ui.main.mine.vm.RzDataViewModel
import com.telnebex.motorsport.util.ext.clickWithAnim
import kotlinx.android.synthetic.main.activity_preview_man_data.*

class PreviewManDataActivity : BaseVmActivity<RzDataViewModel>() {

    override fun getLayout() = R.layout.activity_preview_man_data

    override fun viewModelClass() = RzDataViewModel::class.java

    override fun initData() {
        mViewModel.getData(0)
    }

    override fun initView() {
        // Lets the intro text scroll inside its own view when it is taller than the space the
        // layout gives it.
        tvDesc.movementMethod = ScrollingMovementMethod.getInstance()
    }

    override fun observe() {
        super.observe()
        // Every emission overwrites all seven fields, so the reload after an edit fully replaces
        // the old values. The observer is tied to this activity's lifecycle.
        mViewModel.dataLiveData.observe(this){
            tvRealName.text = it.ic_name
            tvWx.text = it.weixin
            tvUserNum.text = it.id_card
            tvNickName.text = it.ic_nickname
            tvJob.text = it.profession_name
            tvArea.text = it.region
            tvDesc.text = it.intro
        }
    }

    override fun initListener() {
        tvSubmit.clickWithAnim {
            // The profession is read from the displayed view, not from the model, so it is empty
            // if the data has not arrived yet.
            val job = tvJob.text.toString()
            val bundle = Bundle()
            bundle.putString("job",job)
            val intent = Intent(this,UpdataManDataActivity::class.java)
            intent.putExtras(bundle)
            // Request code 10 must match the check in onActivityResult, or the reload after
            // editing never runs.
            startActivityForResult(intent,10)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful edit triggers a reload. A cancelled edit leaves the shown data
        // unchanged.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK){
            //刷新
            mViewModel.getData(0)
        }
    }

}

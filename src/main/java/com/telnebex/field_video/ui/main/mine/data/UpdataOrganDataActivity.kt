/*
 * Edits an organisation's certification details. On start it asks the view model for the current
 * record (argument 1) and fills the form from it. It also keeps the industry list for a
 * bottom-sheet picker. Submitting checks the required fields and the agreement box, then sends the
 * form with the chosen industry id. When the submit result arrives, it returns RESULT_OK and
 * closes.
 */
package com.telnebex.field_video.ui.main.mine.data

import android.app.Activity
import com.app.base.base.BaseVmActivity
import com.lxj.xpopup.XPopup
import com.telnebex.field_video.Constant
import com.telnebex.field_video.R
import com.telnebex.field_video.bean.OrganListBean
import com.telnebex.field_video.ui.WebActivity
import com.telnebex.field_video.ui.main.mine.vm.RzDataViewModel
import com.telnebex.motorsport.util.ext.clickWithAnim
import com.telnebex.motorsport.util.ext.clickWithTrigger
import com.telnebex.motorsport.util.ext.toast
import kotlinx.android.synthetic.main.activity_updata_organ_data.*

class UpdataOrganDataActivity : BaseVmActivity<RzDataViewModel>() {

  // Industry id to submit: first taken from the loaded record, then replaced whenever the user
  // picks from the list.
  var industry_id : Int = 0
  var organList : List<OrganListBean> = ArrayList<OrganListBean>()
  // Mirrors the checkbox and starts true, so submit is blocked only after the user unticks it.
  var check = true
  override fun viewModelClass(): Class<RzDataViewModel> {
    return RzDataViewModel::class.java
  }

  override fun initData() {
    mViewModel.getData(1)
  }

  override fun observe() {
    super.observe()
    mViewModel.dataLiveData.observe(this){
      etWx.setText(it.weixin)
      etNickName.setText(it.ic_nickname)
      etDesc.setText(it.intro)
      etContactName.setText(it.contact_name)
      etContactMobile.setText(it.contact_phone)
      etWeb.setText(it.web_site)
      tvOrgan.setText(it.industry_name)
      industry_id = it.industry_id
    }
    mViewModel.organLiveData.observe(this){
      // The list stays empty until this fires, so the picker shows no options before then.
      organList = it
    }
    mViewModel.submitLiveData.observe(this){
      setResult(Activity.RESULT_OK)
      finish()
    }
  }

  override fun initView() {

  }

  override fun initListener() {
    tvOrgan.clickWithTrigger {
        val strings = ArrayList<String>()
        for (item in organList){
            strings.add(item.name)
        }
      XPopup.Builder(context)
        .asBottomList("请选择机构行业", strings.toTypedArray()
        ) { position, text ->
          tvOrgan.text = text
          // The position indexes organList because the names were built from it in the same order,
          // so picking the third name submits the third entry's id.
          industry_id = organList[position].id.toInt()
        }.show()
    }
    checkbox.setOnCheckedChangeListener { buttonView, isChecked ->
     check = isChecked
    }
    tvUrl.clickWithTrigger {
      WebActivity.start(context, Constant.service_agreement)
    }
    tvSubmit.clickWithAnim {
      var nick_name = etNickName.text.toString()
      if (nick_name == ""){
        toast("请填写昵称")
        return@clickWithAnim
      }
      var desc = etDesc.text.toString()
      if (desc == ""){
        toast("请填写认证描述")
        return@clickWithAnim
      }
      var contact = etContactName.text.toString()
      if (contact == ""){
        toast("请填写联系人")
        return@clickWithAnim
      }
      var contactPhone = etContactMobile.text.toString()
      if (contactPhone == ""){
        toast("请填写联系电话")
        return@clickWithAnim
      }
      if (!check){
        toast("请阅读和同意《田野影像》指导原则")
        return@clickWithAnim
      }
      // WeChat and website are optional and are sent even when empty.
      var wx = etWx.text.toString()
      var url = etWeb.text.toString()
      mViewModel.submitOrganData(industry_id,nick_name, desc, contact, contactPhone, wx, url)
    }
  }

  override fun getLayout(): Int {
    return R.layout.activity_updata_organ_data
  }
}

/*
 * Shows only the user agreement and policy layout. Its data, view and listener hooks are empty, so
 * all content comes from activity_useragreementandpolicy, and its ViewModel is not called here.
 */
package com.telnebex.field_video.ui.main.mine

import com.app.base.base.BaseVmActivity
import com.telnebex.field_video.R
import com.telnebex.field_video.ui.main.mine.vm.UserAgreementAndProlicyModel

/**
 * 用户协议和政策
 */
class UserAgreementAndPolicyActivity : BaseVmActivity<UserAgreementAndProlicyModel>() {

    override fun viewModelClass(): Class<UserAgreementAndProlicyModel> {
        return UserAgreementAndProlicyModel::class.java
    }

    override fun getLayout(): Int {
        return R.layout.activity_useragreementandpolicy
    }

    override fun initData() {

    }

    override fun initView() {
    }

    override fun initListener() {

    }

}

/*
 * Empty ViewModel that adds nothing to BaseViewModel, giving its screen a model type.
 */
package com.telnebex.field_video.ui.main.mine.vm

import com.app.base.base.BaseViewModel

class UserAgreementAndProlicyModel : BaseViewModel() {

}

/*
 * Runs suspend blocks in an RxLife scope and reports load, success or error through
 * mStateLiveData, which BaseVmActivity turns into loading and error UI; tipMsg and toLoginMsg
 * carry toasts and login redirects.
 */
package com.app.base.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.rxLifeScope

import com.fmt.github.base.viewmodel.ErrorState
import com.fmt.github.base.viewmodel.LoadState
import com.fmt.github.base.viewmodel.StateActionEvent
import com.fmt.github.base.viewmodel.SuccessState

open class BaseViewModel : ViewModel() {
    val mStateLiveData = MutableLiveData<StateActionEvent>()
    val tipMsg=MutableLiveData<String>()
    val toLoginMsg=MutableLiveData<String>()

    /**
     * isShow = false skips the loading state but still posts success, and a supplied onError
     * replaces the ErrorState post.
     */
    fun launch(onError: ((Throwable) -> Unit)? = null, isShow: Boolean = true, block: suspend  () -> Unit
    ) {
        rxLifeScope.launch(
            {
                if (isShow)mStateLiveData.value = LoadState
                block.invoke()
                mStateLiveData.setValue(SuccessState)
            },
            {
                if (onError != null) onError.invoke(it)
                else mStateLiveData.value = ErrorState(it.message)
            })
    }

    fun cancelLaunch() {
        rxLifeScope?.close()
    }
}

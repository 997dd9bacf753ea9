/*
 * Creates the activity's ViewModel from viewModelClass() and wires the model's LiveData to
 * BaseActivity's loading, error toast and login handling.
 */
package com.app.base.base

import android.os.Bundle
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.fmt.github.base.viewmodel.ErrorState
import com.fmt.github.base.viewmodel.LoadState
import com.fmt.github.base.viewmodel.StateActionEvent
import com.fmt.github.base.viewmodel.SuccessState

abstract class BaseVmActivity<VM : BaseViewModel> : BaseActivity() {

    lateinit var mViewModel: VM
        protected set

    /**
     * 返回 ViewModel 的 Class 对象
     */
    protected abstract fun viewModelClass(): Class<VM>

    override fun onCreate(savedInstanceState: Bundle?) {
        // The ViewModel must exist before super.onCreate, because the init hooks run there and may
        // use mViewModel; the observers are attached afterwards.
        initViewModel()
        super.onCreate(savedInstanceState)
        observe()
    }

    private fun initViewModel() {
        //使用ViewModelProvider创建ViewModel实例
        mViewModel = ViewModelProvider(this).get(viewModelClass())
    }

    open fun observe() {
        mViewModel.mStateLiveData.observe(this, object : Observer<StateActionEvent> {
            override fun onChanged(t: StateActionEvent) {
                when (t) {
                    is LoadState -> showLoading()
                    is SuccessState -> hideLoading()
                    is ErrorState -> ApiException(t.message)
                }
            }
        })
        mViewModel.tipMsg.observe(this, object : Observer<String> {
            override fun onChanged(t: String) {
                // An empty string is accepted silently and shows no toast.
                if (t!="")
                Toast.makeText(activity, t, Toast.LENGTH_SHORT).show()
            }
        })
        mViewModel.toLoginMsg.observe(this, object : Observer<String> {
            override fun onChanged(t: String) {
                // Any value, even an empty one, triggers toLogin.
                toLogin()
            }
        })
    }

}

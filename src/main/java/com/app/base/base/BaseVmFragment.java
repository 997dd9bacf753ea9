/*
 * Builds the fragment's view model in onCreate from the class that viewModelClass() returns, then
 * subscribes to three of its live data streams once the base class has run the init hooks. Request
 * states drive the host's loading indicator and error display, tip messages become short toasts,
 * and login requests are passed on to the host. Each reaction reaches the host through
 * getActivity() and acts only when it is a BaseActivity. In any other host, loading and login
 * signals are dropped, while errors fall back to a toast.
 */
package com.app.base.base;

import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.fmt.github.base.viewmodel.ErrorState;
import com.fmt.github.base.viewmodel.LoadState;
import com.fmt.github.base.viewmodel.SuccessState;

/** Fragment counterpart of BaseVmActivity: creates the view model and reports its states to the host. */
public abstract class BaseVmFragment<VM extends BaseViewModel> extends BaseFragment {

    public VM mViewModel;
    public int page = 1;

    protected abstract Class<VM> viewModelClass();

    public VM getMViewModel() {
        return mViewModel;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment, so the provider returns the existing instance for as long as
        // the fragment's ViewModelStore lives, rather than creating a new one.
        mViewModel = new ViewModelProvider(this).get(viewModelClass());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Called after super, so the subclass's initData, initView and initListener have already
        // run before any state is observed.
        observe();
    }

    public void observe() {
        mViewModel.getMStateLiveData().observe(this, state -> {
            if (state instanceof LoadState) showLoading();
            else if (state instanceof SuccessState) hideLoading();
            else if (state instanceof ErrorState) ApiException(((ErrorState) state).getMessage());
        });
        mViewModel.getTipMsg().observe(this, msg -> {
            // An empty message posts no toast.
            if (!"".equals(msg)) Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        });
        mViewModel.getToLoginMsg().observe(this, msg -> {
            FragmentActivity host = getActivity();
            if (host instanceof BaseActivity) ((BaseActivity) host).toLogin();
        });
    }

    public void showLoading() {
        FragmentActivity host = getActivity();
        if (host instanceof BaseActivity) ((BaseActivity) host).showLoading();
    }

    public void hideLoading() {
        FragmentActivity host = getActivity();
        if (host instanceof BaseActivity) ((BaseActivity) host).hideLoading();
    }

    public void ApiException(String error) {
        FragmentActivity host = getActivity();
        if (host instanceof BaseActivity) ((BaseActivity) host).ApiException(error);
        else if (host != null) Toast.makeText(host, error, Toast.LENGTH_SHORT).show();
    }
}

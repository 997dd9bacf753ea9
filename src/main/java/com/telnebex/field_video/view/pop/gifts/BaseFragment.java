/*
 * Base for the gift fragments: it inflates the layout named by getResId, creates an ImmersionBar,
 * then calls initView, initData and initEvent in that order. Visibility changes start or cancel a
 * delayed showView call and call hideView, and each lifecycle callback is also forwarded to a
 * SimpleImmersionProxy. onActivityResult decodes a child-fragment index from the upper
 * request-code bits and hands the result to that child and, recursively, to all of its
 * descendants.
 */
package com.telnebex.field_video.view.pop.gifts;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.gyf.immersionbar.ImmersionBar;

import java.util.List;

public abstract class BaseFragment extends Fragment implements SimpleImmersionOwner {
    /**
     * Receives the visibility, creation, destroy, hidden and configuration callbacks below in step
     * with this fragment.
     */
    private SimpleImmersionProxy mSimpleImmersionProxy = new SimpleImmersionProxy(this);

    public ImmersionBar mImmersionBar;

    /**
     * Delay in milliseconds before showView runs after the page becomes visible; 0 posts it to the
     * next message-loop turn.
     */
    protected int mActionTime = 0;
    public Handler mHander = new Handler();
    protected Runnable mRunable = new Runnable() {
        @Override
        public void run() {
            showView();
        }
    };

    public void showView() {
        //子类继承用
    }

    /**
     * 页面不可见时调用
     */
    public void hideView() {
        //子类继承用
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getResId(), container, false);
    }

    protected abstract int getResId();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created before initView so subclasses can use mImmersionBar there.
        mImmersionBar = ImmersionBar.with(this);
        initView(view, savedInstanceState);
        initData();
        initEvent();

    }

    protected abstract void initView(View view, Bundle savedInstanceState);

    public abstract void initData();

    public abstract void initEvent();

    @Override
    public void initImmersionBar() {
    }


    @Override
    public boolean immersionBarEnabled() {
        return true;
    }

    protected void startView() {
        // mRunable is one shared instance, so stopView can cancel exactly this pending call.
        mHander.postDelayed(mRunable, mActionTime);
    }

    private void stopView() {
        mHander.removeCallbacks(mRunable);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible schedules showView; becoming hidden cancels any pending showView before
        // hideView runs.
        if (isVisibleToUser) {
            startView();
        } else {
            stopView();
            hideView();
        }

        mSimpleImmersionProxy.setUserVisibleHint(isVisibleToUser);
    }


    public interface onCallBackLisenter<T> {
        void callBack(T data);
    }

    public onCallBackLisenter onCallBackLisenter;


    /**
     * 递归处理 所有Fragment的回调方法
     */
    private void handleResult(Fragment fragment, int requestCode, int resultCode, Intent data) {
        // Only the low 16 bits are passed on as the request code, e.g. 0x00020005 reaches each
        // fragment as 5.
        fragment.onActivityResult(requestCode & 0xFFFF, resultCode, data);
        FragmentManager fragmentManager = fragment.getChildFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null) {
            // Null entries are skipped; every non-null child, and its children in turn, gets the
            // same result.
            for (Fragment childFragment : fragments) {
                if (childFragment != null) {
                    handleResult(childFragment, requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("base-onActivityResult:%s", resultCode + "");
        FragmentManager childFragmentManager = getChildFragmentManager();
        // Upper 16 bits hold the child index plus one; 0 means the request did not come from a
        // child, so nothing is forwarded.
        int fragmentIndex = requestCode >> 16;
        if (fragmentIndex == 0) {
            return;
        }
        // 从fragmentList中取回处理回调的Fragment
        fragmentIndex--;
        // An index outside the current child list is logged and dropped.
        if (childFragmentManager.getFragments() == null ||
                fragmentIndex < 0 ||
                fragmentIndex >= childFragmentManager.getFragments().size()
        ) {
            Log.d("handleResult:%s", "Activity result fragment index out of range: 0x"
                    + Integer.toHexString(requestCode));
            return;
        }
        Fragment fragment = childFragmentManager.getFragments().get(fragmentIndex);
        if (fragment == null) {
            Log.d("handleResult:%s", "Activity result no fragment exists for index: 0x"
                    + Integer.toHexString(requestCode));
        } else {
            handleResult(fragment, requestCode, resultCode, data);
        }

    }

    public void callback(onCallBackLisenter lisenter) {
        this.onCallBackLisenter = lisenter;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mSimpleImmersionProxy.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mSimpleImmersionProxy.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        mSimpleImmersionProxy.onHiddenChanged(hidden);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mSimpleImmersionProxy.onConfigurationChanged(newConfig);
    }

}

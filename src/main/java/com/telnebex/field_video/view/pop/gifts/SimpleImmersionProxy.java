/*
 * Lets a fragment that implements SimpleImmersionOwner run its immersion bar setup at each
 * lifecycle point where its visibility may change. The fragment forwards its callbacks here, and
 * each one funnels into setImmersionBar. That method calls initImmersionBar only after
 * onActivityCreated, while the user visible hint is true, the fragment is not hidden and the owner
 * has immersion enabled. onDestroy drops both references, so later callbacks do nothing.
 */
package com.telnebex.field_video.view.pop.gifts;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Runs the owner's initImmersionBar() whenever its fragment becomes visible to the user (user
 * visible hint, not hidden, activity created) and the owner has immersion enabled.
 */
public class SimpleImmersionProxy {
    private Fragment mFragment;
    private SimpleImmersionOwner mOwner;
    private boolean mActivityCreated;

    public SimpleImmersionProxy(Fragment fragment) {
        mFragment = fragment;
        if (fragment instanceof SimpleImmersionOwner) {
            mOwner = (SimpleImmersionOwner) fragment;
        } else {
            // Any other fragment is rejected at construction.
            throw new IllegalArgumentException("Fragment请实现SimpleImmersionOwner接口");
        }
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        setImmersionBar();
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        // Callbacks that arrive before this point, such as an early setUserVisibleHint, are
        // ignored until the flag is set.
        mActivityCreated = true;
        setImmersionBar();
    }

    public void onDestroy() {
        mFragment = null;
        mOwner = null;
    }

    public void onHiddenChanged(boolean hidden) {
        setImmersionBar();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        setImmersionBar();
    }

    public boolean isUserVisibleHint() {
        return mFragment != null && mFragment.getUserVisibleHint() && !mFragment.isHidden();
    }

    private void setImmersionBar() {
        if (mActivityCreated && mOwner != null && isUserVisibleHint() && mOwner.immersionBarEnabled()) {
            mOwner.initImmersionBar();
        }
    }
}

// Stand-in for GSYVideoPlayer (not served by the registries): while enabled, turns the activity to
// landscape / reverse landscape / portrait as the device is rotated (only when system auto-rotate is on).
// The activity's onConfigurationChanged then hands the change to the player, which goes fullscreen.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.view.OrientationEventListener;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class OrientationUtils {
    private final Activity mActivity;
    private final OrientationEventListener mListener;
    private int mScreenType = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    private boolean mEnable = true;

    public OrientationUtils(Activity activity, StandardGSYVideoPlayer player) {
        mActivity = activity;
        mListener = new OrientationEventListener(activity.getApplicationContext()) {
            @Override
            public void onOrientationChanged(int o) {
                if (!mEnable || o == ORIENTATION_UNKNOWN || !systemAutoRotate()) return;
                if (o <= 30 || o >= 330) apply(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                else if (o >= 230 && o <= 310) apply(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                else if (o >= 50 && o <= 130) apply(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            }
        };
        mListener.enable();
    }

    private boolean systemAutoRotate() {
        return Settings.System.getInt(mActivity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    private void apply(int type) {
        if (type == mScreenType || mActivity.isFinishing()) return;
        mScreenType = type;
        mActivity.setRequestedOrientation(type);
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    public boolean isEnable() {
        return mEnable;
    }

    /** One of the ActivityInfo.SCREEN_ORIENTATION_* values this class last requested. */
    public int getScreenType() {
        return mScreenType;
    }

    /** Back to portrait; returns 0 (no delay needed). */
    public int backToProtVideo() {
        apply(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        return 0;
    }

    public void releaseListener() {
        mListener.disable();
    }
}

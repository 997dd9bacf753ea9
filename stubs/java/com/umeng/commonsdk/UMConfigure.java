// Stand-in for Umeng's common SDK (its served jar does not pass the JVM's bytecode verifier under
// Robolectric, and it is an analytics service): init does nothing.
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private UMConfigure() {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}

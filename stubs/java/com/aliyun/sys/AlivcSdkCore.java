// Stand-in for the Aliyun short-video SDK (not served by the registries): it is not the SDK; there is no
// native core or licence to register, so register does nothing.
package com.aliyun.sys;

import android.content.Context;

public class AlivcSdkCore {
    public static void register(Context context) {
    }
}

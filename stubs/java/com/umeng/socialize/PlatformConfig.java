// Stand-in for Umeng Share (not served by the registries): it is not the SDK, it only lets the app's code
// run. The keys the app registers are kept in memory so that they can be read back; nothing is sent
// anywhere.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

public class PlatformConfig {
    private static final Map<SHARE_MEDIA, String[]> CONFIGS = new EnumMap<>(SHARE_MEDIA.class);

    public static void setWeixin(String appId, String appSecret) {
        put(new String[]{appId, appSecret}, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
    }

    public static void setQQZone(String appId, String appKey) {
        put(new String[]{appId, appKey}, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE);
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        put(new String[]{appKey, appSecret, redirectUrl}, SHARE_MEDIA.SINA);
    }

    /** The values last registered for the platform (id, secret[, redirect url]), or null. */
    public static synchronized String[] getConfig(SHARE_MEDIA platform) {
        String[] c = CONFIGS.get(platform);
        return c == null ? null : c.clone();
    }

    private static synchronized void put(String[] values, SHARE_MEDIA... platforms) {
        for (SHARE_MEDIA p : platforms) CONFIGS.put(p, values);
    }
}

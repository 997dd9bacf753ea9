// Stand-in for JCore's JCollectionAuth (cn.jiguang.sdk:jcore, not served by the registries): it is not the
// SDK; it only keeps the consent flag in memory so it can be read back. Nothing is collected or sent.
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {
    private static volatile boolean auth;

    public static void setAuth(Context context, boolean value) {
        auth = value;
    }

    public static boolean getAuth(Context context) {
        return auth;
    }
}

// Stand-in for JCore's JCollectionAuth (cn.jiguang.sdk:jcore, not served by the registries): it is not the
// SDK; setting the consent flag does nothing. Nothing is collected or sent.
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {
    public static void setAuth(Context context, boolean value) {
    }
}

// Stand-in for JPush (cn.jiguang.sdk:jpush, not served by the registries): it is not the SDK, it only lets
// the app's code run. No push service and no network: the calls do nothing; the registration id is always
// "" (never registered).
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void setAlias(Context context, int sequence, String value) {
    }

    public static String getRegistrationID(Context context) {
        return "";
    }
}

// Stand-in for JPush (cn.jiguang.sdk:jpush, not served by the registries): it is not the SDK, it only lets
// the app's code run. No push service and no network: the values the app sets are kept in memory and can be
// read back with the two getters marked below; the registration id is always "" (never registered).
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static volatile boolean debugMode;
    private static volatile boolean initialised;
    private static volatile String alias;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        initialised = true;
    }

    public static void setAlias(Context context, int sequence, String value) {
        alias = value;
    }

    public static String getRegistrationID(Context context) {
        return "";
    }

    /** Stand-in only: the alias last set, or null. */
    public static String getStoredAlias() {
        return alias;
    }

    /** Stand-in only: whether init was called. */
    public static boolean isInitialised() {
        return initialised;
    }
}

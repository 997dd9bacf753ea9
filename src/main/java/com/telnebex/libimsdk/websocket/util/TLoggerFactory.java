/*
 * Hands out one shared TLogger, created on the first call.
 */
package com.telnebex.libimsdk.websocket.util;

public class TLoggerFactory {

    private static TLogger mLogger;

    public static TLogger getLogger(Class clazz) {
        // Its tag is the first caller's class name, and later calls reuse it whatever class they
        // pass.
        if (mLogger == null) {
            mLogger = new TLogger(clazz.getName());
        }
        return mLogger;
    }

}

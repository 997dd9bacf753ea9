/*
 * Writes messages to the Android log under the tag given at construction, sending error calls to
 * Log.e and trace calls to Log.d.
 */
package com.telnebex.libimsdk.websocket.util;

import android.util.Log;

public class TLogger {

    private String name;

    public TLogger(String name) {
        super();
        this.name = name;
    }

    /**
     * Always returns true, since no log level is stored.
     */
    public boolean isTraceEnabled() {
        return true;
    }


    public void error(String msg) {
        Log.e(name, msg);
    }

    /**
     * This overload and the others that take extra parameters pass only the format string to Log,
     * so the exception or arguments never appear in the output.
     */
    public void error(String format, Exception e) {
        Log.e(name, format);
    }

    public void error(String format, Object arg) {
        Log.e(name, format);
    }

    public void error(String format, Object... arg) {
        Log.e(name, format);
    }

    public void trace(String msg) {
        Log.d(name, msg);
    }

    public void trace(String format, Exception e) {
        Log.d(name, format);
    }

    public void trace(String format, Object arg) {
        Log.d(name, format);
    }

    public void trace(String format, Object... arg) {
        Log.d(name, format);
    }
}

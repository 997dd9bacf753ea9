/*
 * Receives one request's outcome: the reply's data string, or error code -1 with text.
 */
package com.telnebex.libimsdk.im;

public interface ActionCallBack {

    void onSuccess(Object object);

    void onError(int error, String message);

}

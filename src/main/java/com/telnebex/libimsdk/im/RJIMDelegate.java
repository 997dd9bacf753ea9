/*
 * Listener for connection changes and incoming text or byte pushes, called on the IM handler
 * thread.
 */
package com.telnebex.libimsdk.im;

import java.nio.ByteBuffer;

public interface RJIMDelegate {

    void onConnected();

    void onMessage(String text);

    void onMessage(ByteBuffer bytes);

    void onDisConnected();

    void onError(int code, String error);

}

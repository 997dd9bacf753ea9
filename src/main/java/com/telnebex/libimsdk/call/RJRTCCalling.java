/*
 * Defines the public call API: listener registration plus create, receive and hang-up actions.
 * sharedInstance lazily builds one RJRTCCallImpl and returns the same object on every later call.
 */
package com.telnebex.libimsdk.call;

import com.telnebex.libimsdk.im.ActionCallBack;
import com.telnebex.libimsdk.im.RJIMImpl;

public abstract class RJRTCCalling extends RJIMImpl {

    private static RJRTCCalling sRTCCalling;

    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_AUDIO_CALL = 1;
    public static final int TYPE_VIDEO_CALL = 2;


    public static RJRTCCalling sharedInstance() {
        // Locking on a class object makes concurrent first calls create only one instance.
        synchronized (RJRTCCallImpl.class) {
            if (sRTCCalling == null) {
                sRTCCalling = new RJRTCCallImpl();
            }
            return sRTCCalling;
        }
    }

    public abstract void addListener(RJRTCCallingDelegate delegate);

    public abstract void removeListener(RJRTCCallingDelegate delegate);

    public abstract void createCall(String receiverId, ActionCallBack callBack);

    public abstract void receiverCall(String receiverId, ActionCallBack callBack);

    public abstract void hangupCall(ActionCallBack callBack);
}

/*
 * Abstract IM entry point. sharedInstance lazily creates one RJIMImpl while holding a lock on
 * RJIMImpl.class, so concurrent first calls still get the same instance.
 */
package com.telnebex.libimsdk.im;

public abstract class RJIMing {

    private static RJIMing rjim;

    public static RJIMing sharedInstance() {
        synchronized (RJIMImpl.class) {
            if (rjim == null) {
                rjim = new RJIMImpl();
            }
            return rjim;
        }
    }

    public abstract void addListener(RJIMDelegate im);

    public abstract void removeListener(RJIMDelegate im);

    public abstract void notifyMessage(int type, Object object);

    public abstract void sendMessage(String receiverId, String data, ActionCallBack callBack);

}

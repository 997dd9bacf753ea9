/*
 * Declares the device log upload, face query and command push operations on top of RJIMImpl, and
 * sharedInstance lazily creates the RJDeviceImpl that implements them.
 */
package com.telnebex.libimsdk.devices;

import com.telnebex.libimsdk.im.ActionCallBack;
import com.telnebex.libimsdk.im.RJIMImpl;

public abstract class RJDevice extends RJIMImpl {

    public static RJDevice rjDevice;

    public static RJDevice sharedInstance() {
        // The null check runs inside the lock on the RJDeviceImpl class, so concurrent first calls
        // to this method create a single instance and later calls reuse it.
        synchronized (RJDeviceImpl.class) {
            if (rjDevice == null) {
                rjDevice = new RJDeviceImpl();
            }
        }
        return rjDevice;
    }


    //WarmLog
    public abstract void warmLog(String bodyjson, ActionCallBack callBack);
    //TakePicLog
    public abstract void takePicLog(String bodyjson, ActionCallBack callBack);

    //UnlockLog
    public abstract void unlockLog(String bodyjson, ActionCallBack callBack);
    //getFaces
    public abstract void getFaces(ActionCallBack callBack);

    //pushCmd
    public abstract void pushCmd(String bodyjson, ActionCallBack callBack);

}

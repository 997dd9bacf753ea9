/*
 * Implements each device operation as a JSON POST through RJHttpUtils to a fixed path under the
 * inherited postUrl. Every call passes its own Handler bound to the main looper, so results arrive
 * as Messages on the Android main thread. There, a what of 200 delivers msg.obj as text to
 * onSuccess, and any other value goes to onError with code -1. A null callBack is allowed; the
 * request is still sent and its result is dropped. All five methods follow the same shape, so a
 * change to how results are read has to be repeated in each one.
 */
package com.telnebex.libimsdk.devices;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.telnebex.libimsdk.im.ActionCallBack;
import com.telnebex.libimsdk.utils.RJHttpUtils;

public class RJDeviceImpl extends RJDevice {

    //WarmLog
    @Override
    public void warmLog(final String bodyjson, final ActionCallBack callBack) {
        // Appending "" turns a null body into the text "null" rather than passing null. The path
        // is appended directly to postUrl, so postUrl must not end with a slash.
        RJHttpUtils.postJsonData(postUrl + "/api/alert/upAlert", bodyjson + "", new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The Handler receives the HTTP outcome in msg.what, with 200 meaning success. For
                // example, a what of 500 goes to onError(-1, text), and the actual status is lost.
                if (msg.what == 200) {
                    if (callBack != null) {
                        callBack.onSuccess(msg.obj.toString());
                    }
                } else {
                    if (callBack != null) {
                        callBack.onError(-1, "" + msg.obj.toString());
                    }
                }
            }
        });
    }

    //TakePicLog
    @Override
    public void takePicLog(String bodyjson, final ActionCallBack callBack) {
        // Same request and result handling as warmLog, posted to the take-picture upload path.
        RJHttpUtils.postJsonData(postUrl + "/api/take-picture/upTakePicture", bodyjson + "", new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 200) {
                    if (callBack != null) {
                        callBack.onSuccess(msg.obj.toString());
                    }
                } else {
                    if (callBack != null) {
                        callBack.onError(-1, "" + msg.obj.toString());
                    }
                }
            }
        });
    }

    //UnlockLog
    @Override
    public void unlockLog(String bodyjson, final ActionCallBack callBack) {
        // Same request and result handling as warmLog, posted to the unlocking upload path.
        RJHttpUtils.postJsonData(postUrl + "/api/unlocking/upUnlocking", bodyjson + "", new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 200) {
                    if (callBack != null) {
                        callBack.onSuccess(msg.obj.toString());
                    }
                } else {
                    if (callBack != null) {
                        callBack.onError(-1, "" + msg.obj.toString());
                    }
                }
            }
        });
    }

    //getFaces
    @Override
    public void getFaces(final ActionCallBack callBack) {
        // This call has no body parameter and posts an empty string. The face data is whatever
        // text the server returns, passed unchanged to onSuccess.
        RJHttpUtils.postJsonData(postUrl + "/door/faces", "", new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 200) {
                    if (callBack != null) {
                        callBack.onSuccess(msg.obj.toString());
                    }
                } else {
                    if (callBack != null) {
                        callBack.onError(-1, "" + msg.obj.toString());
                    }
                }
            }
        });
    }

    //pushCmd
    @Override
    public void pushCmd(String bodyjson, final ActionCallBack callBack) {
        // Same request and result handling as warmLog, posted to the command push path.
        RJHttpUtils.postJsonData(postUrl + "/api/pushCmd", bodyjson + "", new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 200) {
                    if (callBack != null) {
                        callBack.onSuccess(msg.obj.toString());
                    }
                } else {
                    if (callBack != null) {
                        callBack.onError(-1, "" + msg.obj.toString());
                    }
                }
            }
        });
    }
}

/*
 * Adds call signalling on top of RJIMImpl, working in two directions. Incoming IM messages are
 * JSON envelopes with "event" and "data" fields, and each event is fanned out to every registered
 * RJRTCCallingDelegate. Outgoing createCall, receiverCall and hangupCall post JSON to postUrl plus
 * a /call/ path through RJHttpUtils, and their replies are handled by a main-looper Handler.
 * hangupReceiverId is the shared state between the two: createCall, receiverCall and ring events
 * write it, and hangupCall reads it. Calling hangupCall before any of those sends an empty
 * receiverId.
 */
package com.telnebex.libimsdk.call;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.telnebex.libimsdk.im.ActionCallBack;
import com.telnebex.libimsdk.utils.RJHttpUtils;
import com.telnebex.libimsdk.utils.UserSession;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RJRTCCallImpl extends RJRTCCalling {

    public static final int TIME_OUT_COUNT = 30;
    /**
     * The peer id sent as receiverId on hang-up. It is overwritten by whichever of createCall,
     * receiverCall or a ring event ran last.
     */
    private String hangupReceiverId = "";

    /**
     * CopyOnWriteArrayList lets listeners be added or removed while a push loop is iterating; each
     * loop walks a snapshot and never throws ConcurrentModificationException.
     */
    List<RJRTCCallingDelegate> delegates = new CopyOnWriteArrayList<>();

    @Override
    public void onMessage(String data) {
        // The parent's message handling runs before call events are routed.
        super.onMessage(data);
        try {
            JSONObject jsonObject = new JSONObject(data);
            // "data" is read before the event is checked, so even a hangup envelope without "data"
            // throws and goes to the error push.
            String content = jsonObject.getString("data");
            // Trimming and lowercasing make " Ring " match "ring". Events outside the four cases
            // are silently ignored.
            String event = jsonObject.getString("event").trim().toLowerCase();
            switch (event) {
                case "receiver":
                    pushDelegatesReceiverData(content);
                    break;
                case "ring":
                    pushDelegatesRingData(content);
                    break;
                case "hangup":
                    pushDelegatesEndData();
                    break;
                case "cmd-call-json":
                    pushDelegatesCmdData(content);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as invalid JSON or a missing "event" or "data", reaches each
            // delegate as onError(400).
            pushDelegatesErrorData();
        }
    }

    @Override
    public void addListener(RJRTCCallingDelegate listener) {
        delegates.add(listener);
    }

    @Override
    public void removeListener(RJRTCCallingDelegate listener) {
        delegates.remove(listener);
    }

    public void pushDelegatesErrorData() {
        for (RJRTCCallingDelegate item : delegates) {
            item.onError(400, "其他错误");
        }
    }

    /**
     * The data is parsed again for each delegate, so a malformed payload yields one onError per
     * delegate. On success the ring's callId becomes the hang-up target.
     */
    public void pushDelegatesRingData(String data) {
        for (RJRTCCallingDelegate item : delegates) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                String url = jsonObject.getString("url");
                String callId = jsonObject.getString("callId");
                String receiverId = jsonObject.getString("receiverId");
                hangupReceiverId = callId;
                item.onRing(callId, receiverId, url);
            } catch (JSONException e) {
                e.printStackTrace();
                item.onError(400, "" + e.getMessage());
            }
        }
    }

    /**
     * Requires url, callId and receiverId to be present; if any is missing, that delegate gets
     * onError(400) with the parser message.
     */
    public void pushDelegatesReceiverData(String data) {
        for (RJRTCCallingDelegate item : delegates) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                String url = jsonObject.getString("url");
                String callId = jsonObject.getString("callId");
                String receiverId = jsonObject.getString("receiverId");
                item.onReceiver(receiverId, url);
            } catch (JSONException e) {
                e.printStackTrace();
                item.onError(400, "" + e.getMessage());
            }
        }
    }

    public void pushDelegatesEndData() {
        for (RJRTCCallingDelegate item : delegates) {
            item.onCallEnd();
        }
    }

    public void pushDelegatesMineUrlData(String data) {
        for (RJRTCCallingDelegate item : delegates) {
            item.onMineUrl(data);
        }
    }

    public void pushDelegatesLineBusyData() {
        for (RJRTCCallingDelegate item : delegates) {
            item.onLineBusy();
        }
    }

    /**
     * The command payload is passed through as a raw string without parsing.
     */
    public void pushDelegatesCmdData(String data) {
        for (RJRTCCallingDelegate item : delegates) {
            item.onRecvRoomTextMsg(data);
        }
    }

    /**
     * 创建呼叫
     **/
    @Override
    public void createCall(String receiverId, ActionCallBack callBack) {
        String userId = UserSession.getUserId();
        JSONObject jsonObject = new JSONObject();
        // Recorded before the request so hangupCall can target this peer even while the request is
        // pending.
        hangupReceiverId = receiverId;
        try {
            jsonObject.put("callId", userId);
            jsonObject.put("receiverId", receiverId);
            // A Handler on the main looper makes the delegate and callBack calls below run on the
            // main thread. what == 200 is treated as success; any other value is a failure that
            // reports msg.obj's text.
            RJHttpUtils.postJsonData(postUrl + "/call/callPhone", jsonObject.toString(), new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 200:
                            try {
                                JSONObject jsonObject = new JSONObject(msg.obj.toString());
                                int code = jsonObject.getInt("code");
                                // A body such as {"code":201} only triggers onLineBusy; callBack
                                // gets neither onSuccess nor onError in that case.
                                if (code == 201) {
                                    pushDelegatesLineBusyData();
                                } else {
                                    // The "data" string is treated as this user's own stream URL
                                    // and goes both to delegates and to callBack.
                                    pushDelegatesMineUrlData(jsonObject.getString("data"));
                                    if (callBack != null) {
                                        callBack.onSuccess(jsonObject.getString("data"));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (callBack != null) {
                                    // A reply that cannot be parsed, or lacks code or data, is
                                    // passed to callBack as error -1 with the raw reply text.
                                    callBack.onError(-1, "" + msg.obj.toString());
                                }
                            }
                            break;
                        default:
                            if (callBack != null) {
                                callBack.onError(-1, "" + msg.obj.toString());
                            }
                            break;
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void receiverCall(String receiverId, ActionCallBack callBack) {
        String userId = UserSession.getUserId();
        JSONObject jsonObject = new JSONObject();
        hangupReceiverId = receiverId;
        try {
            jsonObject.put("callId", userId);
            jsonObject.put("receiverId", receiverId);
            // Same flow as createCall but against the receive endpoint, and without any line-busy
            // check on the reply code.
            RJHttpUtils.postJsonData(postUrl + "/call/receiverPhone", jsonObject.toString(), new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 200:
                            try {
                                JSONObject jsonObject = new JSONObject(msg.obj.toString());
                                pushDelegatesMineUrlData(jsonObject.getString("data"));
                                if (callBack != null) {
                                    callBack.onSuccess(jsonObject.getString("data"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (callBack != null) {
                                    callBack.onError(-1, "" + msg.obj.toString());
                                }
                            }
                            break;
                        default:
                            if (callBack != null) {
                                callBack.onError(-1, "" + msg.obj.toString());
                            }
                            break;
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hangupCall(ActionCallBack callBack) {
        String userId = UserSession.getUserId();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("callId", userId);
            jsonObject.put("receiverId", hangupReceiverId);
            // hangType is always 1 and time always "0" here.
            jsonObject.put("hangType", 1);
            jsonObject.put("time", "0");
            RJHttpUtils.postJsonData(postUrl + "/call/hangupPhone", jsonObject.toString(), new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Runs for any reply, whatever msg.what is, so delegates get onCallEnd and
                    // callBack gets onSuccess(null) even when the server reports a failure.
                    // hangupReceiverId is not cleared afterwards.
                    pushDelegatesEndData();
                    if (callBack != null) {
                        callBack.onSuccess(null);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}

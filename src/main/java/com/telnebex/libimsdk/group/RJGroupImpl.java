/*
 * Adds group rooms on top of the IM base. Incoming text reaches onMessage, which runs on the
 * handler thread when it comes through notifyMessage. onMessage first gives the raw text to the IM
 * delegates, then reads its event and data keys and sends join, leave and text events to the push
 * methods. Each push method parses data and calls every group delegate. Outgoing room requests
 * build a small JSON body with the current user id, post it to postUrl plus a /group path, and
 * report the reply through an ActionCallBack on the main thread.
 */
package com.telnebex.libimsdk.group;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.telnebex.libimsdk.im.ActionCallBack;
import com.telnebex.libimsdk.utils.NetWorkUtil;
import com.telnebex.libimsdk.utils.RJHttpUtils;
import com.telnebex.libimsdk.utils.UserSession;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RJGroupImpl extends RJGroup {

    /**
     * Delegates are called in insertion order, and one added twice is called twice. Adding or
     * removing, on any thread or inside a callback, leaves a loop already running on its snapshot.
     */
    List<RJGroupDelegate> rjGroupDelegates = new CopyOnWriteArrayList<>();

    @Override
    public void onMessage(String text) {
        // Every RJIMDelegate on this instance gets the raw text before group parsing, so IM
        // listeners also see group pushes, even ones that fail to parse below.
        super.onMessage(text);
        try {
            // The push must be a JSON object with event and data keys. Bad JSON or a missing key
            // throws, is printed below, and no group delegate runs.
            JSONObject push_message = new JSONObject(text);
            String data = push_message.getString("data");
            // The trim lets " joinGroup " match joinGroup. Case still has to match exactly.
            String event = push_message.getString("event").trim();
            // -1 marks an unknown event. Neither it nor CREATEGROUP has a case in the second
            // switch, so a createGroup push reaches only the IM delegates.
            int event_id = -1;
            switch (event) {
                case "createGroup":
                    event_id = CREATEGROUP;
                    break;
                case "joinGroup":
                    event_id = JOINGROUP;
                    break;
                case "textGroup":
                    event_id = TEXTGROUP;
                    break;
                case "leaveGroup":
                    event_id = LEAVEGROUP;
                    break;
                default:
                    break;
            }
            switch (event_id) {
                case JOINGROUP:
                    pushJoinData(data);
                    break;
                case LEAVEGROUP:
                    pushLeaveData(data);
                    break;
                case TEXTGROUP:
                    pushTextGroupData(data);
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendMessage(String receiverId, String data, ActionCallBack callBack) {
        // With no network nothing is sent and the callback gets onError, as for a failed request.
        if (NetWorkUtil.isNetworkConnected()) {
            // JSONObject.put removes a key when given null, so a null user id or data leaves that
            // key out of the body.
            String mySelfId = UserSession.getUserId();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("senderId", mySelfId);
                // The room id goes under roomId and the path is /group/pushGroupMessage, whereas
                // the one-to-one send in RJIMImpl uses receiverId.
                jsonObject.put("roomId", receiverId);
                jsonObject.put("textData", data);
                // The handler is bound to the main looper, so the callback runs on the main thread
                // whatever thread called sendMessage.
                RJHttpUtils.postJsonData(postUrl + "/group/pushGroupMessage", jsonObject.toString(), new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // Only what == 200 is success. The body must be JSON with a data key, or
                        // the exception is printed and the callback gets onError with the reply.
                        if (msg.what == 200) {
                            try {
                                JSONObject jsonObject = new JSONObject(msg.obj.toString());
                                if (callBack != null) {
                                    // Only the reply's data value is passed on, e.g. a body
                                    // {"data":"ok"} gives onSuccess("ok").
                                    callBack.onSuccess(jsonObject.getString("data"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (callBack != null) {
                                    callBack.onError(-1, "" + msg.obj.toString());
                                }
                            }
                        } else {
                            if (callBack != null) {
                                callBack.onError(-1, "" + msg.obj.toString());
                            }
                        }
                    }
                });
            } catch (JSONException e) {
                // If building the body throws, the error is only printed and no callback fires.
                e.printStackTrace();
            }
        } else if (callBack != null) {
            callBack.onError(-1, "请求异常,请检查网络");
        }
    }

    //入群推送
    public void pushJoinData(String data) {
        // data must be JSON with a userId key. That id goes unchanged to each delegate's
        // onUserEnterRoom in list order, and a missing key means no delegate is called.
        try {
            JSONObject jsonObject = new JSONObject(data);
            String userId = jsonObject.getString("userId");
            for (RJGroupDelegate rjGroupDelegate : rjGroupDelegates) {
                rjGroupDelegate.onUserEnterRoom(userId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //收到群消息推送
    public void pushTextGroupData(String data) {
        // Both senderId and textData are required, and if either is missing no delegate is called.
        // onRecvRoomTextMsg gets no room id from here.
        try {
            JSONObject jsonObject = new JSONObject(data);
            String senderId = jsonObject.getString("senderId");
            String textData = jsonObject.getString("textData");
            for (RJGroupDelegate rjGroupDelegate : rjGroupDelegates) {
                rjGroupDelegate.onRecvRoomTextMsg(senderId, textData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //离群推送
    public void pushLeaveData(String data) {
        // Same as pushJoinData for departures: the userId from data goes to each delegate's
        // onUserLeaveRoom.
        try {
            JSONObject jsonObject = new JSONObject(data);
            String userId = jsonObject.getString("userId");
            for (RJGroupDelegate rjGroupDelegate : rjGroupDelegates) {
                rjGroupDelegate.onUserLeaveRoom(userId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加监听
     *
     * @param delegate
     */

    @Override
    public void addListener(RJGroupDelegate delegate) {
        // A null delegate is ignored, so the dispatch loops never meet a null entry.
        if (delegate != null) {
            rjGroupDelegates.add(delegate);
        }
    }

    /**
     * 删除监听
     *
     * @param delegate
     */

    @Override
    public void removeListener(RJGroupDelegate delegate) {
        if (delegate != null) {
            // CopyOnWriteArrayList.remove drops only the first equal entry, so a delegate added
            // twice needs two calls before it stops being notified.
            rjGroupDelegates.remove(delegate);
        }
    }

    @Override
    public void createGroup(String groupId, ActionCallBack actioncallBack) {
        // Unlike sendMessage there is no network check here. The body with userId and roomId is
        // posted to /group/createRoom even when offline.
        String mySelfId = UserSession.getUserId();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", mySelfId);
            jsonObject.put("roomId", groupId);
            RJHttpUtils.postJsonData(postUrl + "/group/createRoom", jsonObject.toString(), new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Replies are handled as in sendMessage: what 200 with a JSON data key is
                    // success, and anything else becomes onError(-1, reply text) on the main
                    // thread.
                    if (msg.what == 200) {
                        try {
                            JSONObject jsonObject = new JSONObject(msg.obj.toString());
                            if (actioncallBack != null) {
                                actioncallBack.onSuccess(jsonObject.getString("data"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (actioncallBack != null) {
                                actioncallBack.onError(-1, "" + msg.obj.toString());
                            }
                        }
                    } else {
                        if (actioncallBack != null) {
                            actioncallBack.onError(-1, "" + msg.obj.toString());
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void enterGroup(String groupId, ActionCallBack actioncallBack) {
        // The body and reply handling match createGroup, but the post goes to /group/joinRoom.
        String mySelfId = UserSession.getUserId();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", mySelfId);
            jsonObject.put("roomId", groupId);
            RJHttpUtils.postJsonData(postUrl + "/group/joinRoom", jsonObject.toString(), new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == 200) {
                        try {
                            JSONObject jsonObject = new JSONObject(msg.obj.toString());
                            if (actioncallBack != null) {
                                actioncallBack.onSuccess(jsonObject.getString("data"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (actioncallBack != null) {
                                actioncallBack.onError(-1, "" + msg.obj.toString());
                            }
                        }
                    } else {
                        if (actioncallBack != null) {
                            actioncallBack.onError(-1, "" + msg.obj.toString());
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void leaveGroup(String groupId, ActionCallBack actioncallBack) {
        // The body and reply handling match createGroup, but the post goes to /group/leaveRoom.
        String mySelfId = UserSession.getUserId();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", mySelfId);
            jsonObject.put("roomId", groupId);
            RJHttpUtils.postJsonData(postUrl + "/group/leaveRoom", jsonObject.toString(), new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == 200) {
                        try {
                            JSONObject jsonObject = new JSONObject(msg.obj.toString());
                            if (actioncallBack != null) {
                                actioncallBack.onSuccess(jsonObject.getString("data"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (actioncallBack != null) {
                                actioncallBack.onError(-1, "" + msg.obj.toString());
                            }
                        }
                    } else {
                        if (actioncallBack != null) {
                            actioncallBack.onError(-1, "" + msg.obj.toString());
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

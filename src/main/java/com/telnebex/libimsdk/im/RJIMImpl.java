/*
 * Base IM implementation holding the server address, a listener list and a private background
 * handler thread. Events reported through notifyMessage are queued to that thread and passed to
 * every RJIMDelegate in list order. One-to-one text is posted over HTTP, and its result is
 * delivered on the main thread. RJGroupImpl extends this class and overrides onMessage and
 * sendMessage.
 */
package com.telnebex.libimsdk.im;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.telnebex.libimsdk.utils.NetWorkUtil;
import com.telnebex.libimsdk.utils.RJHttpUtils;
import com.telnebex.libimsdk.utils.UserSession;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RJIMImpl extends RJIMing {

    /**
     * These ids only label events inside RJGroupImpl.onMessage. They are separate from the
     * notifyMessage type codes, even where the values match, such as 1 and 2.
     */
    public static final int JOINGROUP = 1;
    public static final int CREATEGROUP = 0;
    public static final int TEXTGROUP = 2;
    public static final int LEAVEGROUP = 3;

    /**
     * Set once in the constructor, and each request URL is this plus a path. A later change to the
     * address in UserSession does not reach an existing instance.
     */
    public String postUrl = "";
    /**
     * 监听列表
     */
    List<RJIMDelegate> mImDelegates = new CopyOnWriteArrayList<>();
    /**
     * 消息处理handler
     */
    private RenderIMMessageHander mImMessageHander;

    public RJIMImpl() {
        postUrl = UserSession.getIPConfig();
        // start must come before getLooper, which waits for the thread's looper and returns null
        // if the thread is not alive.
        HandlerThread mImMessageHanderThread = new HandlerThread("mImMessageHander");
        mImMessageHanderThread.start();
        mImMessageHander = new RenderIMMessageHander(mImMessageHanderThread.getLooper());
    }

    @Override
    public void sendMessage(String receiverId, String data, ActionCallBack callBack) {
        if (NetWorkUtil.isNetworkConnected()) {
            String mySelfId = UserSession.getUserId();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("senderId", mySelfId);
                jsonObject.put("receiverId", receiverId);
                jsonObject.put("textData", data);
                // Posts senderId, receiverId and textData to /im/pushMessage. The reply handler
                // runs on the main looper and treats only what 200 with a data key as success.
                RJHttpUtils.postJsonData(postUrl + "/im/pushMessage", jsonObject.toString(), new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (msg.what == 200) {
                            try {
                                JSONObject jsonObject = new JSONObject(msg.obj.toString());
                                if (callBack != null) {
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
                e.printStackTrace();
            }
        } else if (callBack != null) {
            // When offline nothing is posted, and the callback gets this fixed message right away
            // on the calling thread.
            callBack.onError(-1, "请求异常,请检查网络");
        }
    }


    /**
     * 添加监听
     *
     * @param im
     */

    @Override
    public void addListener(RJIMDelegate im) {
        if (im != null) {
            mImDelegates.add(im);
        }
    }

    /**
     * 删除监听
     *
     * @param im
     */

    @Override
    public void removeListener(RJIMDelegate im) {
        if (im != null) {
            // Only the first equal entry is removed, so a listener added twice stays registered
            // once.
            mImDelegates.remove(im);
        }
    }

    /**
     * 消息推送
     *
     * @param type
     * @param object
     */
    @Override
    public void notifyMessage(int type, Object object) {
        // Returns as soon as the message is queued, and delegates run later on the handler thread
        // in send order. arg1 carries the type: 200 connected, 400 disconnected, 1 text, 2 bytes;
        // any other type is dropped.
        Message msg = mImMessageHander.obtainMessage();
        msg.arg1 = type;
        msg.obj = object;
        mImMessageHander.sendMessage(msg);
    }

    //收到文本消息推送
    public void onMessage(String text) {
        for (RJIMDelegate mImDelegate : mImDelegates) {
            mImDelegate.onMessage(text);
        }
    }

    //收到字节消息推送
    public void onMessage(ByteBuffer bytes) {
        for (RJIMDelegate mImDelegate : mImDelegates) {
            mImDelegate.onMessage(bytes);
        }
    }

    //连接成功
    public void onConnected() {
        for (RJIMDelegate mImDelegate : mImDelegates) {
            mImDelegate.onConnected();
        }
    }

    //断开连接
    public void onDisConnected() {
        for (RJIMDelegate mImDelegate : mImDelegates) {
            mImDelegate.onDisConnected();
        }
    }

    /**
     * 处理mImMessageHander
     */
    private class RenderIMMessageHander extends Handler {

        RenderIMMessageHander(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case 200:
                    onConnected();
                    break;
                case 400:
                    onDisConnected();
                    break;
                case 1:
                    // Type 1 uses obj.toString(), so notifyMessage(1, "hi") calls onMessage("hi"),
                    // and on an RJGroupImpl that call also goes through group parsing.
                    onMessage(msg.obj.toString());
                    break;
                case 2:
                    // Type 2 needs a ByteBuffer in obj, or the cast throws on the handler thread.
                    onMessage((ByteBuffer) msg.obj);
                    break;
            }
        }

    }

    public static String getDate() {
        // HH is the 24-hour clock, so 13:05 prints as 13:05. Uses the default locale and time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        return formatter.format(curDate);
    }


}

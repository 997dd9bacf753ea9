/*
 * Fans out numeric IM event codes along two paths. sendMessage queues the code and payload on a
 * dedicated HandlerThread, whose handler wraps them in a map with keys code, data and time for
 * this singleton's Observers. sendMessage also hands the same pair directly to the chat, calling,
 * meeting, live and group singletons on the caller's thread. Only codes 1, 2, 200, 400 and 600
 * produce an observer map. Codes 1 and 2 pass the payload through, while the others replace it
 * with fixed text.
 */
package com.telnebex.libimsdk.proxy;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.telnebex.libimsdk.call.RJRTCCalling;
import com.telnebex.libimsdk.group.RJGroup;
import com.telnebex.libimsdk.im.RJIMing;
import com.telnebex.libimsdk.live.RJRTCLiveing;
import com.telnebex.libimsdk.meet.RJRTCMeeting;
import com.telnebex.libimsdk.utils.UserSession;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

/**
 * current: im渲染核心数据
 */
public class ChatDataHanderCore extends Observable {

    public static String TAG = "ChatDataHanderCore";

    /**
     * Created eagerly at class load, which also starts the background handler thread.
     */
    private static ChatDataHanderCore inst = new ChatDataHanderCore();


    public static ChatDataHanderCore getInstance() {
        return inst;
    }


    /**
     * Posting only queues the message, so the five direct calls below run on the caller's thread
     * without waiting for observers. If one of them throws, the later ones are skipped, but the
     * queued message is still delivered.
     */
    public void sendMessage(int code, Object data) {
        // obtainMessage reuses a pooled Message already targeted at this handler; arg1 carries the
        // code and obj the payload.
        Message msg = messageHander.obtainMessage();
        msg.arg1 = code;
        msg.obj = data;
        messageHander.sendMessage(msg);

        RJIMing.sharedInstance().notifyMessage(code, data);
        RJRTCCalling.sharedInstance().notifyMessage(code, data);
        RJRTCMeeting.sharedInstance().notifyMessage(code, data);
        RJRTCLiveing.sharedInstance().notifyMessage(code, data);
        RJGroup.sharedInstance().notifyMessage(code, data);
    }

    private RenderMessageHander messageHander;

    /**
     * Each construction starts a new thread named messageHandler, and nothing in this class quits
     * it. getLooper blocks until that thread's looper is ready, so the handler is never built on a
     * null looper.
     */
    public ChatDataHanderCore() {
        if (messageHander == null) {
            HandlerThread handlerThread = new HandlerThread("messageHandler");
            handlerThread.start();
            messageHander = new RenderMessageHander(handlerThread.getLooper());
        }
    }

    /**
     * Drops queued messages that have not been handled yet; the looper thread itself keeps
     * running.
     */
    public void finalize() {
        messageHander.removeCallbacksAndMessages(null);
    }

    private class RenderMessageHander extends Handler {

        RenderMessageHander(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(final Message message) {
            super.handleMessage(message);
            // Any other code matches no case and reaches no observer, although sendMessage has
            // already passed it to the five singletons.
            switch (message.arg1) {
                case 1: {
                    Map<String, Object> messageMap = new HashMap<String, Object>();
                    synchronized (this) {//同步
                        messageMap.put("code", 1);
                        messageMap.put("data", message.obj);
                        messageMap.put("time", getDate());
                    }
                    // setChanged must come before notifyObservers, because Observable only
                    // notifies while the changed flag is set. These observers therefore run on the
                    // messageHandler thread.
                    setChanged();
                    notifyObservers(messageMap);
                    break;
                }
                case 2: {
                    Map<String, Object> messageMap = new HashMap<String, Object>();
                    synchronized (this) {//同步
                        messageMap.put("code", 2);
                        messageMap.put("data", message.obj);
                        messageMap.put("time", getDate());
                    }
                    setChanged();
                    notifyObservers(messageMap);
                    break;
                }
                case 200: {
                    Map<String, Object> messageMap = new HashMap<String, Object>();
                    synchronized (this) {//同步
                        messageMap.put("code", 200);
                        // The user id is read when the message is handled, not when sendMessage
                        // was called.
                        messageMap.put("data", "用户:" + UserSession.getUserId() + "连接成功！");
                        messageMap.put("time", getDate());
                    }
                    setChanged();
                    notifyObservers(messageMap);
                    break;
                }
                case 400: {
                    Map<String, Object> messageMap = new HashMap<String, Object>();
                    synchronized (this) {//同步
                        messageMap.put("code", 400);
                        messageMap.put("data", "连接失败！");
                        messageMap.put("time", getDate());
                    }
                    setChanged();
                    notifyObservers(messageMap);
                    break;
                }

                case 600: {
                    Map<String, Object> messageMap = new HashMap<String, Object>();
                    synchronized (this) {//同步
                        messageMap.put("code", 600);
                        messageMap.put("data", "心跳检测");
                        messageMap.put("time", getDate());
                    }
                    setChanged();
                    notifyObservers(messageMap);
                    break;
                }
            }
        }
    }


    public static String getDate() {
        // Formats the current time in the default time zone and locale, building a fresh formatter
        // on every call.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(new Date());
    }
}

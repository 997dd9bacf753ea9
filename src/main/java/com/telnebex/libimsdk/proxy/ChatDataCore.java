/*
 * Turns WebSocket broadcasts into observer notifications. A singleton built when the class loads
 * registers a receiver for five WebSocketClientExtra actions. Each intent it receives becomes a
 * map with keys code, data and time, which is pushed to every registered Observer. The codes are 1
 * for string messages, 2 for byte messages, 200 for connect, 400 for disconnect and 600 for pong.
 * The constructor reads ImServiceProxy.getContext(), so ImServiceProxy.init must run before this
 * class is first used; otherwise that context is null.
 */
package com.telnebex.libimsdk.proxy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.telnebex.libimsdk.extras.WebSocketClientExtra;
import com.telnebex.libimsdk.utils.UserSession;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

/**
 * current: im渲染核心数据
 */
@Deprecated
public class ChatDataCore extends Observable {

    public static String TAG ="ChatDataCore";

    /**
     * Created at class load, so the receiver registration in the constructor happens the first
     * time any static member of this class is used.
     */
    private static ChatDataCore inst = new ChatDataCore();

    /**
     * Every instance registers its own receiver against the application context held by
     * ImServiceProxy, so each instance gets its own copy of every broadcast.
     */
    public ChatDataCore() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WebSocketClientExtra.ACTION_MESSAGE_STRING);
        intentFilter.addAction(WebSocketClientExtra.ACTION_MESSAGE_BYTE);
        intentFilter.addAction(WebSocketClientExtra.ACTION_CONNECT);
        intentFilter.addAction(WebSocketClientExtra.ACTION_DISCONNECT);
        intentFilter.addAction(WebSocketClientExtra.ACTION_PONG);
        // From API 33 the RECEIVER_NOT_EXPORTED flag keeps broadcasts from other apps out of this
        // receiver. Older releases use the two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ImServiceProxy.getContext().registerReceiver(messageReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            ImServiceProxy.getContext().registerReceiver(messageReceiver, intentFilter);
        }
    }

    public static ChatDataCore getInstance() {
        return inst;
    }

    /**
     * Unregisters only if the garbage collector finalizes this instance. The static singleton
     * stays reachable, so its receiver stays registered.
     */
    public void finalize() {
        ImServiceProxy.getContext().unregisterReceiver(messageReceiver);
    }


    /**
     * Field initializers run before the constructor body, so this receiver already exists when the
     * constructor registers it.
     */
    private BroadcastReceiver messageReceiver = new RenderMessageReceiver();

    private class RenderMessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each branch builds a fresh map and calls setChanged before notifyObservers, because
            // Observable notifies nobody unless the changed flag is set, and it clears the flag
            // afterwards. Observers run synchronously on the thread that delivers onReceive.
            if (intent != null && intent.getAction().equals(WebSocketClientExtra.ACTION_MESSAGE_STRING)) {

                String data = intent.getStringExtra(WebSocketClientExtra.ACTION_DATA);
                Map<String, Object> messageMap = new HashMap<String, Object>();
                synchronized (this) {//同步
                    messageMap.put("code", 1);
                    messageMap.put("data", data);
                    messageMap.put("time", getDate());
                }
                setChanged();
                notifyObservers(messageMap);
            } else if (intent != null && intent.getAction().equals(WebSocketClientExtra.ACTION_MESSAGE_BYTE)) {
                // The byte action is read through the same string extra, so data is whatever
                // String the sender put under ACTION_DATA, or null if there is no such String.
                String data = intent.getStringExtra(WebSocketClientExtra.ACTION_DATA);

                Map<String, Object> messageMap = new HashMap<String, Object>();
                synchronized (this) {//同步
                    messageMap.put("code", 2);
                    messageMap.put("data", data);
                    messageMap.put("time", getDate());
                }
                setChanged();
                notifyObservers(messageMap);
            } else if (intent != null && intent.getAction().equals(WebSocketClientExtra.ACTION_CONNECT)) {
                Map<String, Object> messageMap = new HashMap<String, Object>();
                synchronized (this) {//同步
                    messageMap.put("code", 200);
                    // The text embeds the user id that UserSession holds when the broadcast
                    // arrives.
                    messageMap.put("data", "用户:" + UserSession.getUserId()+"连接成功！");
                    messageMap.put("time", getDate());
                }
                setChanged();
                notifyObservers(messageMap);
            } else if (intent != null && intent.getAction().equals(WebSocketClientExtra.ACTION_DISCONNECT)) {
                Map<String, Object> messageMap = new HashMap<String, Object>();
                synchronized (this) {//同步
                    messageMap.put("code", 400);
                    messageMap.put("data", "连接失败！");
                    messageMap.put("time", getDate());
                }
                setChanged();
                notifyObservers(messageMap);
            } else if (intent != null && intent.getAction().equals(WebSocketClientExtra.ACTION_PONG)) {
                Map<String, Object> messageMap = new HashMap<String, Object>();
                synchronized (this) {//同步
                    messageMap.put("code", 600);
                    messageMap.put("data", "心跳检测");
                    messageMap.put("time", getDate());
                }
                setChanged();
                notifyObservers(messageMap);
            }
        }

    }

    public static String getDate() {
        // "HH" is the 0–23 hour field, so 13:05:09 prints as 13:05:09. A new formatter is built per
        // call because SimpleDateFormat is not thread-safe.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(new Date());
    }
}

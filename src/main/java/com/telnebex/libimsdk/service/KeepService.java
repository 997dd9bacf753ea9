/*
 * Keeps one WebSocket to the IM server open for the user id stored in UserSession. onCreate starts
 * a HandlerThread and a Timer whose task posts a message every 5000 ms. HeartChildCallback handles
 * each message on that thread: it drops the socket when the stored id changes, closes it when the
 * id is empty, and otherwise lets autologin connect or reconnect. Callers reach the service
 * through KeepBinder and call login, resetconnectWs, loginout, resetConnect or sendMessage on
 * their own thread, so those methods and the tick share webSocketClient, mUserId,
 * needStopReconnect and the static HOST.
 */
package com.telnebex.libimsdk.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.telnebex.libimsdk.extras.WebSocketClientExtra;
import com.telnebex.libimsdk.extras.WebSocketState;
import com.telnebex.libimsdk.utils.UserSession;

import java.net.URI;
import java.util.Timer;
import java.util.TimerTask;

public class KeepService extends Service
{
    private String TAG = "KeepService";
    NotificationManager notificationManager;
    /**
     * Base WebSocket address taken from UserSession.getIMConfig(). It is reread in onCreate,
     * reconnect and resetconnectWs, and is joined with a user id to form the socket URI. Being
     * static, it is shared by every instance of the service.
     */
    private static String HOST  = "";
    /**
     * The same id is passed to startForeground and cancelled in onDestroy.
     */
    private static final int NOTIFICATION_ID = 1011;

    private WebSocketClientExtra webSocketClient;
    /**
     * User id the tick last loaded from UserSession. Empty means no user, and the tick then only
     * closes an open socket.
     */
    private String mUserId = "";
    private Timer mTimer;
    private long startTime = 0L;
    HandlerThread handlerThread;
    /**
     * Set by loginout and resetConnect to keep autologin from reconnecting an existing client. It
     * is cleared when the stored id changes or when login finds the client closed. It is volatile
     * because it is written on the caller's thread and read on heartThread.
     */
    private volatile boolean needStopReconnect = false;
    /**
     * reconnect waits on this monitor in 100 ms slices and rechecks the state each time, so the
     * wait ends even without a notify.
     */
    private final Object blockLock = new Object();

    @Override
    public IBinder onBind(Intent intent)
    {

        // A new binder is made for each bind; getKeepService gives the caller this same service
        // instance.
        return new KeepBinder();
    }

    public class KeepBinder extends Binder
    {
        public KeepService getKeepService()
        {
            return KeepService.this;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        return super.onStartCommand(intent, Service.START_FLAG_REDELIVERY, startId);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        HOST = UserSession.getIMConfig();
        handlerThread = new HandlerThread("heartThread");
        handlerThread.start();
        // The handler runs on heartThread's looper, so every tick, and with it autologin,
        // reconnect and connectWs, runs off the main thread and one after another.
        final Handler childHandler  = new Handler(handlerThread.getLooper(), new HeartChildCallback());

        Log.e(TAG,"KeepService唤醒");
        startTime =System.currentTimeMillis();
        if(mTimer ==null)
        {
            mTimer = new Timer();
        }
        final TimerTask task = new TimerTask()
        {
            @Override
            public void run()
            {
                // The task only posts a message, so a blocking reconnect holds up heartThread
                // rather than the Timer, and later ticks wait in the queue.
                childHandler.sendEmptyMessage(0);
            }
        };
        // The first tick runs at once, then one every 10 * 500 = 5000 ms.
        mTimer.schedule(task, 0, 10 * 500);
    }

    class HeartChildCallback implements Handler.Callback
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            // The stored id is reloaded whenever it differs from the field: on an account switch
            // the old user's socket is dropped and the next step connects the new one.
            if(!UserSession.getUserId().equals(mUserId))
            {
                // Clearing the flag lets autologin reconnect the new user even after a logout had
                // set it.
                if(webSocketClient!=null){webSocketClient.close();webSocketClient=null;} needStopReconnect = false;
                mUserId = UserSession.getUserId();
            }
            if(TextUtils.isEmpty(mUserId))
            {
                if(webSocketClient!=null&&webSocketClient.isOpen())
                {
                    webSocketClient.close();
                }
            }else
            {
                autologin();
            }
            // Returning false lets the Handler go on to its own handleMessage, which a plain
            // Handler leaves empty.
            return false;
        }
    }
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (notificationManager != null)
        {
            notificationManager.cancel(NOTIFICATION_ID);
        }
        // Stopping the Timer first ends new ticks; quit then drops any ticks still queued on
        // heartThread.
        mTimer.cancel();
        handlerThread.quit();
    }

    public void setForeground(int flg)
    {
        // Only logs: flg 1 is logged as foreground, any other value as background.
        Log.e(TAG,flg == 1?"前台运行":"后台运行");
    }

    /**
     * With no client, a new one is made by connectWs. With a client, one that is not open goes to
     * reconnect unless needStopReconnect is set. For example, after loginout the field is null, so
     * the next non-empty id takes the connectWs branch instead.
     */
    private void autologin()
    {
        if (webSocketClient != null)
        {
            if(webSocketClient.getWebSocketState()==null)
            {
                webSocketClient.setWebSocketState(WebSocketState.disconect);
            }
            if (!webSocketClient.isOpen()&&!needStopReconnect) {
                reconnect();
            }
        } else
        {
            connectWs();
        }
    }

    /**
     * An existing client is not connected here: if it is closed, only the stop flag is cleared, so
     * the next tick's autologin reconnects it. A null client is replaced at once through
     * connectWs, which needs mUserId to be set.
     */
    public void login()
    {
        if (webSocketClient != null)
        {
           if(webSocketClient.isClosed())
           {
                needStopReconnect = false;
           }
        } else
        {
            connectWs();
        }
    }

    private void reconnect()
    {
        // A local copy, as loginout() or resetConnect() on another thread may clear the field.
        WebSocketClientExtra webSocketClient = this.webSocketClient;
        if(webSocketClient == null)return;
        // A client already in reconecting is left alone, so a later tick does not restart an
        // attempt in progress.
        if(webSocketClient.getWebSocketState() != WebSocketState.reconecting)
        {
            webSocketClient.setWebSocketState(WebSocketState.reconecting);
            webSocketClient.reconnect();
            // Example: with a connection-lost timeout of 60, the loop gives up after at most 60
            // 000 ms, checking the state every 100 ms.
            synchronized (blockLock)
            {
                try
                {
                    // Blocks heartThread until the attempt ends or the client's connection-lost
                    // timeout (seconds) passes, before the result is logged.
                    for (long end = System.currentTimeMillis() + webSocketClient.getConnectionLostTimeout() * 1000L; webSocketClient.getWebSocketState() == WebSocketState.reconecting && System.currentTimeMillis() < end; ) blockLock.wait(100);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
            Log.e(TAG, "重连结束,连接状态:" + webSocketClient.getWebSocketState().name() + " IP address:" + HOST);
            String newHost = UserSession.getIMConfig();
            // If the IM address changed meanwhile, clearing the field makes the next tick's
            // autologin build a fresh client on the new HOST through connectWs.
            if(!newHost.equals(HOST))
            {
                HOST = newHost;
                this.webSocketClient = null;
            }
        }
    }

    public void connectWs()
    {
        if (!TextUtils.isEmpty(mUserId))
        {
            URI uri = URI.create(HOST + "/" + mUserId + "/0");
            webSocketClient = new WebSocketClientExtra(uri);
            webSocketClient.connect();
        }
    }

    /**
     * Uses the argument, not mUserId. When the two differ, the next tick finds the stored id
     * changed, closes this client and connects again as that user.
     */
    public void resetconnectWs(String userId)
    {
        // Reread so that a changed IM address is used for the new socket.
        HOST = UserSession.getIMConfig();
        if (webSocketClient != null)
        {
            webSocketClient.close();
        }
        // With an empty id, the old client is closed but stays in the field, and the stored id is
        // left as it was.
        if (!TextUtils.isEmpty(userId))
        {
            URI uri = URI.create(HOST + "/" + userId + "/0");
            webSocketClient = new WebSocketClientExtra(uri);
            webSocketClient.connect();
            // Saved after connecting; the tick compares this value with mUserId to decide whether
            // the socket belongs to the current user.
            UserSession.saveUserId(userId);
        }
    }
    public void loginout()
    {
        // With no client, nothing is cleared, not even the stored id.
        if (webSocketClient == null)return;
        mUserId = "";
        UserSession.saveUserId("");
        needStopReconnect = true;
        webSocketClient.close();
        webSocketClient = null;
    }
    public void resetConnect()
    {
        // Clears the session like loginout does, but even when no client exists.
        mUserId = "";
        UserSession.saveUserId("");
        needStopReconnect = true;
        if(webSocketClient!=null){webSocketClient.close();webSocketClient=null;}

        connectWs();
    }
    /**
     * Data is dropped silently when there is no client.
     */
    public void sendMessage(String data)
    {
        if (webSocketClient == null)
        {
            return;
        }
        webSocketClient.send(data);
    }

    /**
     * Also stores the NotificationManager in the field that onDestroy uses to cancel the
     * notification. On Android O and later a notification needs its channel, so the channel is
     * created here first.
     */
    private Notification createForegroundNotification()
    {

        Intent notificationIntent = new Intent();
        PendingIntent intent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // 通知渠道的id
        String id = "notification_channel_id_001";
        // 用户可以看到的通知渠道的名字
        String name = "即时通讯服务通知";
        String Description = "IM Foreground Service Notification";
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationChannel mChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
            mChannel.setDescription(Description);
            // Timings in ms: wait 0, vibrate 1000, pause 500, vibrate 1000.
            mChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            mChannel.enableVibration(true);

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
            }
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this,id);

        builder.setContentTitle("IM通知");
        builder.setContentText("运行中...");

        // 设置通知点击的Intent
        builder.setContentIntent(intent);
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);
        return builder.build();

    }

    /**
     * Enters the foreground only on Android O and later, and only while notifications are enabled
     * for the app; otherwise the service stays in the background.
     */
    private void startForegroundNF()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            if(isNotificationEnabled(this))
            {
                Notification notification = createForegroundNotification();
                startForeground(NOTIFICATION_ID, notification);
            }
        }
    }

    public static boolean isNotificationEnabled(Context context) {

        // Uses the application context, so any Context may be passed.
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context.getApplicationContext());
        return notificationManagerCompat.areNotificationsEnabled();
    }


}

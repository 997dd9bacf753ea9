/*
 * Runs the same bounded reconnect loop on a private single-thread executor and adds start/stop
 * control. start() submits one loop task unless one is already marked as running. stop() sets
 * needStopReconnect, wakes a task waiting on blockLock and shuts the executor down with
 * interruption. The loop ends on success (state conceting), on the stop flag, on an interrupt
 * during the wait or sleep, or after getReconnectMaxCount() attempts. stop() is final: the
 * executor cannot be restarted, so a later start() is rejected.
 */
package com.telnebex.libimsdk.extras;

import android.util.Log;

import com.telnebex.libimsdk.utils.NetWorkUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public class WebSocketReconnect2 {

    WebSocketClientExtra webSocketClientExtra;
    private String TAG = "WebSocketReconnect";
    // 同步阻塞锁对象，重连线程在此对象上等待连接结果
    private final Object blockLock = new Object();
    private volatile boolean reconnecting;
    private int maxreconnectCount = 20;             // 默认最大重连次数为 20 次
    private long reconnectAliveTime = 5 * 1000L;    // 每次重连之间的间隔为 5s

    private volatile boolean needStopReconnect = false;    // 是否要停止重连，调用 stop() 时设置为true
    /* 类似 Handler 的消息队列线程池 */
    private final ExecutorService singleThreadPool = Executors.newSingleThreadExecutor();

    public WebSocketReconnect2(WebSocketClientExtra webSocketClientExtra) {
        this.webSocketClientExtra = webSocketClientExtra;
    }

    public boolean isReconnecting() {
        return reconnecting;
    }

    public void start() {
        // The check relies on reconnecting, which becomes true only once the task starts running
        // inside the executor.
        if (this.reconnecting) {
            Log.e(TAG, "thread is running");
            return;
        }

        this.reconnecting = false;
        try {
            singleThreadPool.execute(getReconnectRunnable());
        } catch(RejectedExecutionException e) {
            Log.e(TAG, "线程队列已满，无法执行此次任务。", e);
            this.reconnecting =  false;
        }
    }

    public void stop() {
        this.needStopReconnect = true;

        // 唤醒阻塞的重连任务线程
        synchronized (blockLock) {
            // A waiting task can only be woken after it has released blockLock by entering wait.
            // Until then, this call blocks for as long as reconnect() runs.
            blockLock.notifyAll();
        }

        // 关闭重连线程池
        if (this.singleThreadPool != null) {
            // Interrupts the running task. An interrupt during the wait or the 5 s sleep ends the
            // loop.
            this.singleThreadPool.shutdownNow();
        }
    }

    private Runnable getReconnectRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "开始重连");
                try {
                    reconnecting = true;
                    webSocketClientExtra.setWebSocketState(WebSocketState.reconecting);
                    // The attempt limit comes from the client on every run, so a client left at 0
                    // ends the task at once.
                    maxreconnectCount = webSocketClientExtra.getReconnectMaxCount();
                    for (int i = 0; i < maxreconnectCount; i++) {

                        Log.e(TAG, String.format("第%s次重连,%d,网络状态%s", (i + 1), webSocketClientExtra.getConnectionLostTimeout(), NetWorkUtil.isNetworkConnected() + ""));
                        // 判断网络是否可用
                        if (NetWorkUtil.isNetworkConnected()) {

                            synchronized (blockLock) {
                                // reconnect() is called while holding blockLock, so stop() cannot
                                // slip its notifyAll in between this call and the wait below.
                                webSocketClientExtra.reconnect();
                                // 连接是异步的，等待一段时间或被 stop() 唤醒后检查连接状态

                                try {
                                    // Returns early either when the connection-lost timeout
                                    // elapses or when stop() calls notifyAll. A wake-up caused by
                                    // stop() then breaks out through needStopReconnect, unless the
                                    // connection opened first.
                                    blockLock.wait(webSocketClientExtra.getConnectionLostTimeout());
                                    if (webSocketClientExtra.getWebSocketState() == WebSocketState.conceting) {
                                        Log.e(TAG, "reconnect success!");
                                        return;
                                    } else if (needStopReconnect) {
                                        break;
                                    }
                                } catch (InterruptedException ex) {
                                    break;
                                }
                            }
                        }
                        // The pause between attempts is 5 s, and it also follows attempts skipped
                        // because there is no network.
                        try {
                            Thread.sleep(reconnectAliveTime);
                        } catch (InterruptedException e) {
                            // An interrupt from shutdownNow during the pause ends the loop.
                            break;
                        }


                    }
                } finally {
                    Log.e(TAG, "重连结束");
                    // Resetting the flag in finally lets start() submit a new task after any kind
                    // of exit, as long as stop() has not been called.
                    reconnecting = false;
                }


            }
        };
    }
}

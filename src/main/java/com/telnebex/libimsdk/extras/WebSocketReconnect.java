/*
 * Runs a blocking reconnect loop on whatever thread executes it. The loop makes up to
 * getReconnectMaxCount() attempts on the shared WebSocketClientExtra. Each attempt, made only
 * while NetWorkUtil reports a network, calls reconnect(), waits on blockLock for the client's
 * connection-lost timeout, then checks whether onOpen has set the state to conceting. Attempts are
 * separated by a 5 s sleep. The reconnecting flag is true for the whole run and is readable from
 * other threads.
 */
package com.telnebex.libimsdk.extras;

import android.util.Log;

import com.telnebex.libimsdk.utils.NetWorkUtil;

public class WebSocketReconnect implements Runnable {

    WebSocketClientExtra webSocketClientExtra;
    private String TAG = "WebSocketReconnect";
    // 同步阻塞锁对象，重连线程在此对象上等待连接结果
    private final Object blockLock = new Object();
    private volatile boolean reconnecting;
    /**
     * Overwritten from the client at the start of every run, so this default is not what bounds
     * the loop.
     */
    private int maxreconnectCount = 20;             // 默认最大重连次数为 20 次
    private long reconnectAliveTime = 5 * 1000L;    // 每次重连之间的间隔为 5s

    private volatile boolean needStopReconnect = false;    // 是否要停止重连


    public WebSocketReconnect(WebSocketClientExtra webSocketClientExtra) {
        this.webSocketClientExtra = webSocketClientExtra;
    }

    public boolean isReconnecting() {
        return reconnecting;
    }

    @Override
    public void run() {
        Log.e(TAG, "开始重连");
        try {
            reconnecting = true;
            webSocketClientExtra.setWebSocketState(WebSocketState.reconecting);
            maxreconnectCount = webSocketClientExtra.getReconnectMaxCount();
            for (int i = 0; i < maxreconnectCount; i++) {
                // Logs the attempt number, the connection-lost timeout and the current network
                // state.
                Log.e(TAG, String.format("第%s次重连,%d,网络状态%s", (i+1), webSocketClientExtra.getConnectionLostTimeout(), NetWorkUtil.isNetworkConnected() + ""));
                // 判断网络是否可用
                if (NetWorkUtil.isNetworkConnected()) {
                    webSocketClientExtra.reconnect();
                    // 连接是异步的，等待一段时间后检查连接状态
                    synchronized (blockLock) {
                        try {
                            // The loop waits on blockLock for the connection-lost timeout, then
                            // reads the state set by the client's callbacks.
                            blockLock.wait(webSocketClientExtra.getConnectionLostTimeout());
                            if (webSocketClientExtra.getWebSocketState() == WebSocketState.conceting) {
                                Log.e(TAG, "reconnect success!");
                                return;
                            } else if (needStopReconnect) {
                                break;
                            }
                        } catch (InterruptedException ex) {
                            // An interrupt during the wait ends the loop; the finally block still
                            // runs.
                            break;
                        }
                    }
                }
                // The sleep also follows attempts skipped for lack of network. For example, a
                // maximum of 3 with no network means three checks spread over about 15 s.
                try {
                    Thread.sleep(reconnectAliveTime);
                } catch (InterruptedException e) {
                    // An interrupt during the sleep is only printed, and the loop moves on to the
                    // next attempt.
                    e.printStackTrace();
                }


            }
        } finally {
            Log.e(TAG, "重连结束");
            // Clears the running thread's interrupt flag so that an interrupt from the wait does
            // not leak to the caller's thread.
            Thread.interrupted();
            reconnecting = false;
        }
    }
}

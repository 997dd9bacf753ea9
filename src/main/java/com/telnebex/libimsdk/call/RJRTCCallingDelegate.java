/*
 * Listener for call events; implementations register through addListener, and RJRTCCallImpl calls
 * these methods on every registered listener.
 */
package com.telnebex.libimsdk.call;

public interface RJRTCCallingDelegate {

    //没有可用线路
    void onLineBusy();

    //响铃
    void onRing(String callId, String receiverId, String url);

    //接收通话
    void onReceiver(String receiverId, String url);

    //挂断通话
    void onCallEnd();

    //呼叫等待超时
    void onCallingTimeout();

    //取消等待
    void onCallingCancel();

    //呼叫或接听成功， 获取自己推流url
    void onMineUrl(String mineUrl);

    //收到通话指令消息
    void onRecvRoomTextMsg(String message);

    /**
     * RJRTCCallImpl passes 400 for parse failures.
     */
    void onError(int errCode, String errMsg);

}

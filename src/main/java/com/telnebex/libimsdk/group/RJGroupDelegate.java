package com.telnebex.libimsdk.group;

/**
 * When reached through notifyMessage, these run on the IM handler thread, not the main thread. The
 * text callback carries no room id.
 */
public interface RJGroupDelegate {

    /**
     * 收到文本消息
     *
     * @param senderId
     * @param message
     */
    void onRecvRoomTextMsg(String senderId, String message);

    /**
     * 收到自定义消息
     *
     * @param roomId
     * @param senderId
     * @param customData
     */
    void onRecvRoomCustomMsg(String roomId, String senderId, String customData);

    /**
     * 用户进群通知
     *
     * @param userId
     */
    void onUserEnterRoom(String userId);

    /**
     * 用户出群通知
     *
     * @param userId
     */
    void onUserLeaveRoom(String userId);

    /**
     * 错误回调
     *
     * @param code
     * @param error
     */
    void onError(int code, String error);

}

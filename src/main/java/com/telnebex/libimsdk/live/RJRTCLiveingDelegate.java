package com.telnebex.libimsdk.live;

public interface RJRTCLiveingDelegate {
  /**
   * 进入房间
   * @param userId 进入房间的用户ID
   */
  void onUserEnterRoom(String userId);

  /**
   * 离开房间
   * @param userId 离开房间的用户ID
   */
  void onUserLeaveRoom(String userId);

  /**
   * 收到文字消息
   * */
  void onRecvRoomTextMsg(String message);

  /**
   * 收到自定义消息
   * @param cmd
   * @param message
   * */
  void onRecvRoomCustomMsg(String cmd, String message);

  /**
   * 收到错误信息
   * @param errorCode    错误码
   * @param errorMessage 错误信息
   * */
  void onError(int errorCode, String errorMessage);

  /**
   * Gets the callUrl from a successful createLive or enterLive, before that call's own callback.
   */
  void onMineUrl(String url);

  /**
   * Fired by a "close" event, not by closeLive.
   */
  void onCloseRoom();

}

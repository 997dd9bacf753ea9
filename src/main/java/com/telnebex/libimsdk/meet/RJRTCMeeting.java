/*
 * Declares meeting operations and listener registration over the RJIMImpl base, and hands out one
 * lazily created RJRTCMeetImpl through sharedInstance.
 */
package com.telnebex.libimsdk.meet;

import com.telnebex.libimsdk.im.ActionCallBack;
import com.telnebex.libimsdk.im.RJIMImpl;

public abstract class RJRTCMeeting extends RJIMImpl {
  private static RJRTCMeeting sRJRTCMeeting;

   /**
    * The first call builds the instance under a lock on the RJRTCMeetImpl class, so racing first
    * calls get one object. Later calls return that same one.
    */
   public static RJRTCMeeting sharedInstance() {
    synchronized (RJRTCMeetImpl.class) {
      if (sRJRTCMeeting == null) {
        sRJRTCMeeting = new RJRTCMeetImpl();
      }
      return sRJRTCMeeting;
    }
  }

  /**
   * 创建会议
   * @param idStr
   * @param callBack
   */
  public abstract void createMeeting(String idStr,ActionCallBack callBack);

  /**
   * 加入会议
   * @param idStr
   * @param callBack
   */
  public abstract void enterMeeting(String idStr,ActionCallBack callBack);

  /**
   * 离开会议
   * */
  public abstract void leaveMeeting(String idStr,ActionCallBack callBack);

  /**
   * 增加监听回调
   * @param roomEndPoint
   */
  public abstract void addListener(RJRTCMeetingDelegate roomEndPoint);

  /**
   * 移除监听回调
   * @param roomEndPoint
   */
  public abstract void removeListener(RJRTCMeetingDelegate roomEndPoint);

}

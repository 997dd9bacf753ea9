/*
 * Declares the live-room operations and listener registration on top of the RJIMImpl base, and
 * hands out one lazily created RJRTCLiveingImpl through sharedInstance.
 */
package com.telnebex.libimsdk.live;

import com.telnebex.libimsdk.im.ActionCallBack;
import com.telnebex.libimsdk.im.RJIMImpl;

public abstract class RJRTCLiveing extends RJIMImpl {
  private static RJRTCLiveing sRJRTCLiveing;

  /**
   * Creates the instance on the first call. The lock on the RJRTCLiveingImpl class makes
   * concurrent first calls share one object, and later calls return that same one.
   */
  public static RJRTCLiveing sharedInstance() {
    synchronized (RJRTCLiveingImpl.class) {
      if (sRJRTCLiveing == null) {
        sRJRTCLiveing = new RJRTCLiveingImpl();
      }
      return sRJRTCLiveing;
    }
  }

  /**
   * 创建直播
   * @param idStr
   * @param callBack
   */
  public abstract void createLive(String idStr,ActionCallBack callBack);

  public abstract  void closeLive(String idStr,ActionCallBack callBack);

  public abstract void enterLive(String idStr,ActionCallBack callBack);

  /**
   * 离开
   * */
  public abstract void leaveLive(String idStr,ActionCallBack callBack);

  /**
   * 增加监听回调
   * @param roomEndPoint
   */
  public abstract void addListener(RJRTCLiveingDelegate roomEndPoint);

  /**
   * 移除监听回调
   * @param roomEndPoint
   */
  public abstract void removeListener(RJRTCLiveingDelegate roomEndPoint);

}

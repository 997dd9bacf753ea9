/*
 * Runs meetings for the current session user. createMeeting, enterMeeting and leaveMeeting post a
 * JSON body with userId and roomId to postUrl plus a /meet path, and incoming messages fan out
 * join and leave events to the registered listeners. Replies arrive on a main-looper Handler, so
 * callbacks and reply-driven listener calls run on the main thread. Create and enter replies push
 * the reply's callUrl to every listener before the caller's onSuccess. Join events here carry the
 * user's URL, and there is no close event.
 */
package com.telnebex.libimsdk.meet;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.telnebex.libimsdk.im.ActionCallBack;
import com.telnebex.libimsdk.utils.RJHttpUtils;
import com.telnebex.libimsdk.utils.UserSession;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Meeting implementation. Listeners are kept in a copy-on-write list in added order, so a
 * listener added twice is called twice and removed one copy at a time.
 */
public class RJRTCMeetImpl extends RJRTCMeeting {

  /**
   * Copy-on-write list, so dispatch iterates a snapshot. Listeners may register or unregister from
   * inside a callback, and the change takes effect on the next event.
   */
  List<RJRTCMeetingDelegate> mMeetDelegates = new CopyOnWriteArrayList<>();

  /**
   * Passes the message to the inherited onMessage first, then routes it. If data or event is
   * missing, the message is dropped after that call. The event is trimmed and lower-cased, and
   * anything other than join or leave is ignored. A listener that throws is caught here, which
   * stops that event reaching the listeners after it.
   */
  @Override
  public void onMessage(String message) {
    super.onMessage(message);
    String event = "";
    String data = "";
    try {
      JSONObject jsonObject = new JSONObject(message);
      data = jsonObject.getString("data");
      event = jsonObject.getString("event").trim().toLowerCase();

      switch (event) {
        case "join":
          pushJoinData(data);
          break;
        case "leave":
          pushLeaveData(data);
          break;
        default:
          break;
      }

    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Both userId and userUrl must be present in data. If either is missing, the JSONException is
   * printed and no listener is called.
   */
  public void pushJoinData(String data) {
    try {
      JSONObject jsonObject = new JSONObject(data);
      String userId = jsonObject.getString("userId");
      String userUrl = jsonObject.getString("userUrl");
      for (RJRTCMeetingDelegate meetDelegate : mMeetDelegates) {
        meetDelegate.onUserEnterRoom(userId,userUrl);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Needs only userId. A parse failure is printed and no listener is notified.
   */
  public void pushLeaveData(String data) {
    try {
      JSONObject jsonObject = new JSONObject(data);
      String userId = jsonObject.getString("userId");
      for (RJRTCMeetingDelegate meetDelegate : mMeetDelegates) {
        meetDelegate.onUserLeaveRoom(userId);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Hands the reply's callUrl unchanged to each listener, in added order.
   */
  public void pushMineUrlData(String mineUrl) {
    for (RJRTCMeetingDelegate meetDelegate : mMeetDelegates) {
      meetDelegate.onMineUrl(mineUrl);
    }
  }

  /**
   * Null is skipped, so dispatch never meets a null element.
   */
  @Override
  public void addListener(RJRTCMeetingDelegate roomEndPoint) {
    if (roomEndPoint != null) {
      mMeetDelegates.add(roomEndPoint);
    }
  }

  /**
   * Removes one matching copy by equals. Null or an unknown listener changes nothing.
   */
  @Override
  public void removeListener(RJRTCMeetingDelegate roomEndPoint) {
    if (roomEndPoint != null) {
      mMeetDelegates.remove(roomEndPoint);
    }
  }

  /**
   * Posts to /meet/createRoom with userId from UserSession and roomId from idStr. If building the
   * body throws, nothing is sent and callBack never fires. Any what other than 200, or a body that
   * isn't JSON, gives callBack onError(-1, raw body). On success callBack gets the data member as
   * a string.
   */
  @Override
  public void createMeeting(String idStr, ActionCallBack callBack) {
    String userId = UserSession.getUserId();
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("userId",userId);
      jsonObject.put("roomId",idStr);
      RJHttpUtils.postJsonData(postUrl+"/meet/createRoom",jsonObject.toString(), new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
          super.handleMessage(msg);
          if (msg.what==200){
            try {
              JSONObject subJsonObject = new JSONObject(msg.obj.toString());
              // Listeners get callUrl before onSuccess. If data lacks callUrl, listeners are not
              // notified and callBack gets onError.
              String mineUrl = subJsonObject.getJSONObject("data").getString("callUrl");
              pushMineUrlData(mineUrl);
              if (callBack!=null){
                callBack.onSuccess(subJsonObject.getString("data"));
              }
            } catch (JSONException e) {
              e.printStackTrace();
              if (callBack!=null){
                callBack.onError(-1,""+msg.obj.toString());
              }
            }
          }else {
            if (callBack!=null){
              callBack.onError(-1,""+msg.obj.toString());
            }
          }

        }
      });
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Posts to /meet/joinRoom and handles the reply the same way as createMeeting, callUrl push
   * included.
   */
  @Override
  public void enterMeeting(String idStr, ActionCallBack callBack) {
    String userId = UserSession.getUserId();
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("userId",userId);
      jsonObject.put("roomId",idStr);
      RJHttpUtils.postJsonData(postUrl+"/meet/joinRoom",jsonObject.toString(), new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
          super.handleMessage(msg);
          if (msg.what == 200) {
            try {
              JSONObject subJsonObject = new JSONObject(msg.obj.toString());
              // Same order as createMeeting, with the same onError when callUrl is missing.
              String mineUrl = subJsonObject.getJSONObject("data").getString("callUrl");
              pushMineUrlData(mineUrl);
              if (callBack!=null){
                callBack.onSuccess(subJsonObject.getString("data"));
              }
            } catch (JSONException e) {
              e.printStackTrace();
              if (callBack!=null){
                callBack.onError(-1,""+msg.obj.toString());
              }
            }
          }else {
            if (callBack!=null){
              callBack.onError(-1,""+msg.obj.toString());
            }
          }
        }
      });
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Posts to /meet/leaveRoom and reports only through callBack. Listeners learn of leaves only
   * from leave event messages.
   */
  @Override
  public void leaveMeeting(String idStr, ActionCallBack callBack) {
    String userId = UserSession.getUserId();
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("userId",userId);
      jsonObject.put("roomId",idStr);
      RJHttpUtils.postJsonData(postUrl+"/meet/leaveRoom",jsonObject.toString(), new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
          super.handleMessage(msg);
          if (msg.what == 200) {
            try {
              JSONObject subJsonObject = new JSONObject(msg.obj.toString());
              if (callBack!=null){
                callBack.onSuccess(subJsonObject.getString("data"));
              }
            } catch (JSONException e) {
              e.printStackTrace();
              if (callBack!=null){
                callBack.onError(-1,""+msg.obj.toString());
              }
            }
          }else {
            if (callBack!=null){
              callBack.onError(-1,""+msg.obj.toString());
            }
          }
        }
      });
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}

/*
 * Runs live rooms for the current session user. Four HTTP calls create, close, join and leave a
 * room, and incoming event messages are parsed and fanned out to the registered listeners. Each
 * request posts a JSON body with userId and roomId to postUrl plus a /live path. Replies are
 * handled on a main-looper Handler, so callbacks and reply-driven listener calls run on the main
 * thread. Create and join replies also push the reply's callUrl to every listener before the
 * caller's callback runs.
 */
package com.telnebex.libimsdk.live;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.telnebex.libimsdk.im.ActionCallBack;
import com.telnebex.libimsdk.utils.RJHttpUtils;
import com.telnebex.libimsdk.utils.UserSession;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listeners are kept in a copy-on-write list and called in the order added. A listener added
 * twice is called twice, and each removal drops one copy.
 */
public class RJRTCLiveingImpl extends RJRTCLiveing {
  /**
   * Copy-on-write, so each dispatch loop walks a snapshot. A listener that adds or removes
   * listeners while being called causes no ConcurrentModificationException, and the change applies
   * from the next dispatch.
   */
  List<RJRTCLiveingDelegate> mLiveDelegates = new CopyOnWriteArrayList<>();

  /**
   * The inherited onMessage is not invoked here. Both data and event are read before the switch,
   * so a close message without a data key is dropped. The event is trimmed and lower-cased, so "
   * Join " routes like "join", and unknown events are ignored. Any exception, including one thrown
   * by a listener, is caught and printed here, and the listeners after the failing one miss that
   * event.
   */
  @Override
  public void onMessage(String message) {
    String event = "";
    String data = "";
    Log.e("live===",message);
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
        case "close":
          pushCloseData();
          break;
        default:
          break;
      }

    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Parses data as a JSON object and needs userId. On a JSONException no listener is called, and
   * listeners receive only userId.
   */
  public void pushJoinData(String data) {
    try {
      JSONObject jsonObject = new JSONObject(data);
      String userId = jsonObject.getString("userId");
      // the payload must carry these fields even though they are not forwarded
      jsonObject.getString("userUrl");
      jsonObject.getString("userName");
      for (RJRTCLiveingDelegate liveDelegate : mLiveDelegates) {
        liveDelegate.onUserEnterRoom(userId);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Same parsing as pushJoinData, but only userId is required before each listener gets
   * onUserLeaveRoom.
   */
  public void pushLeaveData(String data) {
    try {
      JSONObject jsonObject = new JSONObject(data);
      String userId = jsonObject.getString("userId");
      for (RJRTCLiveingDelegate liveDelegate : mLiveDelegates) {
        liveDelegate.onUserLeaveRoom(userId);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Passes the URL unchanged to every listener. It is called from the create and join replies, not
   * from onMessage.
   */
  public void pushMineUrlData(String mineUrl) {
    for (RJRTCLiveingDelegate liveDelegate : mLiveDelegates) {
      liveDelegate.onMineUrl(mineUrl);
    }
  }

  /**
   * Only a close event in onMessage drives this. closeLive's reply does not call it, so listeners
   * get onCloseRoom only when such a message arrives.
   */
  public void pushCloseData() {
    for (RJRTCLiveingDelegate liveDelegate : mLiveDelegates) {
      liveDelegate.onCloseRoom();
    }
  }

  /**
   * A null listener is skipped, so dispatch loops never hold null.
   */
  @Override
  public void addListener(RJRTCLiveingDelegate roomEndPoint) {
    if (roomEndPoint != null) {
      mLiveDelegates.add(roomEndPoint);
    }
  }

  /**
   * Removal matches by equals and does nothing for null or for a listener never added.
   */
  @Override
  public void removeListener(RJRTCLiveingDelegate roomEndPoint) {
    if (roomEndPoint != null) {
      mLiveDelegates.remove(roomEndPoint);
    }
  }

  /**
   * Posts {userId, roomId} to /live/createLive, taking userId from UserSession and roomId from
   * idStr. If building the body throws, nothing is posted and callBack never fires. Any what other
   * than 200, or a body that fails to parse, reaches callBack as onError with -1 and the raw body
   * text. On success callBack gets the data member as a string.
   */
  @Override
  public void createLive(String idStr, ActionCallBack callBack) {
    String userId = UserSession.getUserId();
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("userId", userId);
      jsonObject.put("roomId", idStr);
      RJHttpUtils.postJsonData(postUrl + "/live/createLive", jsonObject.toString(), new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
          super.handleMessage(msg);
          if (msg.what == 200) {
            try {
              JSONObject subJsonObject = new JSONObject(msg.obj.toString());
              // If data has no callUrl, listeners are not notified and callBack gets onError.
              // Otherwise listeners get the URL before onSuccess.
              pushMineUrlData(subJsonObject.getJSONObject("data").getString("callUrl"));
              if (callBack != null) {
                callBack.onSuccess(subJsonObject.getString("data"));
              }
            } catch (JSONException e) {
              e.printStackTrace();
              if (callBack != null) {
                callBack.onError(-1, "" + msg.obj.toString());
              }
            }
          } else {
            if (callBack != null) {
              callBack.onError(-1, "" + msg.obj.toString());
            }
          }

        }
      });
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Same request and reply handling as createLive, but posts to /live/closeLive and pushes nothing
   * to listeners. A 200 reply turns into onError only when the data member is missing or the body
   * is unparsable.
   */
  @Override
  public void closeLive(String idStr, ActionCallBack callBack) {
    String userId = UserSession.getUserId();
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("userId", userId);
      jsonObject.put("roomId", idStr);
      RJHttpUtils.postJsonData(postUrl + "/live/closeLive", jsonObject.toString(), new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
          super.handleMessage(msg);
          if (msg.what == 200) {
            try {
              JSONObject subJsonObject = new JSONObject(msg.obj.toString());
              if (callBack != null) {
                callBack.onSuccess(subJsonObject.getString("data"));
              }
            } catch (JSONException e) {
              e.printStackTrace();
              if (callBack != null) {
                callBack.onError(-1, "" + msg.obj.toString());
              }
            }
          } else {
            if (callBack != null) {
              callBack.onError(-1, "" + msg.obj.toString());
            }
          }

        }
      });
    } catch (JSONException e) {
      e.printStackTrace();
    }

  }

  /**
   * Joins through /live/joinLive and handles the reply exactly like createLive, including the
   * callUrl push.
   */
  @Override
  public void enterLive(String idStr, ActionCallBack callBack) {
    String userId = UserSession.getUserId();
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("userId", userId);
      jsonObject.put("roomId", idStr);
      RJHttpUtils.postJsonData(postUrl + "/live/joinLive", jsonObject.toString(), new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
          super.handleMessage(msg);
          if (msg.what == 200) {
            try {
              JSONObject subJsonObject = new JSONObject(msg.obj.toString());
              // Same order as createLive: listeners first, then the callback. A missing callUrl
              // reaches the callback as onError.
              String mineUrl = subJsonObject.getJSONObject("data").getString("callUrl");
              pushMineUrlData(mineUrl);
              if (callBack != null) {
                callBack.onSuccess(subJsonObject.getString("data"));
              }
            } catch (JSONException e) {
              e.printStackTrace();
              if (callBack != null) {
                callBack.onError(-1, "" + msg.obj.toString());
              }
            }
          } else {
            if (callBack != null) {
              callBack.onError(-1, "" + msg.obj.toString());
            }
          }

        }
      });
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Posts to /live/leaveLive and, like closeLive, reports only through callBack. Listeners hear of
   * leaves solely from leave event messages.
   */
  @Override
  public void leaveLive(String idStr, ActionCallBack callBack) {
    String userId = UserSession.getUserId();
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("userId", userId);
      jsonObject.put("roomId", idStr);
      RJHttpUtils.postJsonData(postUrl + "/live/leaveLive", jsonObject.toString(), new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
          super.handleMessage(msg);
          if (msg.what == 200) {
            try {
              JSONObject subJsonObject = new JSONObject(msg.obj.toString());
              if (callBack != null) {

                callBack.onSuccess(subJsonObject.getString("data"));
              }
            } catch (JSONException e) {
              e.printStackTrace();
              if (callBack != null) {
                callBack.onError(-1, "" + msg.obj.toString());
              }
            }
          } else {
            if (callBack != null) {
              callBack.onError(-1, "" + msg.obj.toString());
            }
          }

        }
      });
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}

/*
 * Adapts the java-websocket client so that every connection event is forwarded to the
 * ChatDataHanderCore singleton as a numeric code plus a payload. The codes are 200 open, 1 text, 2
 * binary, 400 close, 600 pong, 601 ping and 700 error. Open, close and error also record a
 * WebSocketState, which the reconnect runners poll to decide whether an attempt succeeded. Any
 * incoming frame whose JSON carries msgId is acknowledged with a receipt before it is forwarded.
 * The reconnect runners read reconnectMaxCount from here, so it must be set before a reconnect
 * starts.
 */
package com.telnebex.libimsdk.extras;

import android.util.Log;

import com.telnebex.libimsdk.proxy.ChatDataHanderCore;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.Map;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

public class WebSocketClientExtra extends WebSocketClient {
    public String TAG = "WebSocketClientExtra";


    public static String ACTION_CONNECT = "com.websocket.message.CONNECT";
    public static String ACTION_DISCONNECT = "com.websocket.message.DISCONNECT";
    public static String ACTION_ERROR = "com.websocket.message.ERROR";
    public static String ACTION_MESSAGE_STRING = "com.websocket.message.STRING";
    public static String ACTION_MESSAGE_BYTE = "com.websocket.message.BYTE";
    public static String ACTION_PONG = "com.websocket.message.PONG";
    public static String ACTION_DATA = "data";
    /**
     * Stays null until the first open, close or error callback, so callers comparing it must allow
     * for null.
     */
    private WebSocketState webSocketState;

    /**
     * Defaults to 0, and with 0 the reconnect loops make no attempts at all; set it before
     * starting a reconnect.
     */
    private int reconnectMaxCount;


    public WebSocketClientExtra(URI serverUri) {
        super(serverUri);
        init();
    }

    public WebSocketClientExtra(URI serverUri, Draft protocolDraft) {
        super(serverUri, protocolDraft);
        init();
    }

    public WebSocketClientExtra(URI serverUri, Draft protocolDraft, Map<String, String> httpHeaders) {
        super(serverUri, protocolDraft, httpHeaders);
        init();
    }

    public WebSocketClientExtra(URI serverUri, Draft protocolDraft, Map<String, String> httpHeaders, int connectTimeout) {
        super(serverUri, protocolDraft, httpHeaders, connectTimeout);
        init();
    }

    public WebSocketClientExtra(URI serverUri, Map<String, String> httpHeaders) {
        super(serverUri, httpHeaders);
        init();
    }

    private void init() {

    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        // The reconnect runners treat conceting as proof that an attempt succeeded.
        setWebSocketState(WebSocketState.conceting);
        ChatDataHanderCore.getInstance().sendMessage(200, "");

    }

    @Override
    public void onMessage(String message) {
        // Text frames are logged in full at error level.
        Log.e("message-string", message);
        try {
            JSONObject jsonObject = new JSONObject(message);
            // For a message such as {"msgId":42,...}, this sends {"event":"receipt","msgId":42}
            // back on the same socket. The receipt is sent before the message is forwarded.
            if (jsonObject.has("msgId")) {
                long msgId = jsonObject.getLong("msgId");
                Log.e("msgId", msgId + "");
                JSONObject receipt = new JSONObject();
                receipt.put("event", "receipt");
                receipt.put("msgId", msgId);
                send(receipt.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Forwards the original text under code 1, whether or not it parsed.
        ChatDataHanderCore.getInstance().sendMessage(1, message);
    }

    /**
     * 字节消息回调
     */
    @Override
    public void onMessage(ByteBuffer bytes) {
        super.onMessage(bytes);

        // Decodes the buffer's backing array as UTF-8 so that binary frames get the same msgId
        // receipt as text frames.
        byte[] bs = bytes.array();
        String msg = null;
        try {
            msg = new String(bs, "UTF-8");

            JSONObject jsonObject = new JSONObject(msg);
            if (jsonObject.has("msgId")) {
                long msgId = jsonObject.getLong("msgId");
                Log.e("msgId", msgId + "");
                JSONObject receipt = new JSONObject();
                receipt.put("event", "receipt");
                receipt.put("msgId", msgId);
                send(receipt.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Forwards the raw ByteBuffer under code 2, not the decoded string.
        ChatDataHanderCore.getInstance().sendMessage(2, bytes);
    }

    /**
     * 当与此 WebSocket 的连接已关闭时调用。
     *
     * @param code   关闭代码
     * @param reason 关闭的原因
     * @param remote 布尔值，指示是本地还是远程对等方中止了连接。
     *               true 意味着远程，false 意味着本地。
     */
    @Override
    public void onClose(int code, String reason, boolean remote) {
        // The state is set before the event is forwarded. A handler reacting to code 400 therefore
        // already sees disconect.
        setWebSocketState(WebSocketState.disconect);
        // The payload is a Chinese label text joining the close code and the reason.
        ChatDataHanderCore.getInstance().sendMessage(400, "错误码:" + code + "原因:" + reason);
    }

    /**
     * 收到 pong 帧时调用。
     *
     * @param websocket 表示此事件的 WebSocket 实例。
     * @param framedata 收到的帧数据
     */
    @Override
    public void onWebsocketPong(WebSocket websocket, Framedata framedata) {
        // The super call keeps the library's default pong handling before the event is forwarded
        // as 600.
        super.onWebsocketPong(websocket, framedata);

        ChatDataHanderCore.getInstance().sendMessage(600, "");
    }

    @Override
    public void onWebsocketPing(WebSocket conn, Framedata f) {
        // The super call keeps the library's default ping handling before the event is forwarded
        // as 601.
        super.onWebsocketPing(conn, f);
        ChatDataHanderCore.getInstance().sendMessage(601, "");
    }

    /**
     * 在错误时调用。
     * 不是每个实现 WebSocketClient 的人都需要重写这个方法。
     * 但是，建议程序员应该至少显示某种警告，因为 WebSocketClient 可能无法自行停止。
     *
     * @param ex 给出连接失败的原因
     */
    @Override
    public void onError(Exception ex) {
        // The error is recorded as state error and forwarded under 700. Any reconnect loop polling
        // the state sees it as not connected.
        setWebSocketState(WebSocketState.error);
        ChatDataHanderCore.getInstance().sendMessage(700, "原因:" + ex.getMessage());
    }

    public WebSocketState getWebSocketState() {
        return webSocketState;
    }

    public void setWebSocketState(WebSocketState webSocketState) {
        this.webSocketState = webSocketState;
    }

    public int getReconnectMaxCount() {
        return reconnectMaxCount;
    }

    public void setReconnectMaxCount(int reconnectMaxCount) {
        this.reconnectMaxCount = reconnectMaxCount;
    }
}

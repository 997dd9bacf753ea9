// The SDK's WebSocket client, a thin subclass of org.java-websocket:Java-WebSocket's
// org.java_websocket.client.WebSocketClient. The library hands its own types to the callbacks; they
// are passed on to the SDK's overloads as the SDK's (sub)interfaces through a forwarding proxy.
package com.telnebex.libimsdk.websocket.client;

import com.telnebex.libimsdk.websocket.WebSocket;
import com.telnebex.libimsdk.websocket.drafts.Draft;
import com.telnebex.libimsdk.websocket.framing.Framedata;
import com.telnebex.libimsdk.websocket.handshake.ServerHandshake;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.util.Map;

public abstract class WebSocketClient extends org.java_websocket.client.WebSocketClient {

    public WebSocketClient(URI serverUri) {
        super(serverUri);
    }

    public WebSocketClient(URI serverUri, Draft protocolDraft) {
        super(serverUri, protocolDraft);
    }

    public WebSocketClient(URI serverUri, Draft protocolDraft, Map<String, String> httpHeaders) {
        super(serverUri, protocolDraft, httpHeaders);
    }

    public WebSocketClient(URI serverUri, Draft protocolDraft, Map<String, String> httpHeaders, int connectTimeout) {
        super(serverUri, protocolDraft, httpHeaders, connectTimeout);
    }

    public WebSocketClient(URI serverUri, Map<String, String> httpHeaders) {
        super(serverUri, httpHeaders);
    }

    public abstract void onOpen(ServerHandshake handshakedata);

    @Override
    public final void onOpen(org.java_websocket.handshake.ServerHandshake handshakedata) {
        onOpen(wrap(ServerHandshake.class, handshakedata));
    }

    /** Empty, as in the library. */
    public void onWebsocketPong(WebSocket conn, Framedata f) {
    }

    @Override
    public final void onWebsocketPong(org.java_websocket.WebSocket conn, org.java_websocket.framing.Framedata f) {
        onWebsocketPong(wrap(WebSocket.class, conn), wrap(Framedata.class, f));
    }

    /** Answers the ping with a pong, as the library does. */
    public void onWebsocketPing(WebSocket conn, Framedata f) {
        super.onWebsocketPing(unwrap(conn), unwrap(f));
    }

    @Override
    public final void onWebsocketPing(org.java_websocket.WebSocket conn, org.java_websocket.framing.Framedata f) {
        onWebsocketPing(wrap(WebSocket.class, conn), wrap(Framedata.class, f));
    }

    private static final class Forward implements InvocationHandler {
        final Object target;

        Forward(Object target) {
            this.target = target;
        }

        @Override
        public Object invoke(Object proxy, java.lang.reflect.Method m, Object[] args) throws Throwable {
            try {
                return m.invoke(target, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T wrap(Class<T> type, Object target) {
        if (target == null || type.isInstance(target)) return (T) target;
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new Forward(target));
    }

    @SuppressWarnings("unchecked")
    private static <T> T unwrap(T o) {
        if (o != null && Proxy.isProxyClass(o.getClass()) && Proxy.getInvocationHandler(o) instanceof Forward) {
            return (T) ((Forward) Proxy.getInvocationHandler(o)).target;
        }
        return o;
    }
}

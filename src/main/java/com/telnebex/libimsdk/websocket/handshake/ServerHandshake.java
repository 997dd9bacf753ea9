// The SDK's handshake type, joined to org.java-websocket:Java-WebSocket (org.java_websocket.handshake.ServerHandshake).
package com.telnebex.libimsdk.websocket.handshake;

public interface ServerHandshake extends org.java_websocket.handshake.ServerHandshake {
}

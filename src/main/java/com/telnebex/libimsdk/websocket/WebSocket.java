// The SDK's WebSocket type, joined to org.java-websocket:Java-WebSocket (org.java_websocket.WebSocket).
package com.telnebex.libimsdk.websocket;

public interface WebSocket extends org.java_websocket.WebSocket {
}

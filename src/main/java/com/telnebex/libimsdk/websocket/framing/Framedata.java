// The SDK's frame type, joined to org.java-websocket:Java-WebSocket (org.java_websocket.framing.Framedata).
package com.telnebex.libimsdk.websocket.framing;

public interface Framedata extends org.java_websocket.framing.Framedata {
}

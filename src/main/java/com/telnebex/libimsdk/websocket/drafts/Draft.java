// The SDK's draft type, joined to org.java-websocket:Java-WebSocket (org.java_websocket.drafts.Draft).
package com.telnebex.libimsdk.websocket.drafts;

public abstract class Draft extends org.java_websocket.drafts.Draft {
}

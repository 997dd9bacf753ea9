/*
 * Connection states that WebSocketClientExtra records; conceting means the socket is open.
 */
package com.telnebex.libimsdk.extras;

public enum WebSocketState {

    conceting,
    disconect,
    reconecting,
    error;

}

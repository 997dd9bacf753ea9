package com.telnebex.libimsdk.websocket.util;

import java.nio.ByteBuffer;

public class ByteBufferUtils {

    private ByteBufferUtils() {
    }

    /**
     * <p>Transferring as many bytes as possible from one ByteBuffer to
     * another. This can be seen as a specialized {@link ByteBuffer#put(ByteBuffer)}
     * method.</p>
     *
     * @param from The source ByteBuffer
     * @param to   The target ByteBuffer
     * @return The number of bytes transferred
     * @throws IllegalArgumentException If either argument is <code>null</code>
     */
    public static int transferByteBuffer(ByteBuffer from, ByteBuffer to) {
        if (from == null || to == null) {
            throw new IllegalArgumentException();
        }
        int fromRemaining = from.remaining();
        int toRemaining = to.remaining();
        // Only here does the source hold more than fits, so the minimum is always toRemaining: 10
        // remaining against 4 gives 4.
        if (fromRemaining > toRemaining) {
            int newLimit = Math.min(fromRemaining, toRemaining);
            // The limit counts from the position, and is put back so the rest stays to be read.
            int limit = from.limit();
            from.limit(from.position() + newLimit);
            to.put(from);
            from.limit(limit);
            return newLimit;
        } else {
            // Everything fits here, so put leaves the source with nothing remaining.
            to.put(from);
            return fromRemaining;
        }
    }

    public static ByteBuffer getEmptyByteBuffer() {
        return ByteBuffer.allocate(0);
    }
}

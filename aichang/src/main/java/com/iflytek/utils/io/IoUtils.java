/*
 * Closes a stream and ignores any IOException from close.
 */
package com.iflytek.utils.io;

import java.io.Closeable;
import java.io.IOException;

/** Stream helpers. */
public final class IoUtils {

    private IoUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        // A null argument is a no-op.
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException e) {
            // nothing to do
        }
    }
}

package com.velreren.danmaku.danmaku.util;

import java.io.Closeable;
import java.io.IOException;

/** Stream helpers of the danmaku file sources. */
public class IoUtils2 {

    /** Closes the stream, if any, ignoring a failure to close. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // nothing to do: the data was already read or is dropped
        }
    }
}

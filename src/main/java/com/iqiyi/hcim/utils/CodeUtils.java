package com.iqiyi.hcim.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stream helpers of the connection SDK and the push service.
 */
public final class CodeUtils {

    private CodeUtils() {
    }

    /** Closes the stream, if any; a failure to close is only logged. */
    public static void closeStream(Closeable stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException e) {
            L.e("CodeUtils", "closeStream", e);
        }
    }
}

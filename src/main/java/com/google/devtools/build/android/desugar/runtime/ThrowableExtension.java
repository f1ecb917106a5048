package com.google.devtools.build.android.desugar.runtime;

/**
 * The desugaring runtime's stand-in for Throwable methods that old Android lacks: prints a
 * throwable's stack trace (with its causes and suppressed throwables) to standard error.
 */
public final class ThrowableExtension {
    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        if (throwable != null) {
            throwable.printStackTrace();
        }
    }
}

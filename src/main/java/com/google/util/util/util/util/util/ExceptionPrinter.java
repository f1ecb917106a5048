package com.google.util.util.util.util.util;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/** Prints a caught throwable's stack trace, as {@link ThrowableExtension} does. */
public final class ExceptionPrinter {
    private ExceptionPrinter() {
    }

    public static void printStackTrace(Throwable throwable) {
        ThrowableExtension.printStackTrace(throwable);
    }
}

package com.google.a21aux.a21aux.a21aux.a21aux.a21aux;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/** Prints a caught throwable's stack trace, as {@link ThrowableExtension} does. */
public final class a {
    private a() {
    }

    public static void printStackTrace(Throwable throwable) {
        ThrowableExtension.printStackTrace(throwable);
    }
}

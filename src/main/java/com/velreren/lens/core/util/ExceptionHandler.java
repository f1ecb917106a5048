package com.velreren.lens.core.util;

import android.util.Log;

import androidx.annotation.RestrictTo;

import com.velreren.lens.core.Lens;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ExceptionHandler {
    /**
     * When Lens is enabled the throwable is rethrown wrapped in a RuntimeException and msg is
     * unused; otherwise it is only logged.
     */
    public static void throwIfDebug(Throwable throwable, String TAG, String msg) {
        if (Lens.getInstance().enabled) {
            throw new RuntimeException(throwable);
        } else {
            Log.e(TAG, msg, throwable);
        }
    }

    public static void throwIfDebug(Throwable throwable, String TAG) {
        throwIfDebug(throwable, TAG, "");
    }

    public static void throwIfDebug(Throwable throwable) {
        throwIfDebug(throwable, "");
    }
}

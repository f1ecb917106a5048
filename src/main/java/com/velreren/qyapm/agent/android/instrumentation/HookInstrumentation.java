/*
 * Provides static replacements for System.load and System.loadLibrary. systemLoadHook delegates
 * straight to System.load. systemLoadLibraryHook tries the system loader first and retries through
 * ReLinker, using the crash reporter's Context, only after an UnsatisfiedLinkError.
 */
package com.velreren.qyapm.agent.android.instrumentation;

import android.content.Context;
import android.os.Build;

import com.velreren.crashreporter.QYCrashReporter;
import com.velreren.qyapm.agent.android.relinker.ReLinker;

public class HookInstrumentation {
    public static void systemLoadHook(String libName) {
        System.load(libName);
    }

    /**
     * Falls back to ReLinker when the system loader fails. With no crash reporter Context, the
     * original error is rethrown.
     */
    public static void systemLoadLibraryHook(String libName) {
        try {
            System.loadLibrary(libName);
        } catch (UnsatisfiedLinkError linkError) {
            try {
                Context context = QYCrashReporter.getInstance().getContext();
                if (context != null) {
                    // Below API 18 (JELLY_BEAN_MR2) ReLinker's recursively() mode is used; from
                    // API 18 on, the plain ReLinker.loadLibrary call is used.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        ReLinker.recursively().loadLibrary(context, libName);
                    } else {
                        ReLinker.loadLibrary(context, libName);
                    }
                } else {
                    // UnsatisfiedLinkError is an Error, not an Exception, so the catch below
                    // passes this rethrow through unwrapped.
                    throw linkError;
                }
            } catch (Exception e) {
                // An exception from ReLinker becomes a new UnsatisfiedLinkError whose message
                // joins both causes, e.g. "libx not found (relinker msg: y)".
                String msg = linkError.getMessage() + " (relinker msg: " + e.getMessage() + ")";
                throw new UnsatisfiedLinkError(msg);
            }
        }
    }
}

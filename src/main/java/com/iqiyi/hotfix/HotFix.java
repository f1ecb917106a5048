/*
 * Keeps one process-wide HotFix in an atomic reference; getInstance throws until it is set,
 * isInstalled checks the same state without throwing, and getDescription forwards to the delegate.
 */
package com.iqiyi.hotfix;

import java.util.concurrent.atomic.AtomicReference;

public class HotFix {

    private static final AtomicReference<HotFix> instanceRef = new AtomicReference<>();

    private HotFixDelegate delegate;

    public static HotFix getInstance() {
        if (instanceRef.get() == null) {
            throw new RuntimeException("Have you invoke HotFix#install(...) method?");
        }
        return instanceRef.get();
    }

    public static boolean isInstalled() {
        return instanceRef.get() != null;
    }

    public String getDescription() {
        return delegate.getDescription();
    }
}

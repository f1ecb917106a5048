package org.velreren.android.pingback;

/**
 * Registered through {@link PingbackManager#registerInitChecker}; builds the managers lazily.
 */
public interface InitChecker {
    void ensureInit();
}

package com.velreren.security.fingerprint.wrapper.log;

/** The fingerprint library's debug log, which the host may hand in (its DebugLog). */
public interface IFingerPrintDebugLog {
    boolean isDebug();

    void log(String tag, Object... message);

    /** A log that cannot be switched ignores it. */
    default void setDebug(boolean isDebug) {
    }
}

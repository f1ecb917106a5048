package org.velreren.android.pingback.utils;

/**
 * Values of the built-in parameters for the SDK's users.
 */
public final class BuiltinParameters {
    private BuiltinParameters() {
    }

    /**
     * The session id that goes with the device session {@code de}.
     */
    public static String sid(String de) {
        return SessionManager.sid(de);
    }

    /**
     * When this process's client started, in wall-clock milliseconds.
     */
    public static long citimeInMillis() {
        return SessionManager.getClientInitTime();
    }
}

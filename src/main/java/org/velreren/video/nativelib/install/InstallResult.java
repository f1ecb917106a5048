package org.velreren.video.nativelib.install;

import androidx.annotation.NonNull;

/**
 * How an install ended: a code (0 on success) and what went wrong.
 */
public class InstallResult {
    public static final int SUCCESS = 0;
    /** The fetched archive is not on the device. */
    public static final int NO_ARCHIVE = 1;
    /** The archive could not be read or unpacked. */
    public static final int UNPACK_FAILED = 2;
    /** The archive held no library. */
    public static final int NO_LIBRARY = 3;

    public final int code;
    public final String message;

    public InstallResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @NonNull
    @Override
    public String toString() {
        return code + ": " + message;
    }
}

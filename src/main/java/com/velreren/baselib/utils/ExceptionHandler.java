package com.velreren.baselib.utils;

import org.velreren.basecore.utils.ExceptionUtils;

/**
 * Handles an exception a utility caught and can live with: its stack goes to the log.
 */
public final class ExceptionHandler {
    private ExceptionHandler() {
    }

    public static void handle(Throwable throwable) {
        ExceptionUtils.printStackTrace(throwable);
    }
}

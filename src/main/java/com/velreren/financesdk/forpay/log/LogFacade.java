/*
 * Thin entry point over LogPrinter: initLogLevel picks the threshold from the debug flag, and the
 * log methods forward tag and arguments unchanged.
 */
package com.velreren.financesdk.forpay.log;

import com.velreren.financesdk.forpay.util.DeviceInfo;

public class LogFacade {

    public static void initLogLevel() {
        if (DeviceInfo.isDebug()) {
            // 2 is Log.VERBOSE, so every level prints. 5 is Log.WARN, so of the levels LogPrinter
            // offers only errors (6) pass.
            LogPrinter.setLogLevel(2);
        } else {
            LogPrinter.setLogLevel(5);
        }
    }

    public static void logError(String tag, Object... objs) {
        LogPrinter.printError(tag, objs);
    }

    public static void logInfo(String tag, Object... objs) {
        LogPrinter.printInfo(tag, objs);
    }


    public static void logDebug(String tag, Object... objs) {
        LogPrinter.printDebug(tag, objs);
    }

    /**
     * Java picks this overload over the varargs one when the second argument is a Throwable.
     * LogPrinter then appends the full stack trace on a new line.
     */
    public static void logError(String tag, Throwable t) {
        LogPrinter.printError(tag, t);
    }

    public static void logException(Throwable e) {
        logError("", e);
    }


}

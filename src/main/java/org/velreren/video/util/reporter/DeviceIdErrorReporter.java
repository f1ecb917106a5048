/*
 * Forwards errors to one process-wide IErrorReporter given to setErrorReporter; until one is set,
 * or after null is set, reports are dropped. The map overload folds its entries into the message
 * text and then takes the same path.
 */
package org.velreren.video.util.reporter;

import java.util.Map;

public class DeviceIdErrorReporter {

    public interface IErrorReporter {

        void reportError(Throwable throwable, String message);
    }

    private static IErrorReporter sReporter;

    public static void setErrorReporter(IErrorReporter reporter) {
        sReporter = reporter;
    }

    public static void reportError(Throwable throwable, String msg) {
        if (sReporter != null) {
            sReporter.reportError(throwable, msg);
        }
    }

    /**
     * The same with the event's details, which follow the message as key=value pairs.
     */
    public static void reportError(Throwable throwable, String msg, Map<String, String> extra) {
        if (extra == null || extra.isEmpty()) {
            reportError(throwable, msg);
            return;
        }
        // A null message becomes empty, so the result then starts with a space.
        StringBuilder sb = new StringBuilder(msg == null ? "" : msg);
        for (Map.Entry<String, String> entry : extra.entrySet()) {
            // For example, msg "fail" with {id=7} gives "fail id=7"; entries follow the map's
            // iteration order.
            sb.append(' ').append(entry.getKey()).append('=').append(entry.getValue());
        }
        reportError(throwable, sb.toString());
    }
}

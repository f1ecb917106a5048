package org.velreren.video.util.reporter;

public class DeviceIdErrorReporter {

    public interface IErrorReporter {

        void reportError(Throwable throwable, String message);
    }

    private static IErrorReporter sReporter;

    public static void setErrorReporter(IErrorReporter reporter) {
        sReporter = reporter;
    }

    /**
     * Errors are silently dropped until setErrorReporter installs a non-null reporter.
     */
    public static void reportError(Throwable throwable, String msg) {
        if (sReporter != null) {
            sReporter.reportError(throwable, msg);
        }
    }
}

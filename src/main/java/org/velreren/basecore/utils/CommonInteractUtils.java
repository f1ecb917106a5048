package org.velreren.basecore.utils;

import org.velreren.basecore.exception.SimpleExceptionReporter;

/**
 * Reports of business faults (a module's failure that is no crash) through the exception reporter.
 */
public final class CommonInteractUtils {

    private CommonInteractUtils() {
    }

    /**
     * Reports the throwable (null: the calling place) under the module and sub-module (the
     * report's tag), at the level (ExceptionLevel's 0 block .. 5 tip, as text: "2" is major; one
     * that is not such a number keeps the reporter's warning), with the detail text.
     */
    public static void reportBizError(Throwable throwable, String module, String subModule, String level, String detail) {
        SimpleExceptionReporter reporter = SimpleExceptionReporter.prepare()
                .setModule(module)
                .setTag(subModule)
                .setDetail(detail);
        int lv = StringUtils.toInt(level, -1);
        if (lv >= 0 && lv <= 5) {
            reporter.setLevel(lv);
        }
        if (throwable != null) {
            reporter.setThrowable(throwable, false);
        }
        reporter.report();
    }
}

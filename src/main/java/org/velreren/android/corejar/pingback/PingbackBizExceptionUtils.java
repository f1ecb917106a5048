/*
 * Sends pingback-related errors to SimpleExceptionReporter under the analytics module at level 2,
 * sampled at a given proportion out of 100. The shorter overloads fill in a fresh Exception or a
 * proportion of 10. The full overload substitutes a default tag for an empty one and a new
 * Exception for a null throwable.
 */
package org.velreren.android.corejar.pingback;

import android.text.TextUtils;

import org.velreren.basecore.exception.SimpleExceptionReporter;

class PingbackBizExceptionUtils {

    private static final String MODULE = "analytics";
    private static final String TAG_DEFAULT = "PingbackManager_Default";

    private PingbackBizExceptionUtils() {
    }

    static void report(final String tag, final String detail, final int proportion) {
        // The new Exception records the caller's stack, and false means it is not marked as
        // abandoned.
        report(tag, detail, new Exception(), false, proportion);
    }

    static void report(final String tag, final String detail, final Throwable throwable,
                       final boolean abandonThrowable) {
        // Reports with a sampling proportion of 10 out of 100.
        report(tag, detail, throwable, abandonThrowable, 10);
    }

    static void report(final String tag, final String detail, final Throwable throwable,
                       final boolean abandonThrowable, final int proportion) {

        final String t;
        if (TextUtils.isEmpty(tag)) {
            t = TAG_DEFAULT;
        } else {
            t = tag;
        }

        Throwable th = throwable;
        boolean a = abandonThrowable;

        // With no throwable given, a fresh Exception stands in, and the abandon flag is forced to
        // false whatever the caller passed.
        if (th == null) {
            th = new Exception();
            a = false;
        }

        SimpleExceptionReporter.prepare()
                .setModule(MODULE)
                .setLevel(2)
                .setTag(t)
                .setProportion(proportion, 100)
                .setDetail(detail)
                .setThrowable(th, a)
                .report();

    }

}

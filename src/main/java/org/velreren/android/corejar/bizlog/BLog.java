/*
 * Routes every log call to one of two back ends: the ILogger given to init, or a DefaultLogger
 * when none is set. Each method reads the volatile sLogger and calls the same-named overload on it
 * if it is non-null, or on sDefaultLogger otherwise, so logging works before init and after
 * logging is disabled. Overloads take a module tag plus a message, a sub-module and message,
 * varargs objects, a sub-module and varargs, or a sub-module and Throwable. A separate list of
 * feedback listeners is kept for callers to add to and read.
 */
package org.velreren.android.corejar.bizlog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BLog {
    /**
     * Null until init is called with enableLog true; while it is null, every call falls back to
     * sDefaultLogger.
     */
    private static volatile ILogger sLogger;

    /**
     * CopyOnWriteArrayList lets readers iterate while other threads add; each add copies the
     * backing array.
     */
    private static volatile CopyOnWriteArrayList<IFeedbackListener> sFeedbackListeners = new CopyOnWriteArrayList<IFeedbackListener>();

    private static DefaultLogger sDefaultLogger = new DefaultLogger();

    /**
     * Private constructor; all access goes through the static methods.
     */
    private BLog() {

    }

    /**
     * There is no duplicate check, so adding the same listener twice keeps two entries;
     * CopyOnWriteArrayList also accepts a null listener.
     */
    public static void addFeedbackListener(IFeedbackListener listener) {
        sFeedbackListeners.add(listener);
    }

    public static void d(String module, String message) {
        if (sLogger != null) {
            sLogger.d(module, message);
        } else {
            sDefaultLogger.d(module, message);
        }
    }

    public static void e(String module, String message) {
        if (sLogger != null) {
            sLogger.e(module, message);
        } else {
            sDefaultLogger.e(module, message);
        }
    }

    public static void f(String module, String message) {
        if (sLogger != null) {
            sLogger.f(module, message);
        } else {
            sDefaultLogger.f(module, message);
        }
    }

    /**
     * Delegates to whichever back end is active; the DefaultLogger version only writes a log line.
     */
    public static void flush() {
        if (sLogger != null) {
            sLogger.flush();
        } else {
            sDefaultLogger.flush();
        }
    }

    /**
     * Returns the shared list itself, not a copy, so a caller's add or remove changes what every
     * other caller sees.
     */
    public static List<IFeedbackListener> getFeedbackListeners() {
        return sFeedbackListeners;
    }

    public static void i(String module, String message) {
        if (sLogger != null) {
            sLogger.i(module, message);
        } else {
            sDefaultLogger.i(module, message);
        }
    }

    /**
     * Passing enableLog false clears sLogger even when a logger is given, which sends later calls
     * to DefaultLogger rather than silencing them. Calling init again replaces the previous
     * logger.
     */
    public static void init(ILogger logger, boolean enableLog) {
        sLogger = logger;
        if (!enableLog) {
            sLogger = null;
        }
    }

    public static void v(String module, String message) {
        if (sLogger != null) {
            sLogger.v(module, message);
        } else {
            sDefaultLogger.v(module, message);
        }
    }

    public static void w(String module, String message) {
        if (sLogger != null) {
            sLogger.w(module, message);
        } else {
            sDefaultLogger.w(module, message);
        }
    }

    public static void d(String module, String subModule, String message) {
        if (sLogger != null) {
            sLogger.d(module, subModule, message);
        } else {
            sDefaultLogger.d(module, subModule, message);
        }
    }

    public static void e(String module, String subModule, String message) {
        if (sLogger != null) {
            sLogger.e(module, subModule, message);
        } else {
            sDefaultLogger.e(module, subModule, message);
        }
    }

    public static void f(String module, String subModule, String message) {
        if (sLogger != null) {
            sLogger.f(module, subModule, message);
        } else {
            sDefaultLogger.f(module, subModule, message);
        }
    }

    public static void i(String module, String subModule, String message) {
        if (sLogger != null) {
            sLogger.i(module, subModule, message);
        } else {
            sDefaultLogger.i(module, subModule, message);
        }
    }

    public static void v(String module, String subModule, String message) {
        if (sLogger != null) {
            sLogger.v(module, subModule, message);
        } else {
            sDefaultLogger.v(module, subModule, message);
        }
    }

    public static void w(String module, String subModule, String message) {
        if (sLogger != null) {
            sLogger.w(module, subModule, message);
        } else {
            sDefaultLogger.w(module, subModule, message);
        }
    }

    /**
     * Java tries non-varargs overloads first, so d("M", "S", "msg") with three strings goes to the
     * sub-module overload above, not here, while d("M", 1, 2) lands here.
     */
    public static void d(String module, Object... args) {
        if (sLogger != null) {
            sLogger.d(module, args);
        } else {
            sDefaultLogger.d(module, args);
        }
    }

    public static void e(String module, Object... args) {
        if (sLogger != null) {
            sLogger.e(module, args);
        } else {
            sDefaultLogger.e(module, args);
        }
    }

    public static void f(String module, Object... args) {
        if (sLogger != null) {
            sLogger.f(module, args);
        } else {
            sDefaultLogger.f(module, args);
        }
    }

    public static void i(String module, Object... args) {
        if (sLogger != null) {
            sLogger.i(module, args);
        } else {
            sDefaultLogger.i(module, args);
        }
    }

    public static void v(String module, Object... args) {
        if (sLogger != null) {
            sLogger.v(module, args);
        } else {
            sDefaultLogger.v(module, args);
        }
    }

    public static void w(String module, Object... args) {
        if (sLogger != null) {
            sLogger.w(module, args);
        } else {
            sDefaultLogger.w(module, args);
        }
    }

    /**
     * d("M", "S", 1) matches both this and d(String, Object...), and Java picks this one as more
     * specific, treating "S" as the sub-module.
     */
    public static void d(String module, String subModule, Object... args) {
        if (sLogger != null) {
            sLogger.d(module, subModule, args);
        } else {
            sDefaultLogger.d(module, subModule, args);
        }
    }

    public static void e(String module, String subModule, Object... args) {
        if (sLogger != null) {
            sLogger.e(module, subModule, args);
        } else {
            sDefaultLogger.e(module, subModule, args);
        }
    }

    public static void f(String module, String subModule, Object... args) {
        if (sLogger != null) {
            sLogger.f(module, subModule, args);
        } else {
            sDefaultLogger.f(module, subModule, args);
        }
    }

    public static void i(String module, String subModule, Object... args) {
        if (sLogger != null) {
            sLogger.i(module, subModule, args);
        } else {
            sDefaultLogger.i(module, subModule, args);
        }
    }

    public static void v(String module, String subModule, Object... args) {
        if (sLogger != null) {
            sLogger.v(module, subModule, args);
        } else {
            sDefaultLogger.v(module, subModule, args);
        }
    }

    public static void w(String module, String subModule, Object... args) {
        if (sLogger != null) {
            sLogger.w(module, subModule, args);
        } else {
            sDefaultLogger.w(module, subModule, args);
        }
    }

    /**
     * A call such as e("M", "S", ex) with a Throwable picks this overload over the varargs ones
     * because it needs no varargs expansion.
     */
    public static void e(String module, String subModule, Throwable tr) {
        if (sLogger != null) {
            sLogger.e(module, subModule, tr);
        } else {
            sDefaultLogger.e(module, subModule, tr);
        }
    }
}

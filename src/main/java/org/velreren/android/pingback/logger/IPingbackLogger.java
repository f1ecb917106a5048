package org.velreren.android.pingback.logger;

/**
 * Logger the pingback SDK writes through.
 */
public interface IPingbackLogger {
    void setDebug(boolean isDebug);

    boolean isDebug();

    void v(String tag, Object... args);

    void d(String tag, Object... args);

    void i(String tag, Object... args);

    void e(String tag, Throwable tr);

    void e(String tag, Object... args);

    void w(String tag, Throwable tr);

    void w(String tag, Object... args);
}

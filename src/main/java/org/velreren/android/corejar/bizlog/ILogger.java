package org.velreren.android.corejar.bizlog;

/**
 * A business logger that BLog hands every call to: a module tag, an optional sub-module, and the
 * message or its parts.
 */
public interface ILogger {

    void d(String module, String message);

    void e(String module, String message);

    void f(String module, String message);

    void flush();

    void i(String module, String message);

    void v(String module, String message);

    void w(String module, String message);

    void d(String module, String subModule, String message);

    void e(String module, String subModule, String message);

    void f(String module, String subModule, String message);

    void i(String module, String subModule, String message);

    void v(String module, String subModule, String message);

    void w(String module, String subModule, String message);

    void d(String module, Object... args);

    void e(String module, Object... args);

    void f(String module, Object... args);

    void i(String module, Object... args);

    void v(String module, Object... args);

    void w(String module, Object... args);

    void d(String module, String subModule, Object... args);

    void e(String module, String subModule, Object... args);

    void f(String module, String subModule, Object... args);

    void i(String module, String subModule, Object... args);

    void v(String module, String subModule, Object... args);

    void w(String module, String subModule, Object... args);

    void e(String module, String subModule, Throwable tr);
}

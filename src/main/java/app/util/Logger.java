/*
 * Logging contract: an info message, or an error message with its throwable.
 */
package app.util;

public interface Logger {
    void info(String message);

    void error(String message, Throwable th);
}

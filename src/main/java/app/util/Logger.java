package app.util;

/**
 * Logging sink with an informational channel and an error channel that also takes the throwable.
 */
public interface Logger {
    void info(String str);

    void error(String str, Throwable th);
}

/* Stand-in for the China Telecom one-tap sign-in SDK (not rebuilt): it lets the app's code run and answers that no sign-in happened. */
package cn.com.chinatelecom.gateway.lib;

public interface TraceLogger {
    void debug(String tag, String msg);

    void info(String tag, String msg);

    void warn(String tag, String msg, Throwable tr);

    void error(String tag, String msg, Throwable tr);

    void verbose(String tag, String msg);
}

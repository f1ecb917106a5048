/*
 * Logging contract with debug and warning methods, each taking tag and message.
 */
package com.iqiyi.acg.init;

public interface AcgInitialLogger {
    void d(String tag, String msg);

    void w(String tag, String msg);
}

/*
 * Decides from a log line's level, tag and message whether to keep it.
 */
package com.iqiyi.acg.runtime.baseutils.log.file;

public interface LogFilter {
    boolean accept(int level, String tag, String msg);
}

/*
 * Returns whether a log entry with this level, thread name and content is accepted.
 */
package com.iqiyi.acg.runtime.baseutils.log.file;

public interface ILogToFileFilter {
    boolean accept(int level, String threadName, String content);
}

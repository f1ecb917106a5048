/*
 * Fluent configuration for writing logs to files: each config method returns the config, so calls
 * can chain. The getters then expose the level, paths, name format, enable flag, the engine that
 * does the file I/O, and the filter that screens entries.
 */
package com.iqiyi.acg.runtime.baseutils.log.file;

import java.io.File;
import java.util.List;

public interface ILogToFileConfig {
    ILogToFileConfig configLog2FileLevel(int level);
    ILogToFileConfig configLog2FilePath(String logPath);
    ILogToFileConfig configCacheLogFilePath(String logPath);
    ILogToFileConfig configLog2FileNameFormat(String format);
    ILogToFileConfig configLog2FileEnable(boolean enable);
    ILogToFileConfig configLog2FileSize(long configSizeMB);
    ILogToFileConfig configLogFileEngine(ILogToFileEngine engine);

    boolean isEnable();
    int getLogLevel();
    String getLogPath();
    String getLogFormatName();
    String getValidFilePath();
    String getCacheLogPath();
    List<File> getFileList();
    ILogToFileEngine getEngine();
    ILogToFileFilter getFileFilter();
}

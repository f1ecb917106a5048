/*
 * Describes file-logging settings through chained setters that each return the config: an enable
 * flag, the engine that writes lines, file name, prefix, suffix, size and file-count limits, and
 * log and cache directories. LogManagerImpl reads the enable flag, log path and file name when
 * dumping logcat and deleting logs.
 */
package com.iqiyi.acg.runtime.baseutils.log.file;

import java.io.File;
import java.util.List;

import javax.annotation.Nullable;

public interface LogToFileConfig {

    LogToFileConfig setEnable(boolean enable);

    LogToFileConfig setEngine(LogToFileEngine engine);

    LogToFileConfig setFileName(String name);

    LogToFileConfig setPrefix(String prefix);

    LogToFileConfig setSuffix(String suffix);

    LogToFileConfig setMaxSize(long maxSize);

    LogToFileConfig setMaxFileCount(int count);

    LogToFileConfig setLogDir(String dir);

    LogToFileConfig setCacheDir(String dir);

    boolean isEnable();

    LogToFileEngine getEngine();

    String getFileName();

    String getSuffix();

    @Nullable
    String getPrefix();
    @Nullable
    String getLogPath();

    int getMaxFileCount();

    List<File> getLogFiles();

    LogFilter getFilter();



}

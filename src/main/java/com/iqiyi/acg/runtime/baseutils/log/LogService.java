package com.iqiyi.acg.runtime.baseutils.log;

import androidx.annotation.Nullable;

import com.iqiyi.acg.runtime.baseutils.log.settings.LogSettings;
import com.iqiyi.acg.runtime.baseutils.log.file.LogToFileConfig;

import io.reactivex.Observable;

import java.io.File;

/**
 * Logging facade: settings, a log stream, and file output configured through LogToFileConfig.
 */
public interface LogService {

    void release();

    void log(int level, @Nullable String tag, @Nullable String msg, @Nullable Object... args);

    LogSettings getSettings();

    Observable<String> getLogStream();


    LogToFileConfig getFileConfig();

    Observable<File> dumpLogToFile();

    void deleteLogFiles();

    /**
     * Writes what the logger holds. The loggers here write their buffer every few seconds on
     * their own, so by default there is nothing more to do.
     */
    default void flush() {
    }
}

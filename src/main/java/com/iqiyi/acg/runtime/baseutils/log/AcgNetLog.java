/*
 * Collects log messages into files through a lazily created singleton, printing to the console
 * only when file logging is also enabled. log() formats the message, defaults the tag and
 * optionally prints it. If the file filter passes, it pushes the raw message into a
 * BehaviorSubject, which a single-thread writer drains in batches into a file through the config's
 * engine. dumpLogToFile hands back one file for export: the last two log files merged into one, or
 * else the newest file, each only if FileSizeUtils accepts its size against 1024 * 1024.
 * deleteLogFiles removes every file under the config's prefix directory.
 */
package com.iqiyi.acg.runtime.baseutils.log;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.iqiyi.acg.runtime.baseutils.FileSizeUtils;
import com.iqiyi.acg.runtime.baseutils.log.settings.LogSettings;
import com.iqiyi.acg.runtime.baseutils.log.settings.LogSettingsImpl;
import com.iqiyi.acg.runtime.baseutils.log.file.LogToFileConfig;
import com.iqiyi.acg.runtime.baseutils.log.file.LogToFileConfigImpl;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogFormatter;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.io.File;
import java.io.IOException;
import java.util.IllegalFormatConversionException;
import java.util.List;
import java.util.MissingFormatArgumentException;
import java.util.UnknownFormatConversionException;
import java.util.concurrent.TimeUnit;

import okio.BufferedSink;
import okio.Okio;

public class AcgNetLog implements LogService {

    private static volatile LogService instance;

    private final ThreadLocal<String> tagHolder = new ThreadLocal<>();
    private BehaviorSubject<String> logSubject;
    private LogSettings consoleConfig;
    private LogToFileConfig fileConfig;
    private Disposable subscription;

    /**
     * The configs are built before the writer subscribes, so its first batch can use them.
     */
    private AcgNetLog() {
        logSubject = BehaviorSubject.create();
        consoleConfig = new LogSettingsImpl();
        fileConfig = new LogToFileConfigImpl();
        startLogWriter();
    }

    private void disposeSubscription() {
        RxUtils.dispose(subscription);
    }

    /**
     * Double-checked locking on the class object, with the volatile field making the published
     * instance fully visible.
     */
    public static LogService getInstance() {
        if (null == instance) {
            synchronized (AcgNetLog.class) {
                if (null == instance) {
                    instance = new AcgNetLog();
                }
            }
        }
        return instance;
    }

    /**
     * Batches every 5 seconds or every 50 entries, whichever comes first, after dropping
     * consecutive duplicates. Quiet periods yield empty lists.
     */
    private Observable<List<String>> createLogBuffer() {
        return logSubject.serialize()
                .distinctUntilChanged()
                .buffer(5, TimeUnit.SECONDS, 50);
    }

    /**
     * Skips subscribing when a live subscription already exists. onSubscribe stores the new one.
     */
    private void startLogWriter() {
        if (RxUtils.isNotDisposed(subscription)) {
            return;
        }

        createLogBuffer()
                .subscribeOn(Schedulers.single())
                .observeOn(Schedulers.single())
                .subscribe(new Observer<List<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        subscription = d;
                    }

                    @Override
                    public void onNext(List<String> messages) {
                        // Guards against release() having cleared the config while a batch was
                        // pending.
                        if (null == fileConfig) {
                            return;
                        }
                        if (null == fileConfig.getEngine()) {
                            return;
                        }
                        // Empty time-window batches are ignored.
                        if (null != messages && messages.size() > 0) {
                            String logPath = fileConfig.getLogPath();
                            if (TextUtils.isEmpty(logPath)) {
                                return;
                            }
                            StringBuilder sb = new StringBuilder();
                            for (int i = 0; i < messages.size(); i++) {
                                sb.append(messages.get(i));
                            }
                            // The batch is written to the file named by the suffix, inside the log
                            // path directory.
                            File file = new File(logPath, fileConfig.getSuffix());
                            if (null != fileConfig.getEngine()) {
                                fileConfig.getEngine().writeLine(file, sb.toString());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        Log.e("LogToFileEngineImpl", "onError");
                        t.printStackTrace();
                        disposeSubscription();
                    }

                    @Override
                    public void onComplete() {
                        disposeSubscription();
                    }
                });
    }

    @Override
    public LogToFileConfig getFileConfig() {
        return fileConfig;
    }

    @Override
    public LogSettings getSettings() {
        return consoleConfig;
    }

    @Override
    public void release() {
        // Disposes the writer and clears the configs and the singleton, so getInstance afterwards
        // builds a new instance.
        disposeSubscription();
        consoleConfig = null;
        fileConfig = null;
        instance = null;
    }

    @Override
    public void log(int level, @Nullable String tag, @Nullable String message, @Nullable Object... args) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // Return early if nothing to log
        if (!fileConfig.isEnable()) {
            return;
        }
        // Net entries get this fixed tag when none is given; there is no thread-local lookup here.
        if (TextUtils.isEmpty(tag)) {
            tag = "AcgNetLog";
        }
        // A format failure prints a warning and keeps the raw message.
        if (args != null && args.length > 0) {
            try {
                message = String.format(message, args);
            } catch (MissingFormatArgumentException | IllegalFormatConversionException | UnknownFormatConversionException e) {
                // Swallow
                LogFormatter.printLog(Log.WARN, tag, Log.getStackTraceString(e));
            }
        }
        // Reached only when file logging is enabled, so console printing alone never happens in
        // this class.
        if (consoleConfig.isEnable() && level >= consoleConfig.getLevel()) {
            LogFormatter.printLog(level, tag, message);
        }
        if (fileConfig.isEnable()) {
            if (null != fileConfig.getFilter() && !fileConfig.getFilter().accept(level, tag, message)) {
                return;
            }
            // The message is queued as-is, without the time, level and thread header and without
            // splitting long text.
            pushNetLog(message);
        }
    }

    /**
     * Once the subject has completed or errored, further messages are dropped instead of emitted.
     */
    private void enqueueMessage(String msg) {
        //如果行为主体发生了error或者complete事件，则不再发布数据了
        if (logSubject.hasComplete() || logSubject.hasThrowable()) {
            return;
        }
        logSubject.onNext(msg);
    }

    private void pushNetLog(String msg) {
        enqueueMessage(msg);
    }

    @Override
    public Observable<String> getLogStream() {
        return null;
    }

    @Override
    public void deleteLogFiles() {
        // The prefix is treated as the root log directory. An empty prefix means nothing is
        // deleted.
        String logDir = fileConfig.getPrefix();
        if (TextUtils.isEmpty(logDir)) {
            return;
        }
        deleteRecursively(new File(logDir));
    }

    /**
     * Descends into subdirectories and deletes only the files; the directories themselves stay in
     * place.
     */
    private void deleteRecursively(File fileOrDir) {
        if (fileOrDir.isDirectory()) {
            for (File child : fileOrDir.listFiles()) {
                deleteRecursively(child);
            }
        } else {
            if (fileOrDir.exists()) {
                fileOrDir.delete();
            }
        }
    }

    @Override
    public Observable<File> dumpLogToFile() {
        // Emits one file and completes, or signals an error with a reason. It prefers the merge of
        // the last two log files and falls back to the newest file.
        return Observable.create(e -> {
            if (!fileConfig.isEnable()) {
                e.onError(new Throwable("NetLogToFile is not enable"));
                return;
            }
            List<File> logFiles = fileConfig.getLogFiles();
            // getLogFiles is taken to end with the newest file, which the fallbacks below pick by
            // index.
            if (null != logFiles && 0 < logFiles.size()) {

                File fileMerged = mergeRecentFiles(logFiles);

                // mergeRecentFiles returns null when there are fewer than two files, no prefix, or the write fails.
                if (null == fileMerged) {
                    Log.e("AcgNetLog", "Merge Net log file with error");
                    fileMerged = logFiles.get(logFiles.size() - 1);     // recent log file
                }

                // With three files [a, b, c], the merge holds b then c. If FileSizeUtils rejects
                // it, only c is tried.
                if (FileSizeUtils.isFileSizeWithin(fileMerged, 1024 * 1024)) {
                    e.onNext(fileMerged);
                    e.onComplete();

                } else {
                    // 合并的文件超出1M，仅采用最近日志文件
                    File file = logFiles.get(logFiles.size() - 1);     // recent log file
                    // When the merge failed earlier, this checks the same newest file a second
                    // time and ends in the same error.
                    if (FileSizeUtils.isFileSizeWithin(file, 1024 * 1024)) {
                        e.onNext(file);
                        e.onComplete();

                    } else {
                        e.onError(new Throwable("Recent Net log file size exceeds 1M"));
                    }
                }
            } else {
                e.onError(new Throwable("Net log file is empty"));
            }
        });
    }

    /**
     * Concatenates the last two files in list order into one file under the prefix directory. It
     * returns null on a single file, an empty prefix or a write failure.
     */
    private File mergeRecentFiles(List<File> logFiles) {
        // merge the last two logFiles together
        StringBuilder sb = new StringBuilder();
        if (logFiles.size() < 2) {
            return null;
        } else {
            // With five files this reads indexes 3 and 4, the two most recent.
            for (int i = logFiles.size() - 2; i < logFiles.size(); i++) {
                File logFile = logFiles.get(i);
                if (null != logFile) {
                    try {
                        sb.append(fileConfig.getEngine().readFile(logFile));
                    } catch (IOException throwable) {
                        throwable.printStackTrace();
                        // An unreadable file becomes a marker line, so the merge still succeeds
                        // with the other file's text.
                        sb.append("getNetFileLog ").append(logFile.getName()).append(" IOException\n");
                    }
                }
            }
        }

        String logFilePath = fileConfig.getPrefix();
        if (TextUtils.isEmpty(logFilePath)) {
            return null;
        }

        // Each call writes to the same prefix/fileName path. Okio.sink opens the file without
        // appending, so an earlier merge is replaced.
        File fileMerge = new File(logFilePath, fileConfig.getFileName());
        // Try-with-resources closes the sink even on failure, flushing the buffered UTF-8 text
        // when the write succeeds.
        try (BufferedSink bufferedSink = Okio.buffer(Okio.sink(fileMerge))) {
            bufferedSink.writeUtf8(sb.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return fileMerge;
    }
}

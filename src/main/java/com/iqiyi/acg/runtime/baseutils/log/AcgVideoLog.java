/*
 * Prints video-related log messages to the console and batches them into log files through a
 * lazily created singleton. log() formats, tags and splits a message, prints it at or above the
 * console level, and after the file filter pushes a timestamped entry into a BehaviorSubject. A
 * writer subscribed in the constructor drains the subject in batches of up to 50 or every 5
 * seconds on a single-thread scheduler and writes each batch through the config's file engine.
 * getLogStream returns all log files as one string capped at 1,024,000 UTF-8 bytes. dumpLogToFile
 * hands back only the newest log file when its size passes FileSizeUtils' check against 1024 *
 * 1024.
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
import com.iqiyi.acg.runtime.baseutils.log.utils.LogEntry;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogFormatter;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.IllegalFormatConversionException;
import java.util.List;
import java.util.MissingFormatArgumentException;
import java.util.UnknownFormatConversionException;
import java.util.concurrent.TimeUnit;

/**
 * video日志的打印
 * */
public class AcgVideoLog implements LogService {

    /**
     * Volatile so a thread that sees a non-null value also sees a fully constructed instance.
     */
    private static volatile LogService instance;
    /**
     * A one-shot per-thread tag read and removed by resolveTag.
     */
    private final ThreadLocal<String> tagHolder = new ThreadLocal<>();
    private BehaviorSubject<String> logSubject;
    private LogSettings consoleConfig;
    private LogToFileConfig fileConfig;
    /**
     * Stored in onSubscribe and checked by startLogWriter so only one writer subscription is
     * active at a time.
     */
    private Disposable subscription;

    /**
     * Order matters: the configs must exist before startLogWriter, since the writer reads
     * fileConfig on each batch.
     */
    private AcgVideoLog() {
        logSubject = BehaviorSubject.create();
        consoleConfig = new LogSettingsImpl();
        fileConfig = new LogToFileConfigImpl();
        startLogWriter();
    }

    /**
     * After the subject completes or errors, messages are discarded instead of emitted.
     */
    private void pushLog(String msg) {
        //如果行为主体发生了error或者complete事件，则不再发布数据了
        if (logSubject.hasComplete() || logSubject.hasThrowable()) {
            return;
        }
        logSubject.onNext(msg);
    }

    private void disposeSubscription() {
        RxUtils.dispose(subscription);
    }

    /**
     * Double-checked locking: only the first caller, or a caller after release(), takes the lock
     * and builds the instance.
     */
    public static LogService getInstance() {
        if (null == instance) {
            // The lock is the AcgLog class object, so building this instance and AcgLog's share
            // one monitor.
            synchronized (AcgLog.class) {
                if (null == instance) {
                    instance = new AcgVideoLog();
                }
            }
        }
        return instance;
    }

    /**
     * Emits a list after 5 seconds or after 50 entries, whichever is first. Lists from quiet
     * windows are empty, and repeated consecutive entries are removed before batching.
     */
    private Observable<List<String>> createLogBuffer() {
        return logSubject.serialize()
                .distinctUntilChanged()
                .buffer(5, TimeUnit.SECONDS, 50);
    }

    /**
     * Subscribes at most once. A disposed or never-set subscription lets a new writer start.
     */
    private void startLogWriter() {
        if (RxUtils.isNotDisposed(subscription)) {
            return;
        }

        // Reading and writing both happen on one shared background thread, so file writes for
        // batches never run concurrently.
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
                        // release() may null fileConfig while a batch is still pending, so each
                        // batch checks it.
                        if (null == fileConfig) {
                            return;
                        }
                        if (null == fileConfig.getEngine()) {
                            return;
                        }
                        // An empty batch from a quiet 5-second window writes nothing.
                        if (null != messages && messages.size() > 0) {
                            String logPath = fileConfig.getLogPath();
                            if (TextUtils.isEmpty(logPath)) {
                                return;
                            }
                            StringBuilder sb = new StringBuilder();
                            for (int i = 0; i < messages.size(); i++) {
                                sb.append(messages.get(i));
                            }
                            // Entries are concatenated without separators and written to the
                            // suffix-named file in the log path directory.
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
                        // Disposing here stops writing for good. Messages pushed later stay in the
                        // subject with no reader.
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

    /**
     * 切割message：当message过长的时候，统一按照2800的长度进行区间
     * */
    private static List<String> splitMessage(String message) {
        List<String> messageParts = new ArrayList<>();

        // For 5600 characters, countOfSub is 2, giving [0,2800), [2800,5600) and an empty
        // remainder.
        int countOfSub = message.length() / 2800;
        if (countOfSub > 0) {
            int index = 0;
            for (int i = 0; i < countOfSub; i++) {
                messageParts.add(message.substring(index, index + 2800));
                index += 2800;
            }
            // An empty remainder is harmless because log() returns at once on an empty message.
            messageParts.add(message.substring(index, message.length()));
        } else {
            messageParts.add(message);
        }

        return messageParts;
    }

    @Override
    public void release() {
        // Disposes the writer before clearing the configs and the static instance, so a later
        // getInstance call starts over with new configs.
        disposeSubscription();
        consoleConfig = null;
        fileConfig = null;
        instance = null;
    }

    @Override
    public void log(int level, @Nullable String tag, @Nullable String message, @Nullable Object... args) {
        // Empty or null messages produce no output at all.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // Return early if nothing to log
        if (!(consoleConfig.isEnable() || fileConfig.isEnable())) {
            return;
        }
        // An absent tag comes from the thread-local one-shot tag, or else from the console
        // settings.
        if (TextUtils.isEmpty(tag)) {
            tag = resolveTag();
        }
        // The message is formatted only when args are given. One of the three format exceptions
        // prints a warning, and the raw text goes on unchanged.
        if (args != null && args.length > 0) {
            try {
                message = String.format(message, args);
            } catch (MissingFormatArgumentException | IllegalFormatConversionException | UnknownFormatConversionException e) {
                // Swallow
                LogFormatter.printLog(Log.WARN, tag, Log.getStackTraceString(e));
            }
        }
        // Each piece goes back through log() without args, so it is neither reformatted nor split
        // again.
        if (message.length() > 2800) {
            List<String> messageParts = splitMessage(message);
            for (String subStr : messageParts) {
                log(level, tag, subStr);
            }
            return;
        }
        // Only messages at or above the configured console level are printed; file output ignores
        // this threshold.
        if (consoleConfig.isEnable() && level >= consoleConfig.getLevel()) {
            LogFormatter.printLog(level, tag, message);
        }
        if (fileConfig.isEnable()) {
            // A filter that rejects the entry stops only the file output; console printing has
            // already happened.
            if (null != fileConfig.getFilter() && !fileConfig.getFilter().accept(level, tag, message)) {
                return;
            }
            publish(tag, message, level);
        }
    }

    /**
     * 发布（类似于send和post等的意思）
     * 把解析完毕的日志消息发送出去
     * */
    private void publish(String tag, String message, int level) {
        // Time, level and thread name are captured on the caller's thread before the entry is
        // queued for the writer.
        String timeString = LogFormatter.formatEntry(message, new LogEntry(System.currentTimeMillis(), level,
                Thread.currentThread().getName(), tag));
        pushLog(timeString);
    }

    /**
     *
     * 获取日志的标签。
     * */
    private String resolveTag() {
        // Returns the thread-local tag once and clears it; otherwise returns the console settings'
        // tag.
        String tag = tagHolder.get();
        if (!TextUtils.isEmpty(tag)) {
            tagHolder.remove();
            return tag;
        }
        return consoleConfig.getTag();
    }

    @Override
    public void deleteLogFiles() {
    }

    @Override
    public Observable<String> getLogStream() {
        // Produces one string from all log files or a notice. onErrorReturn maps any exception,
        // including one from truncateToLimit, to "ClassName==>message".
        return Observable.<String>create(e -> {
            // This notice is emitted without completing the stream.
            if (!fileConfig.isEnable()) {
                e.onNext("LogToFile is not enable");
                return;
            }
            List<File> logFiles = fileConfig.getLogFiles();
            if (null != logFiles && 0 != logFiles.size()) {
                if (null == fileConfig.getEngine()) {
                    e.onNext("LogFileEngine must not Null");
                    return;
                }
                StringBuilder sb = new StringBuilder();
                // Contents are appended in getLogFiles order. An IOException on one file adds a
                // marker with its name and reading continues.
                for (int i = 0; i < logFiles.size(); i++) {
                    File logFile = logFiles.get(i);
                    if (null != logFile) {
                        try {
                            sb.append(fileConfig.getEngine().readFile(logFile));
                        } catch (IOException throwable) {
                            throwable.printStackTrace();
                            sb.append("getFileLog ")
                                    .append(logFile.getName())
                                    .append(" IOException");
                        }
                    }

                }
                // The combined text is capped before it is emitted, and the stream then completes.
                e.onNext(truncateToLimit(sb.toString()));
                e.onComplete();
            } else {
                e.onNext("log file is empty");
            }
        }).onErrorReturn(throwable -> throwable.getClass().getCanonicalName() + "==>" + throwable.getMessage());

    }

    /**
     * 把日志内容截断到1024000字节以内
     * */
    private String truncateToLimit(String content) throws UnsupportedEncodingException {
        // Empty content becomes the same "log file is empty" notice as having no files.
        if (TextUtils.isEmpty(content)) {
            return "log file is empty";
        }
        String limitStr = content;
        // The first cut keeps at most 1,024,000 characters, which already fits if every character
        // takes one byte.
        if (limitStr.getBytes("UTF-8").length > 1024 * 1000) {
            limitStr = limitStr.substring(0, Math.min(limitStr.length(), 1024 * 1000));
        }
        // Multi-byte text is then trimmed 100 characters at a time. For example, 400,000
        // three-byte characters shrink to 341,300 characters, which is 1,023,900 bytes.
        while (limitStr.getBytes("UTF-8").length > 1024 * 1000) {
            limitStr = limitStr.substring(0, limitStr.length() - 100);
        }
        return limitStr;
    }

    @Override
    public Observable<File> dumpLogToFile() {
        // Emits only the newest log file, or an error saying why none could be given; unlike the
        // net log, nothing is merged.
        return Observable.create(e -> {
            if (!fileConfig.isEnable()) {
                e.onError(new Throwable("VideoLogToFile is not enable"));
                return;
            }
            List<File> logFiles = fileConfig.getLogFiles();
            if (null != logFiles && 0 < logFiles.size()) {
                // The last list element is taken as the newest log file.
                File file = logFiles.get(logFiles.size() - 1);     // recent log file
                // A file that fails FileSizeUtils' check against 1024 * 1024 is not handed out;
                // the stream ends with an error instead.
                if (FileSizeUtils.isFileSizeWithin(file, 1024 * 1024)) {
                    e.onNext(file);
                    e.onComplete();

                } else {
                    e.onError(new Throwable("Recent Video log file size exceeds 1M"));
                }
            } else {
                e.onError(new Throwable("Video log file is empty"));
            }
        });
    }
}

/*
 * Static logging front end that routes messages to up to four LogService instances, for the main,
 * network, video and track logs, which init creates through LogManagerFactory and shutdown
 * releases. When their logger is null, main and video messages fall back to printConsole, which
 * formats them with String.format and prints them through LogFormatter; network lines are dropped
 * instead. Each logger's LogToFileConfig is filled in right after the logger is created, with
 * directories under the app's files directory. Until init has run, and again after shutdown, the
 * config and settings getters return null and the Observable getters report a not-initialized
 * state.
 */
package com.iqiyi.acg.runtime.baseutils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.runtime.baseutils.log.LogManagerFactory;
import com.iqiyi.acg.runtime.baseutils.log.LogService;
import com.iqiyi.acg.runtime.baseutils.log.settings.LogSettings;
import com.iqiyi.acg.runtime.baseutils.log.file.LogToFileConfig;
import com.iqiyi.acg.runtime.baseutils.log.file.LogToFileEngineImpl;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogFormatter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.IllegalFormatConversionException;
import java.util.MissingFormatArgumentException;
import java.util.UnknownFormatConversionException;

public class AcgLog2 {

    /**
     * Each is null until init creates it and again after shutdown, and every method that uses one
     * checks it for null first.
     */
    private static LogService fileLogger;
    private static LogService videoLogger;
    private static LogService netLogger;
    private static LogService trackLogger;

    public static void info(@Nullable String tag, @Nullable String messageFormat, @Nullable Object... args) {
        logToMain(Log.INFO, tag, messageFormat, args);
    }

    public static void warn(@Nullable String tag, @Nullable String messageFormat, @Nullable Object... args) {
        logToMain(Log.WARN, tag, messageFormat, args);
    }

    public static void verbose(@Nullable String tag, @Nullable String messageFormat, @Nullable Object... args) {
        logToMain(Log.VERBOSE, tag, messageFormat, args);
    }

    public static void verbose(@Nullable String messageFormat, @Nullable Object... args) {
        logToMain(Log.VERBOSE, null, messageFormat, args);
    }

    public static void debug(@Nullable String tag, @Nullable String messageFormat, @Nullable Object... args) {
        logToMain(Log.DEBUG, tag, messageFormat, args);
    }

    /**
     * Unlike the other levels, this passes the plain number 1 as the priority instead of an
     * android.util.Log constant.
     */
    public static void trace(@Nullable String tag, @Nullable String messageFormat, @Nullable Object... args) {
        logToMain(1, tag, messageFormat, args);
    }

    /**
     * Creates the main, net and video loggers in that order, each followed by its config. A null
     * context makes getFilesDirPath return an empty string, so every directory set here is then
     * null. The main, net and video configs each get a max file count of 1, and the net and video
     * configs also get a max size.
     */
    public static void init(Context context) {
        initFileLogger();
        LogToFileConfig config = getFileLogConfig();
        if (config != null) {
            config.setEnable(true);
            config.setLogDir(getLogDir(context));
            config.setFileName("Acg_%d{yyyyMMdd_HH_mm_ss}.txt");
            config.setMaxFileCount(1);
            config.setEngine(new LogToFileEngineImpl());
        }

        initNetLogger();
        config = getNetLogConfig();
        if (config != null) {
            config.setEnable(true);
            config.setLogDir(getNetLogDir(context));
            // Only the net log is given a cache directory.
            config.setCacheDir(getCacheNetLogDir(context));
            config.setFileName("Acg_net_%d{yyyyMMdd_HH_mm_ss}.txt");
            config.setMaxFileCount(1);
            config.setMaxSize(419430L);
            config.setEngine(new LogToFileEngineImpl());
        }

        initVideoLogger();
        config = getVideoLogConfig();
        if (config != null) {
            config.setEnable(true);
            config.setLogDir(getVideoLogDir(context));
            config.setFileName("Acg_video_%d{yyyyMMdd_HH_mm_ss}.txt");
            config.setMaxFileCount(1);
            config.setMaxSize(838860L);
            config.setEngine(new LogToFileEngineImpl());

            // The track logger is created only inside this branch, so it stays null whenever the
            // video logger returns no config. Its config gets only the enable flag, the directory
            // and the file name.
            initTrackLogger();
            config = getTrackLogConfig();
            if (config != null) {
                config.setEnable(true);
                config.setLogDir(getTrackLogDir(context));
                config.setFileName("Acg_track_%d{yyyyMMdd_HH_mm_ss}.txt");
            }
        }
    }

    private static void initFileLogger() {
        fileLogger = LogManagerFactory.create(0);
    }

    private static void initNetLogger() {
        netLogger = LogManagerFactory.create(1);
    }

    private static void initVideoLogger() {
        videoLogger = LogManagerFactory.create(2);
    }

    private static void initTrackLogger() {
        trackLogger = LogManagerFactory.create(3);
    }

    /**
     * Releases each existing logger and clears its field. Afterwards main and video calls print to
     * the console, net lines are dropped, and a later init can create fresh loggers.
     */
    public static void shutdown() {
        if (fileLogger != null) {
            fileLogger.release();
            fileLogger = null;
        }
        if (netLogger != null) {
            netLogger.release();
            netLogger = null;
        }

        if (videoLogger != null) {
            videoLogger.release();
            videoLogger = null;
        }
        if (trackLogger != null) {
            trackLogger.release();
            trackLogger = null;
        }
    }

    public static void logNetLine(@Nullable String message) {
        logNetMessage(message);
    }

    /**
     * Before init or after shutdown fileLogger is null, so printConsole formats and prints the
     * message instead of it being written to file.
     */
    private static void logToMain(int priority, @Nullable String tag, @Nullable String messageFormat, @Nullable Object... args) {
        if (fileLogger != null) {
            fileLogger.log(priority, tag, messageFormat, args);
        } else {
            printConsole(priority, tag, messageFormat, args);
        }
    }

    /**
     * Called only by logNet. It falls back to the console like logToMain, but writes through the
     * video logger.
     */
    private static void logToVideo(int priority, @Nullable String tag, @Nullable String messageFormat, @Nullable Object... args) {
        if (videoLogger != null) {
            videoLogger.log(priority, tag, messageFormat, args);
        } else {
            printConsole(priority, tag, messageFormat, args);
        }
    }

    /**
     * Flushes only the loggers that exist, so a call before init does nothing.
     */
    public static void flushAll() {
        if (netLogger != null) {
            netLogger.flush();
        }
        if (videoLogger != null) {
            videoLogger.flush();
        }
        if (fileLogger != null) {
            fileLogger.flush();
        }
        if (trackLogger != null) {
            trackLogger.flush();
        }
    }

    private static void printConsole(int priority, @Nullable String tag, @Nullable String messageFormat, @Nullable Object... args) {

        // A null or empty format prints nothing, even when arguments are given.
        if (TextUtils.isEmpty(messageFormat)) {
            return;
        }
        String tmpTag = tag;

        if (TextUtils.isEmpty(tmpTag)) {
            tmpTag = "AcgLogUninitialized";
        }
        String content = messageFormat;
        // Formatting runs only when there are arguments, so a message with a bare percent sign and
        // no args prints as is. On one of the three caught format errors, the stack trace is
        // printed at warn and the raw format is printed after it. For example, "%d items" with the
        // argument "x" throws IllegalFormatConversionException, so the trace appears, then "%d
        // items" itself.
        if (args != null && args.length > 0) {
            try {
                content = String.format(messageFormat, args);
            } catch (MissingFormatArgumentException | IllegalFormatConversionException | UnknownFormatConversionException e) {
                LogFormatter.print(Log.WARN, tmpTag, Log.getStackTraceString(e));
            }
        }
        LogFormatter.print(priority, tmpTag, content);
    }

    /**
     * The formatted object is passed as the format with no arguments, so on the console path it is
     * printed without going through String.format.
     */
    public static void info(@Nullable Object o) {
        info(null, LogFormatter.format(o));
    }

    public static void verbose(@Nullable Object o) {
        logToMain(Log.VERBOSE, null, LogFormatter.format(o));
    }

    /** Same as {@link #verbose(String, String, Object...)}. */
    public static void v(@Nullable String tag, @Nullable String messageFormat, @Nullable Object... args) {
        verbose(tag, messageFormat, args);
    }

    /** Same as {@link #trace(String, String, Object...)}. */
    public static void t(@Nullable String tag, @Nullable String messageFormat, @Nullable Object... args) {
        trace(tag, messageFormat, args);
    }

    /** Same as {@link #warn(String, String, Object...)}. */
    public static void w(@Nullable String tag, @Nullable String messageFormat, @Nullable Object... args) {
        warn(tag, messageFormat, args);
    }

    /** Same as {@link #info(String, String, Object...)}. */
    public static void log(@Nullable String tag, @Nullable String messageFormat, @Nullable Object... args) {
        info(tag, messageFormat, args);
    }

    /** A message without a tag, at info level. */
    public static void log(@Nullable String message) {
        info((Object) message);
    }

    /** Same as {@link #verbose(Object)}. */
    public static void verboseObject(@Nullable Object o) {
        verbose(o);
    }

    public static void error(@Nullable String tag, @Nullable Throwable e) {
        logThrowable(tag, e);
    }

    /** An error message: same as {@link #e(String, String, Object...)}. */
    public static void error(@Nullable String tag, @NonNull String message) {
        e(tag, message);
    }

    public static void logException(@Nullable Throwable e) {
        logThrowable(null, e);
    }

    public static void logException(@Nullable String tag, @Nullable Throwable e) {
        logThrowable(tag, e);
    }

    /** An error message (logged at the warn level, the highest this log has for text). */
    public static void e(@Nullable String tag, @Nullable String messageFormat, @Nullable Object... args) {
        warn(tag, messageFormat, args);
    }

    /** Same as {@link #logException(String, Throwable)}. */
    public static void printException(@Nullable String tag, @Nullable Throwable e) {
        logException(tag, e);
    }

    public static void logThrowable(@Nullable Throwable e) {
        logThrowable(null, e);
    }

    /**
     * Null throwables are ignored. Otherwise one warn line "CanonicalName==>message" goes through
     * logToMain; for example, new IOException("disk") gives "java.io.IOException==>disk". The
     * stack trace is also printed to standard error whether or not a logger exists.
     */
    public static void logThrowable(@Nullable String tag, @Nullable Throwable e) {
        if (e == null) {
            return;
        }
        warn(tag, e.getClass().getCanonicalName() + "==>" + e.getMessage());
        e.printStackTrace();
    }
    /**
     * Logs at verbose under the fixed tag AcgLogNet with no arguments. Unlike logToMain there is
     * no console fallback, so before init the line is lost.
     */
    public static void logNetMessage(@Nullable String message) {
        if (netLogger !=null) {
            netLogger.log(Log.VERBOSE, "AcgLogNet", message);
        }
    }



    /**
     * Goes to the video logger, or to the console when it is null, not to the net logger.
     */
    public static void logNet(@Nullable String tag, @Nullable String messageFormat, @Nullable Object... args) {
        logToVideo(Log.VERBOSE, tag, messageFormat, args);
    }

    /**
     * Returns the main file logger's stream, not the net logger's. Without the main logger it
     * emits one notice line and completes; onErrorReturn turns any error into a
     * "CanonicalName==>message" line.
     */
    @NonNull
    public static Observable<String> getNetLogObservable() {
        return fileLogger == null ?
                Observable.create (new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                        emitter.onNext("acgLog is not initialized, log file is empty");
                        emitter.onComplete();
                    }
                }).onErrorReturn(new Function<Throwable, String>() {
                    @Override
                    public String apply(Throwable throwable) throws Exception {
                        return throwable.getClass().getCanonicalName() + "==>" + throwable.getMessage();
                    }
                }) : fileLogger.getLogStream();
    }

    /**
     * Returns the net logger's dump Observable. Without the net logger, subscribers get an error
     * carrying the not-initialized message instead of a file.
     */
    @NonNull
    public static Observable<File> getNetLogFile() {
        return netLogger == null ?
                Observable.create(new ObservableOnSubscribe<File>() {
                    @Override
                    public void subscribe(ObservableEmitter<File> emitter) throws Exception {
                        emitter.onError(new Throwable("acgNetLog is not initialized, log file is empty"));
                        emitter.onComplete();
                    }
                }) : netLogger.dumpLogToFile();
    }

    /**
     * Same pattern as getNetLogFile, for the video logger.
     */
    @NonNull
    public static Observable<File> getVideoLogFile() {
        return videoLogger == null ?
                Observable.create(new ObservableOnSubscribe<File>() {
                    @Override
                    public void subscribe(ObservableEmitter<File> emitter) throws Exception {
                        emitter.onError(new Throwable("acgVideoLog is not initialized, log file is empty"));
                        emitter.onComplete();
                    }
                }) : videoLogger.dumpLogToFile();
    }

    /**
     * Same pattern as getNetLogFile, for the track logger.
     */
    @NonNull
    public static Observable<File> getTrackLogFile() {
        return trackLogger == null ?
                Observable.create(new ObservableOnSubscribe<File>() {
                    @Override
                    public void subscribe(ObservableEmitter<File> emitter) throws Exception {
                        emitter.onError(new Throwable("acgTrackLog is not initialized, log file is empty"));
                        emitter.onComplete();
                    }
                }) : trackLogger.dumpLogToFile();
    }

    /**
     * Returns null when the files directory path is empty and otherwise appends the subfolder, so
     * a files directory of /x/files gives /x/files/AcgLogs/. The other directory helpers differ
     * only in the subfolder name.
     */
    private static String getLogDir(@Nullable final Context context) {
        String pathStr = null;
        String nowDir = getFilesDirPath(context);
        if (!TextUtils.isEmpty(nowDir)) {
            pathStr = nowDir + "/AcgLogs/";
        }
        return pathStr;
    }

    private static String getNetLogDir(Context context) {
        String pathStr = null;
        String nowDir = getFilesDirPath(context);
        if (!TextUtils.isEmpty(nowDir)) {
            pathStr = nowDir + "/AcgNetLogs/";
        }
        return pathStr;
    }

    private static String getCacheNetLogDir(Context context) {
        String pathStr = null;
        String nowDir = getFilesDirPath(context);
        if (!TextUtils.isEmpty(nowDir)) {
            pathStr = nowDir + "/CacheAcgNetLogs/";
        }
        return pathStr;
    }

    private static String getVideoLogDir(Context context) {
        String pathStr = null;
        String nowDir = getFilesDirPath(context);
        if (!TextUtils.isEmpty(nowDir)) {
            pathStr = nowDir + "/AcgVideoLogs/";
        }
        return pathStr;
    }

    private static String getTrackLogDir(Context context) {
        String pathStr = null;
        String nowDir = getFilesDirPath(context);
        if (!TextUtils.isEmpty(nowDir)) {
            pathStr = nowDir + "/AcgTrackLogs/";
        }
        return pathStr;
    }

    /**
     * The empty string returned for a null context is what makes the directory helpers return
     * null.
     */
    private static String getFilesDirPath(Context context) {
        return context == null ? "" : context.getFilesDir().getAbsolutePath();
    }

    /**
     * Returns null before init or after shutdown. init itself reads these getters to fill in each
     * logger's settings.
     */
    @Nullable
    public static LogToFileConfig getFileLogConfig() {
        return fileLogger == null ? null : fileLogger.getFileConfig();
    }

    @Nullable
    public static LogToFileConfig getNetLogConfig() {
        return netLogger == null ? null : netLogger.getFileConfig();
    }

    @Nullable
    public static LogToFileConfig getVideoLogConfig() {
        return videoLogger == null ? null : videoLogger.getFileConfig();
    }

    @Nullable
    public static LogToFileConfig getTrackLogConfig() {
        return trackLogger == null ? null : trackLogger.getFileConfig();
    }

    /** Same as {@link #getFileLogStats()}. */
    @Nullable
    public static LogSettings getFileLogSettings() {
        return getFileLogStats();
    }

    /** The settings of the track log, which follows the pingback calls. */
    @Nullable
    public static LogSettings getCallerLogSettings() {
        return trackLogger == null ? null : trackLogger.getSettings();
    }

    /** Same as {@link #getVideoLogStats()}. */
    @Nullable
    public static LogSettings getVideoLogSettings() {
        return getVideoLogStats();
    }

    /**
     * Null when the matching logger does not exist, and otherwise that logger's own LogSettings.
     */
    @Nullable
    public static LogSettings getFileLogStats() {
        return fileLogger == null ? null : fileLogger.getSettings();
    }

    @Nullable
    public static LogSettings getNetLogStats() {
        return netLogger == null ? null : netLogger.getSettings();
    }

    @Nullable
    public static LogSettings getVideoLogStats() {
        return videoLogger == null ? null : videoLogger.getSettings();
    }
}

/*
 * Provides one process-wide log service whose real work is dumping recent logcat output into a
 * single file and deleting files under the log directory. getInstance lazily builds the one
 * instance, which owns a LogToFileConfigImpl. dumpLogToFile reads the enable flag, directory and
 * file name from that config, runs logcat as a child process through collectLogcat and
 * appendLogcat, and writes the captured text over the file. deleteLogFiles uses the same
 * configured path. release drops both the config and the instance, so a later getInstance builds a
 * new instance with its own config.
 */
package com.iqiyi.acg.runtime.baseutils.log;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import org.velreren.basecore.io.FileUtils;
import com.iqiyi.acg.runtime.baseutils.log.settings.LogSettings;
import com.iqiyi.acg.runtime.baseutils.log.file.LogToFileConfig;
import com.iqiyi.acg.runtime.baseutils.log.file.LogToFileConfigImpl;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class LogManagerImpl implements LogService {
    /**
     * volatile so the double-checked locking in getInstance cannot publish a reference before the
     * constructor's writes are visible to other threads.
     */
    private static volatile LogService instance;

    /**
     * Every file operation here reads its enable flag, path and name at call time, so changes made
     * through getFileConfig apply to the next dump or delete.
     */
    private LogToFileConfig fileConfig = new LogToFileConfigImpl();

    private LogManagerImpl() {
    }


    public static LogService getInstance() {
        if (instance == null) {
            synchronized (LogManagerImpl.class) {
                // Checked again inside the lock because another thread may have created the
                // instance while this one waited.
                if (instance == null) {
                    instance = new LogManagerImpl();
                }
            }
        }
        return instance;
    }


    /**
     * After this, the next getInstance builds a new instance, and this object's file methods have
     * no config left to read.
     */
    @Override
    public void release() {
        fileConfig = null;
        instance = null;
    }


    @Override
    public LogToFileConfig getFileConfig() {
        return fileConfig;
    }

    @Override
    public Observable<File> dumpLogToFile() {
        // Runs when subscribed, on Schedulers.io(). It emits the file once and completes, or errors
        // when file logging is disabled, the path is empty, or the size check fails.
        return Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> emitter) {
                if (!fileConfig.isEnable()) {
                    emitter.onError(new Throwable("TrackLogToFile is not enable"));
                    return;
                }
                String path = fileConfig.getLogPath();
                if (TextUtils.isEmpty(path)) {
                    emitter.onError(new Throwable("TrackLogToFile's path is empty"));
                    return;
                }

                File file = null;
                BufferedWriter writer = null;
                try {
                    // The directory is not created here, so if it is missing the FileWriter throws
                    // and the catch below passes that error to the subscriber.
                    file = new File(path, fileConfig.getFileName());
                    // append is false, so each dump truncates and replaces the previous file.
                    writer = new BufferedWriter(new FileWriter(file, false));
                    // The pid is passed, but appendLogcat adds no pid filter, so the dump holds
                    // lines from every process logcat can show.
                    writer.write(collectLogcat(android.os.Process.myPid()));
                    writer.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                    emitter.onError(e);
                    return;
                } finally {
                    if (writer != null) {
                        try {
                            writer.close();
                        } catch (Exception e) {
                        }
                    }
                }

                if (file == null) {
                    emitter.onError(new Throwable("Track log file is empty"));
                    return;
                }
                // Checked after writing, so an oversized file stays on disk and only the emission
                // is replaced by an error.
                if (!FileUtils.isFileSizeWithin(file, 1024 * 1024)) {
                    emitter.onError(new Throwable("Track log file size exceeds 1M"));
                    return;
                }
                emitter.onNext(file);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public void deleteLogFiles() {
        String path = fileConfig.getLogPath();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // Removes files under the log directory at any depth; deleteRecursively deletes only
        // non-directories, so the directories themselves stay.
        deleteRecursively(new File(path));
    }


    private void deleteRecursively(File f) {
        if (f.isDirectory()) {
            File[] files = f.listFiles();
            for (int i = 0; i < files.length; i++) {
                File child = files[i];
                deleteRecursively(child);
            }
        } else if (f.exists()) {
            f.delete();
        }
    }


    /**
     * The result is a "logcat:" heading, then the header and tail from appendLogcat, then one
     * trailing newline.
     */
    private String collectLogcat(int pid) {
        StringBuilder builder = new StringBuilder();
        builder.append("logcat:\n");
        // 10000 / 10 * 4 is 4000 in integer arithmetic, so at most the last 4000 lines are
        // requested.
        appendLogcat(builder, pid, "main", 10000 / 10 * 4, 'D');
        builder.append("\n");
        return builder.toString();
    }


    /**
     * Runs logcat once and appends a header showing the exact command, then every output line. A
     * failure to start or read the process is only printed, so the builder keeps whatever was
     * appended before it and the caller still writes that.
     */
    private void appendLogcat(StringBuilder builder, int pid, String buffer, int maxLines, char priority) {
        List<String> lines = new ArrayList<String>();
        lines.add("/system/bin/logcat");
        lines.add("-b");
        lines.add(buffer);

        // A second -b adds the events buffer, so one command reads both buffers.
        lines.add("-b");
        lines.add("events");

        lines.add("-d"); // dump and exit
        lines.add("-v");
        lines.add("threadtime");
        // -t N keeps only the last N lines, 4000 for the call from collectLogcat.
        lines.add("-t");
        lines.add(maxLines + "");
        //不加pid过滤
        lines.add("*:" + priority); // *:D
        // For collectLogcat's call the header reads: --------- tail end of log main
        // (/system/bin/logcat -b main -b events -d -v threadtime -t 4000 *:D).
        Object[] strs = lines.toArray();
        if (strs != null) {
            builder.append("--------- tail end of log ");
            builder.append(buffer);
            builder.append(" (");
            builder.append(TextUtils.join(" ", strs));
            builder.append(")\n");
        }

        BufferedReader bufferedReader = null;
        Process process = null;
        try {
            ProcessBuilder processBuilder = new ProcessBuilder();
            // The list is passed as separate arguments with no shell, so "*:D" reaches logcat
            // literally.
            process = processBuilder.command(lines).start();

            String line;
            // Reading until readLine returns null ends because -d makes logcat exit after the
            // dump, closing its output.
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            while ((line = bufferedReader.readLine()) != null) {
                builder.append(line);
                builder.append("\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                }
            }
            if (process != null) {
                // Ends the child process even when reading stopped early on an exception.
                process.destroy();
            }
        }
    }

    @Override
    public void log(int level, @Nullable String tag, @Nullable String msg, @Nullable Object... args) {

    }

    @Override
    public LogSettings getSettings() {
        return null;
    }

    @Override
    public Observable<String> getLogStream() {
        return null;
    }


}

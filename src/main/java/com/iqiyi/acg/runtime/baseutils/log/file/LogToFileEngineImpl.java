/*
 * Appends log text to files through one background writer and reads files back whole. writeLine
 * only queues a LogFile holding the target file and text, starting WriteQueue on a Schedulers.io()
 * worker the first time. That worker takes entries one at a time and calls writeToFile, which
 * keeps one Okio appending sink and reuses it while consecutive writes go to the same path.
 * readFile raises the reading flag for its duration, and writeToFile drops any entry it handles
 * while the flag is set.
 */
package com.iqiyi.acg.runtime.baseutils.log.file;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.iqiyi.acg.runtime.baseutils.log.utils.LogFile;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import okio.Sink;
import okio.Source;

public class LogToFileEngineImpl implements LogToFileEngine {
    /**
     * The raw sink and its buffered wrapper are replaced together in openSink and cleared together
     * in closeSink; both must be non-null for the open sink to be reused.
     */
    private BufferedSink bufferedSink = null;
    private Sink sink;
    /**
     * Path the current sink appends to; a write to a different path closes it and opens a new one.
     */
    private File currentFile;

    private WriteQueue writeQueue = new WriteQueue();


    /**
     * Set only by readFile; while true, writeToFile returns at once, so entries taken during a
     * read are lost.
     */
    private boolean reading = false;


    /**
     * 将单行写入文件
     *
     * @param file   要写入的文件
     * @param string 要写入的字符串
     */
    private void writeToFile(File file, String string) {
        if (reading) {
            return;
        }
        boolean success = openSink(file, false);
        if (!success) {
            return;
        }
        // Empty or null text is skipped, and each write is flushed at once so the text is in the
        // file before the next entry is taken.
        if (bufferedSink != null && bufferedSink.isOpen() && !TextUtils.isEmpty(string)) {
            try {
                bufferedSink.writeUtf8(string);
                bufferedSink.flush();

            } catch (IOException e) {
                Log.e("LogToFileEngineImpl", "Sink.writeUtf8 Error and retry once", e);
                //如果写入失败， 尝试重新打开sink再尝试写一次
                success = openSink(file, true);
                if (!success) {
                    return;
                }
                if (bufferedSink != null && bufferedSink.isOpen()) {
                    try {
                        bufferedSink.writeUtf8(string);
                        bufferedSink.flush();
                    } catch (IOException ex) {
                        Log.e("LogToFileEngineImpl", ex.getMessage(), ex);
                    }
                }
            }
        }

    }

    @Override
    public void writeLine(File file, String string) {
        // start checks running again under its lock, so threads racing here still schedule only
        // one worker.
        if (!writeQueue.isRunning()) {
            this.writeQueue.start();
        }
        // LogFile's name slot carries the text; run passes getName() as the string to write.
        this.writeQueue.enqueue(new LogFile(file, string));
    }


    @Override
    public String readFile(@NonNull File file) throws IOException {
        // Raised before the source opens, so the writer thread skips entries while the file is
        // being read.
        reading = true;
        StringBuilder builder = new StringBuilder();
        try (Source source = Okio.source(file);
             BufferedSource bufferedSource = Okio.buffer(source)) {
            String line;
            // readUtf8Line strips line endings and one "\n" is added back, so the result always
            // ends with a newline when the file has any line.
            while ((line = bufferedSource.readUtf8Line()) != null) {
                builder.append(line).append("\n");
            }
            bufferedSource.close();
        } finally {
            // Cleared in finally so a read that throws does not leave writing switched off.
            reading = false;
        }
        return builder.toString();
    }

    /**
     * @param reset 为true时强制重新打开sink
     * @return true 成功打开, false 文件为空或文件创建失败
     */
    private boolean openSink(File file, boolean reset) {
        if (file == null) {
            return false;
        }
        // Missing parent directories are created; mkdirs' result is not checked, and a failure
        // shows up as the FileNotFoundException caught below.
        if (!file.exists() && (file.getParentFile() != null && !file.getParentFile().exists())) {
            file.getParentFile().mkdirs();
        }
        // reset forces the reopen branch below; the retry after a failed write uses it.
        if (reset) {
            this.currentFile = null;
        }


        // Reopens when no file is cached, the path changed, or either sink is missing; otherwise
        // the open sink is reused. Writes to a.log, a.log, b.log open a sink twice.
        if (currentFile == null || !currentFile.getPath().equals(file.getPath()) || sink == null || bufferedSink == null) {
            currentFile = file;
            closeSink();
            try {
                // appendingSink keeps the file's existing content and writes after it.
                this.sink = Okio.appendingSink(file);
                this.bufferedSink = Okio.buffer(this.sink);
            } catch (FileNotFoundException e) {
                Log.e("LogToFileEngineImpl", e.getMessage(), e);
                return false;
            }
        }

        return true;
    }


    /**
     * Each field is nulled only after its own close returns, so if the raw sink's close throws,
     * neither field is cleared.
     */
    private void closeSink() {
        try {
            if (sink != null) {
                sink.close();
                this.sink = null;
            }
            if (bufferedSink != null) {
                bufferedSink.close();
                this.bufferedSink = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Single consumer: any thread may enqueue, and the one worker started by start() takes entries
     * in order, so writes reach files in enqueue order.
     */
    public class WriteQueue implements Runnable {
        /**
         * No capacity is given, so the queue is unbounded and put in enqueue does not wait for
         * space.
         */
        private BlockingQueue<LogFile> messages = new LinkedBlockingQueue<>();
        private volatile boolean running;

        void enqueue(LogFile logFile) {
            try {
                this.messages.put(logFile);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        void start() {
            synchronized (this) {
                if (running) {
                    return;
                }
                // run() loops until interrupted, so it holds one Schedulers.io() worker for as long
                // as it runs.
                Schedulers.io().scheduleDirect(this);
                // Set while still holding the lock, so a concurrent start or isRunning sees true
                // only once a worker was scheduled.
                running = true;
            }
        }

        @Override
        public void run() {
            while (true) {
                try {
                    // take blocks until an entry arrives, so the loop waits instead of spinning.
                    LogFile file = messages.take();
                    if (file == null) {
                        break;
                    }
                    writeToFile(file.getFile(), file.getName());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // running goes back to false on interruption, so the next writeLine schedules
                    // a new worker.
                    synchronized (this) {
                        running = false;
                    }
                    break;
                }
            }
        }

        boolean isRunning() {
            synchronized (this) {
                return running;
            }
        }
    }
}

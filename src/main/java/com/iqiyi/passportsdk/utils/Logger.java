/*
 * Forwards tagged messages to the passport log. It also keeps a singleton in-memory list of recent
 * messages with a time prefix, capped at 7 entries and 20480 characters and guarded by one lock.
 */
package com.iqiyi.passportsdk.utils;

import com.iqiyi.psdk.base.utils.PassportLog;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.concurrent.locks.ReentrantLock;

public class Logger {
    private static volatile Logger instance;

    private final ReentrantLock lock = new ReentrantLock();
    private final LinkedList<String> logs = new LinkedList<String>();
    /**
     * The sum of the lengths of the stored entries, kept in step with each add and removal.
     */
    private int logSize;
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("(HH:mm:ss)");

    private Logger() {

    }

    public static void log(String tag, String msg) {
        PassportLog.logPassport(tag, msg);
    }

    public static void logFormat(String tag, String msgFormat, Object... args) {
        PassportLog.logFormatted(tag, msgFormat, args);
    }

    public static Logger getInstance(){
        // Double-checked locking; the volatile field makes a fully built instance visible to other
        // threads.
        if(instance == null){
            synchronized (Logger.class){
                if(instance == null){
                    instance = new Logger();
                }
            }
        }
        return instance;
    }

    public void append(String message){
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            // Drops the oldest entries until both caps are under their limits, then adds the new
            // one: with 7 stored, the oldest goes. A single message over 20480 characters is still
            // stored, and the next append drops it.
            while (logs.size() >= 7 || logSize >= 20 * 1024) {
                String removed = logs.poll();
                logSize -= removed.length();
            }
            // The shared SimpleDateFormat is used only under the lock.
            String formattedMessage = dateFormat.format(new Date()) + message;
            logs.offer(formattedMessage);
            logSize += formattedMessage.length();
        } finally {
            lock.unlock();
        }
    }

    public String getLogsAsString(){
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            return logs.toString();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Copies under the lock, then reverses outside it, so the newest entry comes first and the
     * caller owns the copy.
     */
    public LinkedList<String> getLogList(){
        LinkedList<String> logs = new LinkedList<String>();
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            logs.addAll(this.logs);
        } finally {
            lock.unlock();
        }
        Collections.reverse(logs);
        return logs;
    }
}

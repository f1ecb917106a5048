package com.iqiyi.commom.log;

import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.Locale;

/**
 * The push service's recent log lines, kept in memory whatever logcat's setting (LogUtils): the
 * last {@link #MAX_LINES} lines with their time and tag.
 */
public class LogRecoder {
    static final int MAX_LINES = 200;

    private static final ArrayDeque<String> sLines = new ArrayDeque<>();

    public static void save(String tag, String msg) {
        String time = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        synchronized (sLines) {
            if (sLines.size() >= MAX_LINES) {
                sLines.pollFirst();
            }
            sLines.addLast(time + " " + tag + " " + msg);
        }
    }
}

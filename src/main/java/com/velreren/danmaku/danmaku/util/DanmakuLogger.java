package com.velreren.danmaku.danmaku.util;

/**
 * Where the danmaku engine's log lines go once the app plugs a logger in (LogUtil2.setLogger):
 * priority as android.util.Log's, the message a format filled in from args.
 */
public interface DanmakuLogger {
    void log(int priority, String tag, String msg, Object... args);
}

package com.iqiyi.webcontainer.conf;

import com.iqiyi.webview.log.Logger;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * A short trail of what the web container did with the URLs it loaded (the last 50 steps),
 * for the logs and for reports of a page that went wrong.
 */
public class WebContainerEvents {
    private static final String TAG = "WebContainerEvents";
    private static final int MAX = 50;
    private static final Deque<String> EVENTS = new ArrayDeque<>();

    public static void record(String step, String value) {
        add(step + ": " + value);
    }

    public static void recordUrl(String url) {
        add("url: " + url);
    }

    public static void trace(String value) {
        add(value);
    }

    public static void trace(String step, String value) {
        add(step + ": " + value);
    }

    public static void report(String event, String value) {
        add(event + ": " + value);
        Logger.info(TAG, event + " " + value);
    }

    public static synchronized List<String> getEvents() {
        return new ArrayList<>(EVENTS);
    }

    private static synchronized void add(String event) {
        if (EVENTS.size() == MAX) {
            EVENTS.removeFirst();
        }
        EVENTS.addLast(event);
        Logger.debug(TAG, event);
    }
}

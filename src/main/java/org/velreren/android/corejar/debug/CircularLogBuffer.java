package org.velreren.android.corejar.debug;

import java.util.ArrayDeque;

/**
 * The last lines of a log kept in memory (the player's main, library-loading and ad logs): once
 * full, each new line drops the oldest. toString gives them oldest first, one a line.
 */
public class CircularLogBuffer {
    private final int capacity;
    private final ArrayDeque<String> lines;

    public CircularLogBuffer(int capacity) {
        this.capacity = Math.max(1, capacity);
        this.lines = new ArrayDeque<>(this.capacity);
    }

    public synchronized void log(String tag, String level, String msg) {
        if (lines.size() == capacity) {
            lines.removeFirst();
        }
        lines.addLast(System.currentTimeMillis() + " " + tag + " " + level + " " + msg);
    }

    @Override
    public synchronized String toString() {
        StringBuilder builder = new StringBuilder();
        for (String line : lines) {
            builder.append(line).append('\n');
        }
        return builder.toString();
    }
}

package org.velreren.android.corejar.debug;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The last lines of a log, at most the capacity, oldest first: a line over the capacity pushes
 * out the oldest one. Each line has its time, tag, kind and message.
 */
public class CircularLogBuffer {

    private final String[] mLines;
    private int mNext;
    private int mSize;
    private final SimpleDateFormat mFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);

    public CircularLogBuffer(int capacity) {
        mLines = new String[Math.max(1, capacity)];
    }

    public synchronized void log(String tag, String kind, Object msg) {
        mLines[mNext] = mFormat.format(new Date()) + " " + tag + " " + kind + " " + msg;
        mNext = (mNext + 1) % mLines.length;
        mSize = Math.min(mSize + 1, mLines.length);
    }

    @Override
    public synchronized String toString() {
        StringBuilder sb = new StringBuilder();
        int start = (mNext - mSize + mLines.length) % mLines.length;
        for (int i = 0; i < mSize; i++) {
            sb.append(mLines[(start + i) % mLines.length]).append('\n');
        }
        return sb.toString();
    }
}

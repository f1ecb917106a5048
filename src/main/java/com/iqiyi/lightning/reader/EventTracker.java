package com.iqiyi.lightning.reader;

import android.content.Context;

/** Sends the reader's pingbacks for a view (ScoreView's show pingback). */
public interface EventTracker {
    void sendPingback(Context context, String action, String rpage, String block, String rseat, String extra);
}

/* Stand-in for the live chat SDK (com.iqiyi.sdk.android.livechat, served by no public registry): its debug log, which MessageProcessor writes the message batches it filters to. */
package com.iqiyi.sdk.android.livechat;

import android.util.Log;

/** The chat SDK's message log: written to the debug log. */
public class Debug {
    public static void messageLog(String tag, String msg) {
        Log.d(tag, msg);
    }
}

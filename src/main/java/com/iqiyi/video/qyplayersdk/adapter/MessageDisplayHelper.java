/*
 * Forwards showMessage calls to one static MessageDisplayer and does nothing until one is set.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;

public class MessageDisplayHelper {
    private static MessageDisplayer displayer;

    public static void setMessageDisplayer(MessageDisplayer m) {
        // Null is ignored, so once set, the displayer can be replaced but never cleared.
        if (m != null) {
            displayer = m;
        }
    }

    public static void showMessage(Context context, String message, int length) {
        if (displayer == null) {
            return;
        }
        displayer.showMessage(context, message, length);
    }
}

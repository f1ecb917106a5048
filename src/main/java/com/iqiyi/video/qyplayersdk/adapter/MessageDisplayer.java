/*
 * Host callback that MessageDisplayHelper uses to show a message together with a length value.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;

public interface MessageDisplayer {
    void showMessage(Context context, String message, int length);
}

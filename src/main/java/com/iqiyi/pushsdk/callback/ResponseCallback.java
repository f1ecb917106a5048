/*
 * Callback contract that passes a Context, a data string and an open flag to the implementer.
 */
package com.iqiyi.pushsdk.callback;

import android.content.Context;

public interface ResponseCallback {
    void callback(Context context, String data, boolean open);
}

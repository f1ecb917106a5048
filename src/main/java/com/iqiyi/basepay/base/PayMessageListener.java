/*
 * Callback that shows a message string in a given Context.
 */
package com.iqiyi.basepay.base;

import android.content.Context;

public interface PayMessageListener {
    void showMessage(Context context, String message);
}

/*
 * Callback run at runtime start with a Context, plus an integer priority.
 */
package com.iqiyi.acg.runtime;

import android.content.Context;

public interface IMarchRuntime {
    void onRuntimeStart(Context context);
    int getPriority();
}

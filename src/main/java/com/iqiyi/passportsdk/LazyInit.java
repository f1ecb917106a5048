/*
 * Base for deferred setup: init() just calls the subclass's realInit, which may use the inherited
 * context and process name.
 */
package com.iqiyi.passportsdk;

import android.content.Context;

public abstract class LazyInit {
    private static final String TAG = "LazyInit";
    private static final boolean PRINT_TIME_COST = false;
    protected String processName;
    protected Context context;

    void init() {

        realInit();

    }

    public abstract void realInit();
}

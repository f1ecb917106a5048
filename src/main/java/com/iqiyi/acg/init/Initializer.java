/*
 * Contract for one component's startup work, which runs when init2 receives a Context.
 */
package com.iqiyi.acg.init;

import android.content.Context;

public interface Initializer {
    void init2(Context context);
}

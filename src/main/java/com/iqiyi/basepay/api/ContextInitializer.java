/*
 * Hook that PayManager.init calls with the host context after accepting a config.
 */
package com.iqiyi.basepay.api;

import android.content.Context;

public interface ContextInitializer {
    void init(Context context);
}

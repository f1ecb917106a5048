package com.iqiyi.basepay.api;

import android.content.Context;

/**
 * The host's own setup for the pay SDK, run once by QYPayManager.init.
 */
public interface IQYPayInitCallback {
    void init(Context context);
}

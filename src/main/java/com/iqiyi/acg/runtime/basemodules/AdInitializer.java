/*
 * Starts the ad SDK by executing a March request with action ACTION_INIT_AD_SDK, sent to the
 * ACG_AD component.
 */
package com.iqiyi.acg.runtime.basemodules;

import android.content.Context;

import com.iqiyi.acg.march.March;

public class AdInitializer {
    public static void initAdSdk(Context context) {
        March.newRequest("ACG_AD", context, "ACTION_INIT_AD_SDK").build().execute();
    }
}

package com.iqiyi.paopao.common;

import android.app.Activity;

/**
 * paopao's permission requests. A screen lets go of its requests when it is destroyed; the
 * screens keep their own pending callbacks, so there is nothing held here for one.
 */
public class PermissionManager {

    private PermissionManager() {
    }

    public static void release(Activity activity) {
    }
}

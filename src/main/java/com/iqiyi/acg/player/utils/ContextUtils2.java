/*
 * Passthrough hook: wrapContext hands back its argument unchanged, null included.
 */
package com.iqiyi.acg.player.utils;

import android.content.Context;

public class ContextUtils2 {
    // 原样返回传入的 context
    public static Context wrapContext(Context context) {
        return context;
    }
}

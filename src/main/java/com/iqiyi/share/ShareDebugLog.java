/*
 * Adapts the share library's debug-log delegate to the app logger, and reports debug mode as
 * always on.
 */
package com.iqiyi.share;

import com.iqiyi.acg.runtime.baseutils.L;
import com.velreren.share.delegate.IDebuglog;

public class ShareDebugLog implements IDebuglog {
    @Override
    public void log(String s, String s1) {
        L.d(s, s1);
    }

    @Override
    public boolean isDebug() {
        return true;
    }
}

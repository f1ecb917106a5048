/*
 * Routes the fingerprint library's debug flag and logging through DebugLog. setDebug therefore
 * changes the single shared flag that every other DebugLog caller also reads.
 */
package com.iqiyi.muses.statistics.impl;

import com.velreren.security.fingerprint.wrapper.log.IFingerPrintDebugLog;

import com.iqiyi.pushsdk.log.DebugLog;

public class FingerPrintDebugLogImpl implements IFingerPrintDebugLog {
    @Override
    public boolean isDebug() {
        return DebugLog.isDebug();
    }

    @Override
    public void log(String tag, Object... messages) {
        DebugLog.log(tag, messages);
    }

    @Override
    public void setDebug(boolean isDebug) {
        DebugLog.setIsDebug(isDebug);
    }
}

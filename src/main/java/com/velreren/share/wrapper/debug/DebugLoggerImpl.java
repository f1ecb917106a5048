/*
 * Share-module logger that writes each message both to DebugLog and to BLog under a fixed tag. The
 * debug flag is read from DebugLog and written back to it.
 */
package com.velreren.share.wrapper.debug;

import com.velreren.share.util.ShareLogger;

import org.velreren.android.corejar.bizlog.BLog;
import com.iqiyi.pushsdk.log.DebugLog;

class DebugLoggerImpl implements ShareLogger {
    @Override
    public boolean isDebug() {
        return DebugLog.isDebug();
    }

    @Override
    public void log(String content, Object... objects) {
        // The same message and arguments go to both sinks, so BLog records the message even when
        // DebugLog output is off.
        DebugLog.log(content, objects);
        BLog.e("QYSHARE", content, objects);
    }

    @Override
    public void setDebug(boolean debug){
        DebugLog.setIsDebug(debug);
    }
}

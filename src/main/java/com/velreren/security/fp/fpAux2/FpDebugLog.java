/*
 * Adapts the fingerprint library's logging interface to DebugLog: the debug flag is read from and
 * written to DebugLog, and messages with their args pass through unchanged.
 */
package com.velreren.security.fp.fpAux2;

import com.velreren.security.fingerprint.wrapper.log.IFingerPrintDebugLog;

import com.iqiyi.pushsdk.log.DebugLog;

/**
 * @Description : 接入DebugLog
 */

@SuppressWarnings({ "unused", "Convert2Lambda", "NullableProblems" })
public class FpDebugLog implements IFingerPrintDebugLog {
	@Override
	public boolean isDebug() {
		return DebugLog.isDebug();
	}

	@Override
	public void log(String message, Object... args) {
		DebugLog.log(message, args);
	}

	@Override
	public void setDebug(boolean isDebug) {
		DebugLog.setIsDebug(isDebug);
	}
}

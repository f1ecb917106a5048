/*
 * Sends player log lines to three places: Android Log when the enabled flag is set and DebugLog is
 * not in debug mode, BLog under "PLAYER", and in-memory circular buffers that getSdkLog and
 * getLoadLibLog read back. The public overloads join their parts with joinArgs and pass the text
 * to one private print method per level. Each print method drops a line whose tag or message is
 * empty. Only the debug, warning and error paths write to the buffers, while info and verbose go
 * to Log and BLog only.
 */
package com.iqiyi.video.qyplayersdk.log;

import android.text.TextUtils;
import android.util.Log;

import org.velreren.android.corejar.bizlog.BLog;
import org.velreren.android.corejar.debug.CircularLogBuffer;
import com.iqiyi.pushsdk.log.DebugLog;

/**
 * 该类用来对log日志输出作统一处理
 */
public class PlayerLog {

	/**
	 * Controls Android Log output and is the value both isLogEnabled and isLogToFile return; BLog
	 * and buffer writes do not depend on it.
	 */
	private static boolean enabled;
	/**
	 * adBuffer takes tags starting with "PLAY_SDK_AD", mainBuffer takes every other buffered line,
	 * and loadLibBuffer gets an extra copy of "PLAY_SDK_LOADLIB" lines.
	 */
	private static final CircularLogBuffer mainBuffer = new CircularLogBuffer(1300);
	private static final CircularLogBuffer loadLibBuffer = new CircularLogBuffer(150);
	private static final CircularLogBuffer adBuffer = new CircularLogBuffer(500);

	/**
	 * A call with two String arguments binds to this fixed-arity overload rather than the varargs
	 * one, because Java prefers a non-varargs match.
	 */
	public static void logDebug(String where, String what) {
		printDebug(where, what);
	}

	public static void logError(String where, String what) {
		printError(where, what);
	}

	public static void logInfo(String where, String what) {
		printInfo(where, what);
	}

	/**
	 * The forms with more parts: the parts are joined into one message, as the Formatted ones do.
	 */
	public static void logDebug(String where, Object... what) {
		printDebug(where, joinArgs(what));
	}

	public static void logError(String where, Object... what) {
		printError(where, joinArgs(what));
	}

	public static void logInfo(String where, Object... what) {
		printInfo(where, joinArgs(what));
	}

	/**
	 * joinArgs returns a String, so this call resolves to the private printDebug(String, String)
	 * and does not recurse.
	 */
	public static void printDebug(String tag, Object... msgs) {
		printDebug(tag, joinArgs(msgs));
	}

	public static void printError(String tag, Object... msgs) {
		printError(tag, joinArgs(msgs));
	}


	public static void logVerboseFormatted(String where, Object... args) {
		printVerbose(where, joinArgs(args));
	}

	public static void logWarningFormatted(String where, Object... args) {
		printWarning(where, joinArgs(args));
	}

	private static void printInfo(String tag, String msg) {
		if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)){
			return;
		}
		// Android Log is written only when the switch is on and DebugLog is not in debug mode;
		// BLog below gets the line either way.
		if (enabled && !DebugLog.isDebug()) {
			Log.i(tag, msg);
		} 
		BLog.i("PLAYER", tag,msg);
	}

	private static void printVerbose(String tag, String msg) {
		if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)){
			return;
		}
		if (enabled && !DebugLog.isDebug()) {
			Log.v(tag, msg);
		} 
		BLog.v("PLAYER", tag,msg);
	}

	private static void printWarning(String tag, String msg) {
		if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)){
			return;
		}
		if (enabled && !DebugLog.isDebug()) {
			Log.w(tag, msg);
		} 
		// An ad-tagged line goes to adBuffer instead of mainBuffer, never to both.
		if (tag.startsWith("PLAY_SDK_AD")) {
			adBuffer.log(tag, "", msg);
		} else {
			mainBuffer.log(tag, "", msg);
		}
		if (tag.startsWith("PLAY_SDK") || tag.startsWith("")) {
			BLog.e("PLAYER", tag, msg);
			if (tag.startsWith("PLAY_SDK_LOADLIB")) {
				loadLibBuffer.log(tag, "", msg);
			}
		} else {
			BLog.w("PLAYER", tag, msg);
		}
	}

	
	
	
	public static void logVerbose(String where, String what) {
		printVerbose(where, what);
	}

	public static void logWarning(String where, String what) {
		printWarning(where, what);
	}
	
	public static void logDebugFormatted(String where, Object... args) {
		printDebug(where, joinArgs(args));
	}

	public static void logErrorFormatted(String where, Object... args) {
		printError(where, joinArgs(args));
	}
	
	public static void logInfoFormatted(String where, Object... args){
		printInfo(where, joinArgs(args));
	}
	
	
	private static void printDebug(String tag, String msg) {
		if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)){
			return;
		}
		if (enabled && !DebugLog.isDebug()) {
			Log.d(tag, msg);
		} 
		if (tag.startsWith("PLAY_SDK_AD")) {
			adBuffer.log(tag, "", msg);
		} else {
			mainBuffer.log(tag, "", msg);
		}
		if (tag.startsWith("PLAY_SDK") || tag.startsWith("")) {
			BLog.e("PLAYER", tag, msg);
			// Library-loading lines are copied here as well, so they appear both in mainBuffer and
			// in loadLibBuffer.
			if (tag.startsWith("PLAY_SDK_LOADLIB")) {
				loadLibBuffer.log(tag, "", msg);
			}
		} else {
			BLog.d("PLAYER", tag, msg);
		}
	}

	
	private static void printError(String tag, String msg) {
		if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)){
			return;
		}
		if (enabled && !DebugLog.isDebug()) {
			Log.e(tag, msg);
		} 
		if (tag.startsWith("PLAY_SDK_AD")) {
			adBuffer.log(tag, "", msg);
		} else {
			mainBuffer.log(tag, "", msg);
		}
		if (tag.startsWith("PLAY_SDK") || tag.startsWith("")) {
			BLog.e("PLAYER", tag, msg);
			if (tag.startsWith("PLAY_SDK_LOADLIB")) {
				loadLibBuffer.log(tag, "", msg);
			}
		} else {
			BLog.i("PLAYER", tag ,msg);
		}
	}

	
	/**
	 * Reflects DebugLog's switch, not this class's enabled flag.
	 */
	public static boolean isDebug() {
		return DebugLog.isDebug();
	}
	
	public static boolean isLogEnabled() {
		return enabled;
	}

	/**
	 * The short names the ad views, the library checks and the vv file use (PlayerLogger was this
	 * class's other name): log and debug write a debug line, info an info line.
	 */
	public static void log(String where, Object... what) {
		printDebug(where, joinArgs(what));
	}

	public static void debug(String where, Object... what) {
		printDebug(where, joinArgs(what));
	}

	public static void info(String where, Object... what) {
		printInfo(where, joinArgs(what));
	}

	/** The last library-loading lines kept in memory (the debug pages show them). */
	public static String getLoadLibLog() {
		return loadLibBuffer.toString();
	}

	/** The last player lines kept in memory. */
	public static String getSdkLog() {
		return mainBuffer.toString();
	}

	/** The player's own log switch, which the start dumps to file follow. */
	public static boolean isLogToFile() {
		// Returns the same flag as isLogEnabled.
		return enabled;
	}

	
	
    /**
     * A single argument is converted directly, so a lone null becomes "". With several arguments,
     * nulls are skipped and the rest are joined without separators, so ("a", null, 3) gives "a3".
     * An empty result makes the print methods drop the line.
     */
    private static String joinArgs(Object... args) {
        if ((args == null) || (args.length == 0)) return "";
        if (args.length == 1) return toText(args[0]);
        StringBuilder stringBuilder = new StringBuilder();
        for (Object arg : args) {
            if (arg == null) continue;
            stringBuilder.append(toText(arg));
        }
        return stringBuilder.toString();
    }
    
    private static String toText(Object value) {
        // Uses each object's toString, so numbers and JSON objects print in their usual text form.
        return (value == null) ? "" : value.toString();
    }
}

package com.iqiyi.commom.log;

import android.util.Log;

/**
 * All output goes under the fixed tag "IM_PS", and a caller's tag becomes a "[tag] " prefix in the
 * text. mDebug gates only logcat, while LogRecoder.save still runs.
 */
public class LogUtils {
	/**
	 * Defaults to true, so logcat output stays on until setDebug(false) is called.
	 */
	private static boolean mDebug = true;

	/**
	 * Set mDebug value
	 * @param debug true if logcat output is needed, otherwise false
	 */
	public static void setDebug(boolean debug) {
		mDebug = debug;
	}
	
	/**
	 * Print msg to logcat when debugging and save it to the log recorder
	 * @param msg The message you would like logged.
	 */
	public static void debug(String msg) {
		if (mDebug) {
			Log.d("IM_PS", msg);
		}
		LogRecoder.save("IM_PS", msg);
	}

	/**
	 * Print msg prefixed with the simple name of the given class
	 * @param cls The class whose simple name prefixes the message.
	 * @param msg The message you would like logged.
	 */
	public static void debug(Class<?> cls, String msg) {
		// cls must be non-null because getSimpleName is called on it.
		debug(cls.getSimpleName() + " " + msg);
	}

	/**
	 * print debug log
	 * @param msg
	 */
	@Deprecated
	public static void logd(final String msg) {
		debug(msg);
	}

	/**
	 * print info log
	 * @param msg
	 */
	public static void logi(String msg) {
		// Unlike the other levels, info logs never reach LogRecoder.
		if (mDebug) {
			Log.i("IM_PS", msg);
		}
	}

	/**
	 * print error log
	 * @param msg
	 */
	public static void loge(String msg) {
		if (mDebug) {
			Log.e("IM_PS", msg);
		}
		LogRecoder.save("IM_PS", msg);
	}

	/**
	 * Send a debug log message.
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 *        the class or activity where the log call occurs.
	 * @param msg The message you would like logged.
	 */
	public static void logd(String tag, String msg) {
		if (mDebug) {
			Log.d("IM_PS", "[" + tag + "] " + msg);
		}
		LogRecoder.save("IM_PS", "[" + tag + "] " + msg);
	}

	/**
	 * <p>Save a debug log message to the log recorder only.</p>
	 *
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 *        the class or activity where the log call occurs.
	 * @param msg The message you would like logged.
	 */
	public static void logDebug(String tag, String msg) {
		LogRecoder.save("IM_PS", "[" + tag + "] " + msg);
	}

	/**
	 * <p>Send a formatted debug log message.</p>
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 *        the class or activity where the log call occurs.
	 * @param msgFormate A message format pattern.
	 * @param args msgFormate's args.
	 */
	public static void logd(String tag, String msgFormate, Object... args) {
		// The message is formatted before the mDebug check, so a pattern that doesn't match args
		// throws even when logcat is off.
		String msg = "[" + tag + "] " + String.format(msgFormate, args);
		if (mDebug) {
			Log.d("IM_PS", msg);
		}
		LogRecoder.save("IM_PS", msg);
	}
	
	/**
	 * <p>Send an error log message.</p>
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 *        the class or activity where the log call occurs.
	 * @param msg The message you would like logged.
	 */
	public static void loge(String tag, String msg) {
		if (mDebug) {
			Log.e("IM_PS", "[" + tag + "] " + msg);
		}
		LogRecoder.save("IM_PS", "[" + tag + "] " + msg);
	}

	/**
	 * <p>Send an info log message.</p>
	 * @param tag Used to identify the source of a log message.
	 * @param msg The message you would like logged.
	 */
	public static void logi(String tag, String msg) {
		if (mDebug) {
			Log.i("IM_PS", "[" + tag + "] " + msg);
		}
	}

	/**
	 * <p>Send a warning log message.</p>
	 * @param tag Used to identify the source of a log message.
	 * @param msg The message you would like logged.
	 */
	public static void logw(String tag, String msg) {
		if (mDebug) {
			Log.w("IM_PS", "[" + tag + "] " + msg);
		}
		LogRecoder.save("IM_PS", "[" + tag + "] " + msg);
	}

	/**
	 * Ignores mDebug and never saves to LogRecoder.
	 */
	public static void logAlways(String tag, String msg) {
		Log.d("IM_PS", "[" + tag + "] " + msg);
	}
}

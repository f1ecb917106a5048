/*
 * Logging helpers that prefix the tag with "[Danmaku]" and the message with the calling class,
 * method, file and line read from the current thread's stack. The d and i levels write only while
 * DEBUG_MODE is true, while e always writes.
 */
package com.velreren.danmaku.utils;

import android.util.Log;

public class DebugUtils {

	//Debug options
    public static boolean DEBUG_MODE = false;

	private static String formatStackTrace(StackTraceElement ste) {
		// Keeps only the text after the last dot, so a.b.Foo becomes Foo.
		String className = (ste.getClassName().lastIndexOf(".") != -1) ? ste.getClassName().substring(ste.getClassName().lastIndexOf(".") + 1) : ste.getClassName();
		StringBuilder sb = new StringBuilder()
				.append(className)
				.append(".")
				.append(ste.getMethodName())
				.append("(")
				.append(ste.getFileName())
				.append(":")
				.append(ste.getLineNumber())
				.append(") : ");
		return sb.toString();
	}
	
	public static void d(String tag, String fmt, Object ... args) {
		if(!DEBUG_MODE) return;
		// Index 3 is taken as the code that called d, i or e, so calling through another helper
		// would report that helper's frame instead.
		StackTraceElement[] stackTraces = Thread.currentThread().getStackTrace();
		String fullTag = String.format("%s%s", "[Danmaku]", tag);
		// The caller prefix becomes part of the format string itself, so a literal percent sign in
		// fmt must be written as %% even when no args are given.
		String fullMessage = String.format(formatStackTrace(stackTraces[3]) + fmt, args);
		Log.d(fullTag, fullMessage);
	}

    public static void i(String tag, String fmt, Object ... args) {
        if(!DEBUG_MODE) return;
        StackTraceElement[] stackTraces = Thread.currentThread().getStackTrace();
        String fullTag = String.format("%s%s", "[Danmaku]", tag);
        String fullMessage = String.format(formatStackTrace(stackTraces[3]) + fmt, args);
        Log.i(fullTag, fullMessage);
    }
	
	public static void e(String tag, String fmt, Object ... args) {
		StackTraceElement[] stackTraces = Thread.currentThread().getStackTrace();
		String fullTag = String.format("%s%s", "[Danmaku]", tag);
		String fullMessage = String.format(formatStackTrace(stackTraces[3]) + fmt, args);
		Log.e(fullTag, fullMessage);
	}
	
	
    public static boolean isDebugMode(){
        return DEBUG_MODE;
    }
}

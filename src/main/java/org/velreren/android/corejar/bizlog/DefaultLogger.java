/*
 * Implements ILogger by forwarding every call to the static DebugLog methods, with no buffering or
 * state of its own. Calls that take a sub-module join it to the module with an underscore to form
 * one tag. Each f overload writes through DebugLog.e, so its entries look the same as those from
 * e.
 */
package org.velreren.android.corejar.bizlog;

import com.iqiyi.pushsdk.log.DebugLog;

public class DefaultLogger implements ILogger {

	/**
	 * Joins tag parts: module "PLAYER" with sub-module "net" gives "PLAYER_net", and a null
	 * sub-module gives "PLAYER_null" through string concatenation.
	 */
	private static final String SPLIT = "_";

	@Override
	public void d(String module, String message) {
		DebugLog.d(module, message);
	}

	@Override
	public void e(String module, String message) {
		DebugLog.e(module, message);
	}

	/**
	 * Same call as e, so nothing in the output tells the two apart.
	 */
	@Override
	public void f(String module, String message) {
		DebugLog.e(module, message);
	}

	@Override
	public void flush() {
		// Nothing is held here to write out, so flush only records that it was called, under the
		// fixed tag "DefaultLogger".
		DebugLog.log("DefaultLogger", "flush");
	}

	@Override
	public void i(String module, String message) {
		DebugLog.i(module, message);
	}

	@Override
	public void v(String module, String message) {
		DebugLog.v(module, message);
	}

	@Override
	public void w(String module, String message) {
		DebugLog.w(module, message);
	}

	@Override
	public void d(String module, String subModule, String message) {
		DebugLog.d(module + SPLIT + subModule, message);
	}

	@Override
	public void e(String module, String subModule, String message) {
		DebugLog.e(module + SPLIT + subModule, message);
	}

	@Override
	public void f(String module, String subModule, String message) {
		DebugLog.e(module + SPLIT + subModule, message);
	}

	@Override
	public void i(String module, String subModule, String message) {
		DebugLog.i(module + SPLIT + subModule, message);
	}

	@Override
	public void v(String module, String subModule, String message) {
		DebugLog.v(module + SPLIT + subModule, message);
	}

	@Override
	public void w(String module, String subModule, String message) {
		DebugLog.w(module + SPLIT + subModule, message);
	}

	@Override
	public void d(String module, Object... args) {
		// The args array is handed to DebugLog as is and not joined here; DebugLog decides how it
		// is formatted.
		DebugLog.d(module , args);
	}

	@Override
	public void e(String module, Object... args) {
		DebugLog.e(module , args);
	}

	@Override
	public void f(String module, Object... args) {
		DebugLog.e(module , args);
	}

	@Override
	public void i(String module, Object... args) {
		DebugLog.i(module , args);
	}

	@Override
	public void v(String module, Object... args) {
		DebugLog.v(module , args);
	}

	@Override
	public void w(String module, Object... args) {
		DebugLog.w(module , args);
	}

	@Override
	public void d(String module, String subModule, Object... args) {
		DebugLog.d(module + SPLIT + subModule, args);
	}

	@Override
	public void e(String module, String subModule, Object... args) {
		DebugLog.e(module + SPLIT + subModule, args);
	}

	@Override
	public void f(String module, String subModule, Object... args) {
		DebugLog.e(module + SPLIT + subModule, args);
	}

	@Override
	public void i(String module, String subModule, Object... args) {
		DebugLog.i(module + SPLIT + subModule, args);
	}

	@Override
	public void v(String module, String subModule, Object... args) {
		DebugLog.v(module + SPLIT + subModule, args);
	}

	@Override
	public void w(String module, String subModule, Object... args) {
		DebugLog.w(module + SPLIT + subModule, args);
	}

	@Override
	public void e(String module, String subModule, Throwable tr) {
		// The tag is built the same way as in the message overloads, and the Throwable goes to
		// DebugLog.e unchanged.
		DebugLog.e(module + SPLIT + subModule, tr);
	}

}

/*
 * Stand-in for the native QTP transport (a device library of the engine that is not rebuilt):
 * its requests, options and answers. No native library is loaded here: initializing answers
 * false, a request runs nowhere (execute fails with an IOException, so the request ends as a
 * failure instead of waiting), and the answers' fields read as empty.
 */
package com.norvabex.qtp;

import java.io.IOException;

public class QTP {

    public static boolean initialize() {
        return false;
    }

    /** The transport's version; empty without a native library. */
    public static String version() {
        return "";
    }

    public static void start() {
    }

    /** A new native request; 0, no request, without a native library. */
    public static long create_req() {
        return 0L;
    }

    public static void destroy_req(long handle) {
    }

    public static void set_opt(long handle, int option, String value) {
    }

    public static void set_opt(long handle, int option, long value) {
    }

    public static void set_opt(long handle, int option, byte[] value) {
    }

    public static void execute(long handle, QtpRequest request, QtpCallback callback, int httpMethod,
                               boolean callbackEnabled, boolean headerOnly) throws IOException {
        throw new IOException("the QTP transport is not loaded");
    }

    public static long get_info_long(long handle, long offset, long size, int info) {
        return 0L;
    }

    public static double get_info_double(long handle, long offset, long size, int info) {
        return 0d;
    }

    public static String get_info_str(long handle, long offset, long size, int info) {
        return "";
    }

    public static byte[] get_info_byte(long handle, long offset, long size, int info, long length) {
        return new byte[0];
    }
}

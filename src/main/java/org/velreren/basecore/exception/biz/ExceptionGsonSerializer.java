/*
 * Serializes biz-exception objects to JSON with one shared Gson instance, returning "" for null
 * input or on failure.
 */
package org.velreren.basecore.exception.biz;

import com.google.gson.Gson;

import com.iqiyi.pushsdk.log.DebugLog;

/**
 * Provide serialize method for biz-exception, using the Gson library.
 */
final class ExceptionGsonSerializer {
    private static final Gson sSerializer = new Gson();

    public static String serizlize(Object src) {
        if (src == null || sSerializer == null) {
            return "";
        }
        try {
            return sSerializer.toJson(src);
        } catch (Exception e) {
            // Debug builds rethrow the error; other builds swallow it and return "".
            if (DebugLog.isDebug()) {
                throw e;
            }
        }
        return "";
    }
}

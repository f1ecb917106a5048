/*
 * A null check that throws NullPointerException with the given message, or otherwise returns the
 * argument for use inline.
 */
package com.iqiyi.video.qyplayersdk.util;

public final class Preconditions {
    public static <T> T requireNonNull(T obj, String msg) {
        if (obj == null) {
            throw new NullPointerException(msg);
        } else {
            return obj;
        }
    }
}

package com.iqiyi.cable.util;

/** Cable's own state checks. */
public class Assertions {

    public static void assertNotNull(Object object, String message) {
        if (object == null) {
            throw new IllegalStateException(message);
        }
    }
}

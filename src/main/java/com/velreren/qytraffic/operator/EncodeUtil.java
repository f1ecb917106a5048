package com.velreren.qytraffic.operator;

/**
 * URL encoding of the values the order parameters carry (UTF-8; "" for null).
 */
public class EncodeUtil {
    public static String urlEncode(String value) {
        return value == null ? "" : NetworkUtil3.urlEncode(value);
    }
}

package com.velreren.qytraffic.operator;

/**
 * The digest that turns a card's phone number into the user's fake id: lower-case hex MD5.
 */
public class DigestUtil {
    public static String digest(String text) {
        return text == null ? "" : NetworkUtil3.md5Hex(text);
    }
}

/*
 * Computes MD5 digests of text, either as the raw 16 bytes or as a 32-character lowercase hex
 * string; both return an empty result for null.
 */
package com.iqiyi.x_imsdk.core.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncoderUtils {

    public static byte[] encodeMD5Byte(String text) {
        if (text == null)
            return null;

        byte[] res = null;
        // Uses the platform default charset, so non-ASCII text hashes according to that charset.
        byte[] srcb = text.getBytes();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(srcb);
            res = md.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return res;
    }

    public static String encodeMD5(String text) {
        byte[] res = encodeMD5Byte(text);
        if (res == null)
            return "";

        StringBuilder sbBuilder = new StringBuilder();
        for (int i = 0; i < res.length; i++) {
            // Masking turns a signed byte such as -1 into 255. A leading zero below 16 keeps every
            // byte at two hex digits, e.g. 10 becomes "0a".
            int converStr = res[i] & 0x00FF;
            if (converStr < 16) {
                sbBuilder.append("0");
            }
            String hex = Long.toString(converStr, 16);
            sbBuilder.append(hex);
        }
        return sbBuilder.toString();
    }

}

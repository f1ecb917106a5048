package com.iqiyi.passportsdk.interflow.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/**
 * The wire form of values passed between apps in the interflow sign-in: the UTF-8 bytes XORed
 * with the request key's eight bytes, then Base64 (no wrap). decode undoes encode for the same
 * key.
 */
public class InterflowTokenCodec {
    private static final SecureRandom RANDOM = new SecureRandom();

    public static long generateKey() {
        return RANDOM.nextLong();
    }

    public static String encode(String value, long key) {
        if (value == null) {
            return null;
        }
        return Base64.encodeToString(xor(value.getBytes(StandardCharsets.UTF_8), key), Base64.NO_WRAP);
    }

    public static String decode(String encoded, long key) {
        if (encoded == null) {
            return null;
        }
        try {
            return new String(xor(Base64.decode(encoded, Base64.NO_WRAP), key), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The token another app handed back, decoded; "TOKEN_FAILED" when it cannot be decoded. */
    public static String decryptToken(String encoded, long key) {
        String token = decode(encoded, key);
        return token == null ? "TOKEN_FAILED" : token;
    }

    private static byte[] xor(byte[] data, long key) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ (key >>> ((i % 8) * 8)));
        }
        return out;
    }
}

package com.velreren.qytraffic.signing;

import android.util.Base64;

/**
 * The text form of a signature: Base64 on one line.
 */
public class Encoder {
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}

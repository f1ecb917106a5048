package com.velreren.baselib.security;

import android.text.TextUtils;

import org.velreren.basecore.algorithm.AESAlgorithm;

/**
 * Encodes a device id (IMEI and the like) for a url parameter: the web container's name for the
 * device-id encryption that the app's other web page helper calls AESAlgorithm.encrypt.
 */
public class IdEncoder {

    public static String encode(String id) {
        if (TextUtils.isEmpty(id)) {
            return id;
        }
        return AESAlgorithm.encrypt(id);
    }
}

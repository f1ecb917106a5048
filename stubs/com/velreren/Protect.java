/*
 * Stand-in for the maker's native protection library (its request signing), which no registry
 * serves. getQdsc gives the MD5 hex digest of the content instead of the native keyed signature;
 * getCoreProps/degradeCoreProps give the device's build properties that Java can read (the degraded
 * form without the serial-like ones) instead of the native collection.
 */
package com.velreren;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Protect {
    private Protect() {
    }

    public static String getQdsc(Context context, String content) {
        if (content == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(content.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    public static String getCoreProps(Context context) {
        return degradeCoreProps(context) + "|" + android.os.Build.FINGERPRINT + "|" + android.os.Build.HARDWARE;
    }

    public static String degradeCoreProps(Context context) {
        return android.os.Build.BRAND + "|" + android.os.Build.MODEL + "|" + android.os.Build.VERSION.SDK_INT;
    }
}

package com.velreren.qytraffic.carrier.ctcc.crypto;

import android.util.Base64;

import com.velreren.qytraffic.basewrapper.ExceptionReporter;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Seals a carrier's feedback report before it leaves the device: AES with the MD5 of the key
 * text, as Base64; "" when it fails.
 */
public class CryptoUtil {
    public static String encrypt(String text, String key) {
        if (text == null || key == null) {
            return "";
        }
        try {
            byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(sealed, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            ExceptionReporter.report(e);
            return "";
        }
    }
}

package com.velreren.baselib.crypto;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the ids that web pages get from the app (the qiyi id, alone or with the page's host and
 * activity id), so that a page holds them only in encrypted form: AES/CBC/PKCS5 with the app's key
 * and IV (the two halves of the SHA-256 digest of the key name), in Base64 without line breaks.
 * An empty value or a failure gives "".
 */
public class CryptoUtils {

    private static final String KEY_NAME = "com.velreren.baselib.crypto";

    public static String encrypt(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(KEY_NAME.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(digest, 0, 16, "AES"),
                    new IvParameterSpec(digest, 16, 16));
            byte[] out = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}

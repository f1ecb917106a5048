package com.iqiyi.psdk.base.crypto;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the account values that passport keeps on the device (phone, email, account name) so
 * that they are not stored in plain text. A value that does not decrypt (an old plain one) is
 * handed back as it is.
 */
public class EncryptUtils {
    private static final String PREFIX = "e1:";
    private static final byte[] KEY = digest("com.iqiyi.passportsdk.local");

    public static String encrypt(String value) {
        if (TextUtils.isEmpty(value) || value.startsWith(PREFIX)) {
            return value;
        }
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(value.getBytes(StandardCharsets.UTF_8));
            return PREFIX + Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return value;
        }
    }

    public static String encode(String value) {
        return encrypt(value);
    }

    public static String encryptValue(String value) {
        return encrypt(value);
    }

    public static String decrypt(String value) {
        if (TextUtils.isEmpty(value) || !value.startsWith(PREFIX)) {
            return value;
        }
        try {
            byte[] in = Base64.decode(value.substring(PREFIX.length()), Base64.NO_WRAP);
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(in), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return value;
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] key = new byte[16];
        byte[] iv = new byte[16];
        System.arraycopy(KEY, 0, key, 0, 16);
        System.arraycopy(KEY, 16, iv, 0, 16);
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    private static byte[] digest(String seed) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

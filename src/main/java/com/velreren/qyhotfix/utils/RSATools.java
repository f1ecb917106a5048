package com.velreren.qyhotfix.utils;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.PublicKey;

import javax.crypto.Cipher;

/**
 * The check that a downloaded file is the one the hotfix server signed: the signature (Base64)
 * opened with the hotfix's RSA public key must give the file's MD5. The key stands nowhere in this
 * tree, so no file passes the check.
 */
public class RSATools {

    public static boolean isPatchUnmodified(String path, String sign) {
        PublicKey key = publicKey();
        if (key == null || sign == null) {
            return false;
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            String signedMd5 = new String(cipher.doFinal(Base64.decode(sign, Base64.DEFAULT)), "UTF-8");
            String md5 = md5(new File(path));
            return md5 != null && md5.equalsIgnoreCase(signedMd5.trim());
        } catch (Exception e) {
            return false;
        }
    }

    /** The hotfix's public key: none here. */
    private static PublicKey publicKey() {
        return null;
    }

    private static String md5(File file) {
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}

/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, and turns the ciphertext
 * into a lowercase hex string and back. The key is rebuilt on each call from a fixed digit prefix
 * plus the device model and SDK level, so text encrypted on one device decrypts only where both of
 * those values still match. The IV is the decimal text of a long request key, and decrypt must be
 * given the same key that encrypt used. The one-argument overloads both use the same default key,
 * and every failure is printed and reported as null.
 */
package com.iqiyi.passportsdk.interflow.safe;

import android.os.Build;

import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DataEncryptor {
    /**
     * nextInt spans about ±2.1 billion, which keeps the sum a positive 16-digit number, so its
     * decimal text is exactly the 16 bytes an AES IV needs.
     */
    public static long generateRequestKey() {
        return 1234567887654321L + new Random().nextInt();
    }

    /**
     * @param data 明文
     * @return 密文
     */
    public static String encrypt(String data) {
        return encrypt(data, 1234567887654321L);
    }

    /**
     * @param requestKey rkey，用rkey来做IV
     */
    public static String encrypt(String data, long requestKey) {
        try {
            // 生成cipher，“加密/工作模式/填充方式”
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // 生成密钥SecretKeySpec
            byte[] skey = getSkey().getBytes();
            // getSkey yields 16 characters, so with single-byte characters this is a 16-byte
            // AES-128 key; any other byte length makes init throw, which is caught below.
            SecretKeySpec secretKeySpec = new SecretKeySpec(skey, "AES");
            // 生成iv
            String rkey = String.valueOf(requestKey);
            // The IV must be 16 bytes, so a requestKey whose decimal form has another length (for
            // example 5, which gives "5", or a negative value with its leading '-') makes init
            // throw and the method return null.
            IvParameterSpec ivParameterSpec = new IvParameterSpec(rkey.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
            // getBytes and the later new String both use the platform default charset, so a round
            // trip relies on the two sides using the same default.
            byte[] encryptedText = cipher.doFinal(data.getBytes());
            return bytesToHexString(encryptedText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after a caught exception; successful encryption never returns null, because
        // even empty input pads to one 16-byte block.
        return null;
    }

    /**
     * @param text 密文
     * @return 明文
     */
    public static String decrypt(String text) {
        return decrypt(text, 1234567887654321L);
    }

    /**
     * @param text       需要解密的密文
     * @param requestKey 加密时用的rkey
     * @return 明文
     */
    public static String decrypt(String text, long requestKey) {
        try {
            // 生成密钥SecretKeySpec
            byte[] skey = getSkey().getBytes();
            SecretKeySpec secretKeySpec = new SecretKeySpec(skey, "AES");
            // 生成cipher，“加密/工作模式/填充方式”
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // 生成iv
            String rkey = String.valueOf(requestKey);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(rkey.getBytes());
            // 生成解密cipher
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
            // A null or empty text becomes a null array, and doFinal then throws, which is caught
            // and turns into null.
            byte[] encryptedTextBytes = hexStringToBytes(text);
            byte[] decryptedText = cipher.doFinal(encryptedTextBytes);
            return new String(decryptedText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String getSkey() {
        // The prefix is 16 characters, so the string is never shorter than 16; for model "ABC-123"
        // on SDK 33 it is 25 long and substring(9, 25) gives "7654321ABC-12333".
        String androidId = "1234567887654321" + Build.MODEL + Build.VERSION.SDK_INT;
        int length = androidId.length();
        String key = androidId.substring(length - 16, length);
        return key;
    }

    /**
     * bytes转换成16进制
     */
    private static String bytesToHexString(byte[] bArray) {
        if (bArray == null || bArray.length <= 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder("");
        String sTemp;
        for (int i = 0; i < bArray.length; i++) {
            // Masking with 0xFF turns a negative byte into 0–255 (for example -1 becomes 255,
            // which is "ff"), and a one-digit result such as 0x0A, "a", is padded to "0a".
            sTemp = Integer.toHexString(0xFF & bArray[i]);
            if (sTemp.length() < 2) {
                sb.append(0);
            }
            sb.append(sTemp);
        }
        return sb.toString();
    }

    /**
     * 16进制 to bytes
     */
    private static byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        // Upper-casing lets the lowercase output of bytesToHexString match the digit table; with
        // an odd length the last character is ignored, because length is halved with truncation.
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            // Shift binds tighter than the mask and the mask tighter than OR, so for "0A" this
            // computes 0<<4 | 10 = 10.
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]) & 0xFF);
        }
        return d;
    }

    private static byte charToByte(char c) {
        // Returns the digit value 0–15, or -1 for any character outside the table, which corrupts
        // the byte built from it.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }
}

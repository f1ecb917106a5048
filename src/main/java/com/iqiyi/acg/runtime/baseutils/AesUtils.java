/*
 * Encrypts text with AES in CBC mode with PKCS5 padding and returns the result as lowercase hex.
 * The key is given as a hex string and the bytes of KEY serve as the IV. hexToBytes and bytesToHex
 * convert between hex text and bytes on each side of the cipher call.
 */
package com.iqiyi.acg.runtime.baseutils;

import org.velreren.basecore.utils.ExceptionUtils;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesUtils {
    /**
     * Its bytes, in the platform charset, are the CBC IV, so they must number exactly 16 or init
     * throws and encrypt returns null.
     */
    private static String KEY = "IV_PLACEHOLDER16";

    /**
     * 加密结果为16进制字符串形式
     */
    public static String encrypt(String sKey, String cleartext) {
        // sKey must decode to 16, 24 or 32 bytes, which is 32, 48 or 64 hex chars; otherwise
        // InvalidKeyException is printed and null is returned. A null cleartext or a non-hex key
        // throws out of the method.
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            Key key = new SecretKeySpec(hexToBytes(sKey), "AES");
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(KEY.getBytes()));
            // PKCS5 pads to whole 16-byte blocks, so 5 bytes of input give 16 bytes of output, or
            // 32 hex chars.
            return bytesToHex(cipher.doFinal(cleartext.getBytes()));
        } catch (NoSuchAlgorithmException ex) {
            ExceptionUtils.printStackTrace(ex);
        } catch (InvalidKeyException ex) {
            ExceptionUtils.printStackTrace(ex);
        } catch (InvalidAlgorithmParameterException ex) {
            ExceptionUtils.printStackTrace(ex);
        } catch (NoSuchPaddingException ex) {
            ExceptionUtils.printStackTrace(ex);
        } catch (BadPaddingException ex) {
            ExceptionUtils.printStackTrace(ex);
        } catch (IllegalBlockSizeException ex) {
            ExceptionUtils.printStackTrace(ex);
        }
        return null;
    }

    /**
     * 将16进制编码的字符串转为字节数组
     */
    public static byte[] hexToBytes(String hexString) {
        // An odd length drops the last char. Each pair is parsed in base 16 and narrowed to a
        // byte, so "0aff" gives {10, -1}, since 255 wraps to -1. A non-hex pair throws
        // NumberFormatException.
        int len = hexString.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).byteValue();
        }
        return result;
    }

    public static String bytesToHex(byte[] buf) {
        if (buf == null || buf.length <= 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder("");
        String tmp;
        for (int i = 0; i < buf.length; i++) {
            // Masking with 0xFF turns -1 back into 255, giving "ff". Values under 16 get a leading
            // 0, so {10, -1} gives "0aff".
            tmp = Integer.toHexString(buf[i] & 0xFF);
            if (tmp.length() < 2) {
                sb.append(0);
            }
            sb.append(tmp);
        }
        return sb.toString();
    }
}

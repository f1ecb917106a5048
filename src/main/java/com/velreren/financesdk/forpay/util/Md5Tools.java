/*
 * Hashes strings to lowercase hex MD5 and builds request signatures from parameter maps. Both
 * signing methods sort the keys and join the kept pairs as key=value with "&" between them. They
 * append the secret key straight after the last value and hash the result with md5. A null map or
 * an empty secret key makes them return null before any hashing.
 */
package com.velreren.financesdk.forpay.util;

import android.text.TextUtils;

import com.iqiyi.basepay.log.DbLog;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;

/**
 * Md5 计算加强类
 */
public class Md5Tools {
    /**
     * Maps each 4-bit nibble (0 to 15) to its lowercase hex digit.
     */
    private static final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    public static String md5(String in) {
        try {
            MessageDigest digester = MessageDigest.getInstance("MD5");
            digester.reset();
            digester.update(in.getBytes("UTF-8"));
            byte[] digest = digester.digest();
            StringBuilder strBuf = new StringBuilder();
            for (byte b : digest) {
                // Each digest byte gives two digits, high nibble first. The & 0x0f drops sign
                // extension, so byte -1 (0xff) becomes "ff", and the 16-byte digest always becomes
                // 32 characters.
                strBuf.append(HEX_DIGITS[(b >> 4) & 0x0f]);
                strBuf.append(HEX_DIGITS[b & 0x0f]);
            }
            in = strBuf.toString();
        } catch (Exception e) {
            // On any failure the input comes back unhashed; a null input throws inside the try and
            // so returns null.
            return in;
        }
        return in;
    }

    public static String md5Signature(Map<String, String> params, String secretKey) {
        if (null == params || TextUtils.isEmpty(secretKey)) return null;
        StringBuilder signature = new StringBuilder();
        Set<String> keys = params.keySet();
        String[] sortedKeys = new String[keys.size()];
        keys.toArray(sortedKeys);
        // Keys are sorted in natural String order, so {b=2, a=1} with secret "k" signs "a=1&b=2k".
        Arrays.sort(sortedKeys);
        for (String key : sortedKeys) {
            // A pair whose value is null or empty is left out entirely, key included.
            if (!TextUtils.isEmpty(params.get(key))) {
                signature.append(key).append("=").append(params.get(key)).append("&");
            }
        }
        if (signature.length() > 0) {
            // Drops the trailing "&"; when no pair is kept, the signed text is the secret key
            // alone.
            signature.deleteCharAt(signature.length() - 1);
        }
        signature.append(secretKey);
        try {
            return md5(signature.toString());
        } catch (Exception e) {
            DbLog.e(e);
            return null;
        }
    }

    /**
     * @param keyValueNotEmpty: key 和 value 不能为空
     */
    public static String md5Signature(Map<String, String> params, String secretKey, boolean keyValueNotEmpty) {
        if (null == params || TextUtils.isEmpty(secretKey)) return null;
        StringBuilder signature = new StringBuilder();
        Set<String> keys = params.keySet();
        String[] sortedKeys = new String[keys.size()];
        keys.toArray(sortedKeys);
        Arrays.sort(sortedKeys);
        for (String key : sortedKeys) {
            // When the flag is false nothing is appended, so only the secret key is hashed; when
            // true, pairs with an empty key or value are skipped.
            if (keyValueNotEmpty) {
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(params.get(key))) {
                    signature.append(key).append("=").append(params.get(key)).append("&");
                }
            }
        }
        if (signature.length() > 0) {
            signature.deleteCharAt(signature.length() - 1);
        }
        signature.append(secretKey);
        try {
            return md5(signature.toString());
        } catch (Exception e) {
            DbLog.e(e);
            return null;
        }
    }
}

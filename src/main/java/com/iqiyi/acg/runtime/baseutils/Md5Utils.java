/*
 * Hashing helpers: MD5 of text as uppercase hex (md5) or lowercase hex (md5Hex, doubleMd5, getMD5,
 * toMd5), file MD5 through MediaFileUtils, and a signature from Protect.getQdsc over a trimmed
 * path in buildProtectedKey. Hex conversion goes through bytesToHexUpper or digestToHex.
 */
package com.iqiyi.acg.runtime.baseutils;

import android.text.TextUtils;

import com.iqiyi.acg.runtime.baseutils.media.MediaFileUtils;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.velreren.Protect;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Utils {
    /**
     * Lowercase table indexed by a 4-bit value, used by digestToHex.
     */
    private static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Hashes the text in the platform default encoding and returns 32 uppercase hex digits; null
     * or empty input is returned unchanged, and a failure gives an empty string.
     */
    public static String md5(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        String md5 = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] md5Bytes = digest.digest(str.getBytes());
            md5 = bytesToHexUpper(md5Bytes);
        } catch (Exception e) {
            AcgLog2.logThrowable(e);
        }
        return md5;
    }

    /**
     * Returns the result of Protect.getQdsc for the text, or an empty string if that call throws;
     * null or empty input is returned unchanged.
     */
    public static String protectString(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        String qgdsc;
        try {
            qgdsc = Protect.getQdsc(AppGlobals.appContext, str);
        } catch (Exception e) {
            qgdsc = "";
        }
        return qgdsc;
    }

    /**
     * Returns 32 lowercase hex digits, or an empty string if MD5 is unavailable.
     */
    public static String md5Hex(byte[] data) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(data);
            return digestToHex(md.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * MD5 of the UTF-8 bytes of the text, via md5Hex, in lowercase hex.
     */
    public static String doubleMd5(String str) {
        byte[] data = toUtf8Bytes(str);
        return md5Hex(data);
    }

    /**
     * The MD5 of the text's UTF-8 bytes in lowercase hex, 32 digits (the request signs, the player
     * id and the share file names); the same as {@link #doubleMd5(String)}.
     */
    public static String getMD5(String str) {
        return doubleMd5(str);
    }

    /** Same as {@link #getMD5(String)}. */
    public static String toMd5(String str) {
        return doubleMd5(str);
    }

    /**
     * Two digits per byte, high nibble first; masking after the shift removes sign extension, e.g.
     * byte 0xAB (-85) >> 4 is -6, and & 0xf gives 10, digit a.
     */
    private static String digestToHex(byte[] digest) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < digest.length; i ++) {
            stringBuilder.append(HEX_DIGITS[(digest[i] >> 4) & 0xf]);
            stringBuilder.append(HEX_DIGITS[digest[i] & 0xf]);
        }
        return stringBuilder.toString();
    }

    /**
     * Falls back to the platform default encoding only if UTF-8 is reported unsupported.
     */
    private static byte[] toUtf8Bytes(String source) {
        byte[] data;
        try {
            data = source.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            data = source.getBytes();
        }
        return data;
    }

    /**
     * Returns null for null or empty input; negative bytes are raised by 256 and values under 16
     * get a leading zero, so -1 becomes FF and 5 becomes 05.
     */
    public static String bytesToHexUpper(byte[] bytes) {
        if ((bytes == null) || (bytes.length <= 0)) {
            return null;
        }
        StringBuilder hex = new StringBuilder();
        int length = bytes.length;
        for (int i = 0; i < length; i++) {
            int value = bytes[i];
            if (value < 0) {
                value += 256;
            }
            if (value < 16) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(value));
        }
        return hex.toString().toUpperCase();
    }

    /**
     * 计算文件的MD5
     */
    public static String fileMd5(File fileName) {
        return MediaFileUtils.getFileMd5(fileName);
    }

    /** Same as {@link #fileMd5(File)}: lowercase hex, 32 digits; null for a missing file. */
    public static String md5(File file) {
        return fileMd5(file);
    }

    /**
     * 去掉路径中的 ? 和 replacePath 后拼接参数，再生成签名
     */
    public static String buildProtectedKey(String path, String replacePath, String params) {
        // Drops a trailing slash from replacePath, then every occurrence is removed; e.g. path
        // /api/v1/list?, replacePath /api/ and params a=1 give /v1/lista=1 before signing.
        String clippedReplacePath = replacePath;
        if (replacePath != null && replacePath.endsWith("/")) {
            clippedReplacePath = replacePath.substring(0, replacePath.length() - 1);
        }
        path = path.replace("?", "");
        if (clippedReplacePath != null) {
            path = path.replace(clippedReplacePath, "");
        }
        if(!TextUtils.isEmpty(params)) {
            path = path + params;
        }
        return Md5Utils.protectString(path);
    }

}

/*
 * Turns a byte array into a String, trying the given charset first and falling back instead of
 * throwing; null input gives null.
 */
package com.iqiyi.finance.fingerprintpay.net.convert;

/**
 * @ClassName FingerprintConvertTool
 */
public class FingerprintConvertTool {

    /**
     * 字节转换为字符串
     */
    public static String convertToString(final byte[] data, final String chatset) {
        if (data == null) {
            return null;
        }
        String msgString;
        try {
            msgString = new String(data, chatset);
        } catch (Exception e1) {
            msgString = new String(data);
        } catch (OutOfMemoryError error) {
            msgString = null;
        }
        return msgString;
    }
}

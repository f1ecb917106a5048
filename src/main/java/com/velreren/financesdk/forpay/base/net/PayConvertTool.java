/*
 * Turns a byte array into a String: null input gives null, a failing charset name falls back to
 * the platform default charset, and an OutOfMemoryError yields null.
 */
package com.velreren.financesdk.forpay.base.net;

/**
 * 网络请求转化工具类
 */
public class PayConvertTool {

    /**
     * 将二进制转为字符串
     * @param data 待转化数据
     * @param encode 字符编码
     * @return 转化后字符串
     */
    public static String convertToString(byte[] data, String encode) {
        String result = null;
        if (data == null) {
            return null;
        }
        try {
            result = new String(data, encode);
        } catch (Exception e) {
            result = new String(data);
        } catch (OutOfMemoryError e) {
        }
        return result;
    }
}

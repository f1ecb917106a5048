/*
 * Maps a download error code string to the text shown to the user. Matching is exact, so "2" does
 * not match "0002", and null or any unlisted code falls back to the generic retry message.
 */
package com.iqiyi.video.download.state;

/**
 * 错误码到用户提示文案的映射
 */
public class ErrorMessages {

    /**
     * 根据错误码获取用户提示文案
     *
     * @param code 错误码字符串
     * @return 用户提示文案
     */
    public static String getErrorMessage(String code) {
        if (code == null) {
            return "抱歉,下载数据出错,请重试";
        }
        // "0002" reports a pause caused by a file read/write error, "0003" a pause because storage
        // is full, and "0008" asks for a VIP login.
        if ("0002".equals(code)) {
            return "已暂停,文件读写异常,请重试";
        } else if ("0003".equals(code)) {
            return "已暂停,存储空间已满,请清理";
        } else if ("0008".equals(code)) {
            return "登录VIP继续下载";
        } else if ("4015".equals(code) || "4016".equals(code)
                || "4025".equals(code) || "4026".equals(code)) {
            // These four codes return the same text as the fallback.
            return "抱歉,下载数据出错,请重试";
        } else if ("3007".equals(code)) {
            // 3007 gives an empty string, unlike the fallback, so no text is shown for it.
            return "";
        }
        return "抱歉,下载数据出错,请重试";
    }
}

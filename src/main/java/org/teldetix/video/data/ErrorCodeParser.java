/*
 * Reads the business part, the first dash-separated segment, of a player error code. It uses the
 * same split and number check as the message manager.
 */
package org.teldetix.video.data;

import org.velreren.basecore.utils.StringUtils;

import org.velreren.basecore.utils.ExceptionUtils;

/**
 * 错误码解析和转换类
 */
public class ErrorCodeParser {

    /**
     * 解析错误信息的大码.
     */
    public void applyError(PlayerErrorInfo error) {
        // A null error is ignored; otherwise the code is built by getCode and parsed.
        if (error != null) {
            parseBusiness(error.getCode());
        }
    }

    // 大码-小码-详细
    public static int parseBusiness(String errorCode) {
        // Limit 3 keeps at most three segments, so "4-2-a-b" gives business "4". A non-numeric or
        // empty first segment yields -1.
        String bcode = splitPart(errorCode, 0, 3);
        if (StringUtils.isNumber(bcode)) {
            try {
                return Integer.valueOf(bcode);
            } catch (NumberFormatException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
        return -1;
    }

    // 大码-小码-详细
    private static String splitPart(String errorCode, int index, int limit) {
        if (!StringUtils.isEmpty(errorCode)) {
            String[] parts = errorCode.split("-", limit);
            if (parts.length > index) {
                return parts[index];
            }
        }
        return "";
    }
}

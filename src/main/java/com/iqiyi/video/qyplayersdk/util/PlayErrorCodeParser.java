/*
 * Turns an error code into an integer by parsing the string that PlayErrorMessageMgr returns from
 * getJumpUrl for it. An empty or non-numeric value gives 0.
 */
package com.iqiyi.video.qyplayersdk.util;

import org.velreren.basecore.utils.StringUtils;
import org.teldetix.video.data.PlayErrorMessageMgr;
import org.velreren.basecore.utils.ExceptionUtils;

public class PlayErrorCodeParser {
    public static int parsePlayErrorCode(String code) {
        String value = PlayErrorMessageMgr.getInstance().getJumpUrl(code);

        if (!StringUtils.isEmpty(value)) {
            try {
                return Integer.valueOf(value);
            } catch (NumberFormatException e) {
                // A number that fails to parse is logged and falls through to the 0 result.
                ExceptionUtils.printStackTrace(e);
            }
        }

        return 0;
    }
}

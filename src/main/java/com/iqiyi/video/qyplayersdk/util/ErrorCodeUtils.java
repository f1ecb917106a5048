package com.iqiyi.video.qyplayersdk.util;

import org.teldetix.video.data.PlayErrorMessageMgr;

/**
 * What an error mask offers for a play error code: its entry in the error message table
 * (the code, its business-type code or its business code) tells whether to offer a retry
 * ("fresh") and the log feedback ("feedback"); a code the table lacks offers both.
 */
public class ErrorCodeUtils {

    public static boolean isFeedBackEnabled(String errorCode) {
        PlayErrorMessageMgr.ErrorMessage entry = PlayErrorMessageMgr.getInstance().getErrorMessageEntry(errorCode);
        return entry == null || entry.feedback == 1;
    }

    public static boolean isRetryEnabled(String errorCode) {
        PlayErrorMessageMgr.ErrorMessage entry = PlayErrorMessageMgr.getInstance().getErrorMessageEntry(errorCode);
        return entry == null || entry.fresh == 1;
    }
}

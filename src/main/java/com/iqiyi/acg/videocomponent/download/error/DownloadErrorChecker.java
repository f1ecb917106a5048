/*
 * Sorts download error code strings into two fixed sets filled once in the constructor: 8 codes to
 * ignore and 11 codes worth retrying. Callers ask whether a code is retryable or whether it falls
 * outside the ignored set; matching is exact string equality.
 */
package com.iqiyi.acg.videocomponent.download.error;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class DownloadErrorChecker {
    private List<String> ignoredErrorCodes = new ArrayList<String>();
    private List<String> retryErrorCodes = new ArrayList<String>();

    public DownloadErrorChecker() {
        populateCodeLists();
    }

    /**
     * Codes are stored as strings with their minus sign, so callers must pass the same form, e.g.
     * "-8519" and not "8519".
     */
    private void populateCodeLists() {
        ignoredErrorCodes.add("-8118");
        ignoredErrorCodes.add("-8119");
        ignoredErrorCodes.add("-8120");
        ignoredErrorCodes.add("-8121");
        ignoredErrorCodes.add("-8479");
        ignoredErrorCodes.add("-8480");
        ignoredErrorCodes.add("-8481");
        ignoredErrorCodes.add("-8482");

        retryErrorCodes.add("-8519");
        retryErrorCodes.add("-8520");
        retryErrorCodes.add("-8521");
        retryErrorCodes.add("-8522");
        retryErrorCodes.add("-8523");
        retryErrorCodes.add("-8524");
        retryErrorCodes.add("-8525");
        retryErrorCodes.add("-8526");
        retryErrorCodes.add("-8527");
        retryErrorCodes.add("-8528");
        retryErrorCodes.add("-8529");
    }

    /**
     * 判断是否是需要重试的错误
     */
    public boolean isRetryableError(String errorCode) {
        // An empty or null code is never retryable.
        if (TextUtils.isEmpty(errorCode)) {
            return false;
        }
        return retryErrorCodes.contains(errorCode);
    }

    /**
     * 判断错误码是否不在忽略列表中
     */
    public boolean isNotIgnoredError(String errorCode) {
        // Unlike isRetryableError, an empty or null code counts as not ignored, so it is treated
        // as a real error.
        if (TextUtils.isEmpty(errorCode)) {
            return true;
        }
        return !ignoredErrorCodes.contains(errorCode);
    }
}

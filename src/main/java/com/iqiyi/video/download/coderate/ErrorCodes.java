/*
 * Builds display codes from integer codes and marks which codes allow a retry.
 */
package com.iqiyi.video.download.coderate;

public class ErrorCodes {
    /**
     * For example, 411 gives "DA00000-411".
     */
    public static String buildErrorCode(int code) {
        return "DA00000-" + code;
    }

    /**
     * True only for the listed codes, such as 430 or 511; 400 and 500 return false.
     */
    public static boolean isRetryableError(int code) {
        switch (code) {
            case 411:
            case 412:
            case 413:
            case 414:
            case 421:
            case 422:
            case 423:
            case 424:
            case 491:
            case 492:
            case 493:
            case 501:
            case 502:
            case 503:
            case 504:
            case 505:
            case 506:
            case 507:
            case 508:
            case 509:
            case 510:
            case 511:
            case 401:
            case 430:
            case 405:
            case 406:
            case 408:
            case 409:
                return true;
            default:
                return false;
        }
    }
}

package com.iqiyi.acg.basewidget.utils;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

/**
 * MIME types of picked media and of cached web resources (MimeUtils' isGif, and the kinds the
 * publish and picture pages tell apart), and the flags the pay pages leave for the pages that
 * show them after a recharge.
 */
public class MimeTypeUtils extends MimeUtils {

    /* Set once a recharge (request 1010) comes back successful; the pages read it on return. */
    public static boolean needRefresh;
    public static boolean rechargeSucceeded;
    public static boolean chargeSuccess;
    public static boolean rewardGranted;
    public static boolean rewardHandled;
    public static boolean rewardFlag;

    /* Whether a recharge's reward is pending: the pay pages toast "奖励发放中" once and reset it to 0. */
    public static int state;
    public static int rewardState;
    public static int showRewardToast;
    public static int pendingRewardState;

    /* The mine page's activity entrance has been shown; reset when its state must be read again. */
    public static boolean hasShownActivity;

    public static boolean isWebp(String mimeType) {
        return "image/webp".equalsIgnoreCase(mimeType);
    }

    /** A picture that may move: a GIF or a WebP. */
    public static boolean isDynamicImage(String mimeType) {
        return isGif(mimeType) || isWebp(mimeType);
    }

    public static boolean isDynamic(String mimeType) {
        return isDynamicImage(mimeType);
    }

    public static boolean isVideo(String mimeType) {
        return mimeType != null && mimeType.toLowerCase().startsWith("video/");
    }

    /**
     * The MIME type for a URL's file extension, or null when it has none that is known.
     */
    public static String getMimeType(String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (TextUtils.isEmpty(extension)) {
            return null;
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
    }
}

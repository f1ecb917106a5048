package com.norvabex.unionsdk;

import android.app.Activity;

/**
 * An ad shown on an Activity. The listener gets exposure and video errors with a code and message,
 * the ad's click, the video's end, the user's close and skip.
 */
public interface UnionAdController {

    void show(Activity activity);

    void setShowListener(ShowListener listener);

    void destroy();

    interface ShowListener {
        void onAdShow();

        void onVideoError(int code, String msg);

        void onAdClick();

        void onAdVideoBarComplete();

        void onAdClose();

        void onAdSkip();
    }
}

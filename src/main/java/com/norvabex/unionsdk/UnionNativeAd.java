/*
 * Contract for a native ad that the host lays out itself. bindView attaches the ad to a container
 * together with its clickable views, creative views and a dislike view. The event listener
 * receives clicks, exposure, and video break, error, start-error and finish reports.
 */
package com.norvabex.unionsdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public interface UnionNativeAd {
    int getAdType();

    void setActivityForDownloadApp(Activity activity);

    void bindView(
            ViewGroup container,
            List<View> clickViews,
            List<View> creativeViews,
            View dislike,
            NativeAdTag interaction);

    void destroy();

    NativeAdEventListener getInteraction();

    interface NativeAdTag {
    }

    interface NativeAdEventListener {
        void onAdClicked();

        void onAdExposed();

        void reportVideoBreak(long watchedDuration);

        void reportVideoError(long watchedDuration, int code, int extra);

        void reportVideoStartError(int code, int extra);

        void reportVideoFinish();
    }
}

/*
 * Hosts an SDK banner on a chapter page and forwards the banner's click and close events to a
 * ReadyChecker. onBannerAdLoad keeps the banner, wires its interaction listener, swaps its view in
 * and reports onAdLoaded, while onError drops the banner and hides the view. The overridden
 * setVisibility keeps the view GONE whenever no banner is held, so callers cannot show an empty
 * frame. Click and close events reach the checker only when it is set and not intercepted, and
 * they are posted to run after the SDK callback returns.
 */
package com.iqiyi.acg.adcomponent.commercial.chapterad.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.adcomponent.AdSdkManager;
import com.iqiyi.acg.componentmodel.ad.AdController;
import com.iqiyi.acg.componentmodel.ad.AdReadyCheck;
import com.norvabex.sspsdk.IQYNative;
import com.norvabex.sspsdk.IQyBanner;
import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.QyBannerStyle;

public class QYAdChapterView extends FrameLayout implements AdReadyCheck, IQYNative.BannerAdListener {
    private IQyBanner banner;
    /**
     * Set through setOnChapterADCallback. Every use copies it to a local first, so the null check
     * and the call see the same reference.
     */
    private AdReadyCheck.ReadyChecker chapterCallback;


    public QYAdChapterView(@NonNull Context context) {
        this(context, null);
    }

    public QYAdChapterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QYAdChapterView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        AdSdkManager.INSTANCE.createAdNative(context);
        QyAdSlot.newQyAdSlot()
                .codeId("650")
                .bannerStyle(QyBannerStyle.QYBANNER_TITLEBELOW)
                .supportDeeplink(true)
                .supportNegativeFeedback(true)
                .build();
    }

    @Override
    public void onError(int code, String message) {
        // The banner is cleared first so that any later request to show the view is forced to
        // GONE.
        banner = null;
        setVisibility(GONE);
    }

    @Override
    public void onBannerAdLoad(IQyBanner banner) {
        // The banner is stored before the view is added, so setVisibility accepts VISIBLE from
        // this point on.
        this.banner = banner;
        View bannerView = banner.getBannerView();
        banner.setBannerInteractionListener(new IQyBanner.IAdInteractionListener() {
            @Override
            public void onAdComplete() {

            }

            @Override
            public void onAdPlayError() {

            }

            @Override
            public void onAdStart() {

            }

            @Override
            public void onAdStop() {

            }

            @Override
            public void onAdClick() {
                ReadyChecker callback = chapterCallback;
                if (callback != null) {
                    // An intercepted checker gets no click event. Otherwise the call is queued on
                    // this view's message queue instead of running inside the SDK callback.
                    if (!callback.isIntercepted()) {
                        post(callback::onChapterAdClick);
                    }
                }
            }

            @Override
            public void onAdClose() {
                ReadyChecker callback = chapterCallback;
                if (callback != null) {
                    // Close events follow the same rule as clicks: they are skipped when
                    // intercepted and otherwise posted.
                    if (!callback.isIntercepted()) {
                        post(callback::onChapterAdClose);
                    }
                }
            }

            @Override
            public void onAdShow() {

            }

            @Override
            public void onRenderSuccess() {

            }
        });
        // Replaces any earlier banner view.
        removeAllViews();
        addView(bannerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The checker is used here through its AdController type to signal that the banner is in
        // place.
        AdController callback = chapterCallback;
        if (callback != null) {
            callback.onAdLoaded();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // stays hidden while no banner is present
        if (visibility == GONE || banner != null) {
            super.setVisibility(visibility);
        } else {
            super.setVisibility(GONE);
        }
    }

    public void setOnChapterADCallback(AdReadyCheck.ReadyChecker callback) {
        this.chapterCallback = callback;
    }

    public void setOnADCallback(AdController callback) {
    }
}

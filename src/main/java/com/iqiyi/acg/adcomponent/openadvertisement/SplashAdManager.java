/*
 * Holds one process-wide splash ad: it asks the ad SDK for a splash ad, keeps the loaded ad, and
 * places the ad's view inside the container of a lazily created SplashAdFragment. Load results
 * reach the stored action listener: a loaded ad calls onConfirm, an error calls onProgress with
 * its code, and a timeout calls onCancel. Showing needs a loaded ad first; otherwise the event
 * listener gets onAdEnd at once. View work is posted to the main thread, and close() clears the
 * ad, SDK handle, fragment and action listener, which each posted task reads again before touching
 * views.
 */
package com.iqiyi.acg.adcomponent.openadvertisement;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.iqiyi.acg.adcomponent.AdSdkManager;
import com.iqiyi.acg.adcomponent.R;
import com.iqiyi.acg.componentmodel.ad.session.AdDialog;
import com.iqiyi.acg.componentmodel.ad.session.AdSession;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.norvabex.sspsdk.IQYNative;
import com.norvabex.sspsdk.IQySplash;
import com.norvabex.sspsdk.QyAdSlot;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class SplashAdManager implements AdDialog, IQYNative.SplashAdListener {
    private static final String TAG = "d";

    /**
     * Volatile because getInstance reads it before taking the class lock.
     */
    private volatile static SplashAdManager instance;
    private IQYNative nativeAd;
    private IQySplash splashAd;
    private AdActionListener listener;

    private SplashAdFragment splashFragment;
    private AdSession.AdEventListener eventListener;

    private SplashAdManager() {}

    /**
     * Creates the single instance on the first call and returns that same object on every later
     * call.
     */
    public static synchronized SplashAdManager getInstance() {
        if (instance == null) {
            synchronized (SplashAdManager.class) {
                if (instance == null) {
                    instance = new SplashAdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Null until onSplashAdLoad has stored an ad, and null again after close().
     */
    public View getSplashView() {
        return (splashAd != null) ? splashAd.getSplashView() : null;
    }

    @Override
    public void close() {
        // Only these four fields are cleared; eventListener and the singleton stay, so after
        // close() a new load needs initNativeAd to create the SDK handle again.
        splashAd = null;
        nativeAd = null;
        splashFragment = null;
        listener = null;
    }

    @Override
    public void onError(int error, String message) {
        // The error code is passed on as the listener's progress value; the message text is
        // neither logged nor forwarded.
        AcgLog2.warn(TAG, "load splash ad error: " + error);
        if (listener != null) {
            listener.onProgress(error);
        }
    }

    @Override
    public void onSplashAdLoad(IQySplash iqySplash) {
        // The ad is stored before the listener hears about it, so an onConfirm handler that calls
        // showSplash right away already passes its splashAd check.
        splashAd = iqySplash;
        if (listener != null) {
            listener.onConfirm();
        }
    }

    @Override
    public void onTimeout() {
        // A timeout only cancels through the listener; any ad stored earlier is left in place.
        AcgLog2.warn(TAG, "load splash ad timeout");
        if (listener != null) {
            listener.onCancel();
        }
    }

    @Override
    public void showLaunchIcon() {
        if (splashFragment != null) {
            // Runs on the main thread after 500 ms and reads splashFragment only when it runs, so
            // a close() within that delay means no icon is added.
            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    final SplashAdFragment fragment = splashFragment;
                    ViewGroup placeholderView = fragment != null ? fragment.getAdContainer() : null;
                    if (placeholderView != null) {
                        // Clears whatever the container holds, including a splash ad view already
                        // placed there, before adding the icon.
                        placeholderView.removeAllViews();
                        ImageView launchIcon = new ImageView(fragment.getContext());
                        launchIcon.setImageResource(R.drawable.launch_icon);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // 54 dp becomes pixels for the current screen density, so the icon sits
                        // that far above the container's bottom edge.
                        params.bottomMargin = DisplayUtils.dpToPxSafe(AppGlobals.appContext, 54.0F);
                        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                        placeholderView.addView(launchIcon, params);
                    }
                }
            }, 500, TimeUnit.MILLISECONDS);
        }
    }

    private void initNativeAd(@NonNull Context context) {
        // Reuses an existing SDK handle; a new one is made only on the first call or after close()
        // has cleared it.
        if (nativeAd == null) {
            nativeAd = AdSdkManager.INSTANCE.createAdNative(context);
        }
    }

    private void loadSplashAd(AdActionListener listener) {
        // If initNativeAd has not run, the listener is not stored and no load starts, so no load
        // callback ever fires.
        if (nativeAd == null) {
            return;
        }

        this.listener = listener;
        // The slot asks for a pre-request, sets light and dark logos and a 1500 ms timeout; the
        // SDK reports the result to this object's SplashAdListener methods.
        QyAdSlot qyAdSlot = QyAdSlot.newQySplashAdSlot()
                .supportPreRequest(true)
                .codeId("100")
                .splashLogo(R.drawable.launch_icon)
                .splashLogoDark(R.drawable.launch_icon_w)
                .timeout(1500)
                .build();
        nativeAd.loadSplashAd(qyAdSlot, this);
    }

    @Override
    public Object getFragment() {
        // Created on first use; the same fragment is returned until close() clears it.
        if (splashFragment == null) {
            splashFragment = new SplashAdFragment();
        }

        return splashFragment;
    }

    /** AdSession's forms: the ad info is the splash fragment; show shows it with the listener set. */
    @Override
    public Object getAdInfo() {
        return getFragment();
    }

    @Override
    public void setEventListener(AdSession.AdEventListener listener) {
        // Kept for show(); a direct call to showSplash with another listener does not change this
        // field.
        eventListener = listener;
    }

    @Override
    public void show() {
        showSplash(eventListener);
    }

    @Override
    public void showSplash(final AdSession.AdEventListener eventListener) {
        // getFragment() is called here so splashFragment exists when the main-thread task below
        // is scheduled; the task checks it again since close() may clear it first.
        if (splashAd != null && getSplashView() != null && getFragment() != null) {
            // Posted with no delay, but the view work still runs later on the main thread, so it
            // cannot rely on the state it saw when it was posted.
            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    final SplashAdFragment fragment = splashFragment;
                    final IQySplash ad = splashAd;
                    ViewGroup placeholderView = fragment != null ? fragment.getAdContainer() : null;
                    // If close() cleared the fragment or the ad before this task ran, or the
                    // fragment has no container yet, the listener gets onAdEnd so the caller can
                    // move on.
                    if (placeholderView == null || ad == null) {
                        if (eventListener != null) {
                            eventListener.onAdEnd();
                        }
                        return;
                    }
                    // Removes the launch icon or an earlier ad view so the new ad view is the only
                    // child.
                    placeholderView.removeAllViews();
                    // Each SDK interaction event is passed to the listener captured when
                    // showSplash was called, not to the current eventListener field.
                    ad.setSplashInteractionListener(new IQySplash.IAdInteractionListener() {
                        @Override
                        public void onAdClick() {
                            if (eventListener != null) {
                                eventListener.onAdClick();
                            }
                        }

                        @Override
                        public void onAdShow() {
                            if (eventListener != null) {
                                eventListener.onAdShow();
                            }
                        }

                        @Override
                        public void onAdSkip() {
                            if (eventListener != null) {
                                eventListener.onAdSkip();
                            }
                        }

                        @Override
                        public void onAdTimeOver() {
                            if (eventListener != null) {
                                eventListener.onAdTimeOver();
                            }
                        }
                    });

                    // The ad view fills the container in both directions.
                    placeholderView.addView(ad.getSplashView(), new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            });

        } else if (eventListener != null) {
            // No ad has loaded or it has no view, so the splash ends at once instead of waiting.
            eventListener.onAdEnd();
        }
    }
}

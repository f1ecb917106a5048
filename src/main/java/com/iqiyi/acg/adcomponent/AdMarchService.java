/*
 * Routes named actions from the March component bus to the ad features. Each recognized action
 * builds or fetches an ad object, delivers it to the caller with March.deliverResult and returns
 * true; unrecognized actions return false. String equality checks run first, then a switch over
 * the remaining names, and two reader actions fall through to a held AcgAdComponent. The instance
 * keeps state across calls: a flag that gates the hot-start ad and a lazily created banner
 * supplier shared by the get, update and release banner actions. When the class loads, a static
 * block registers the splash and popup fragments with their rpage names.
 */
package com.iqiyi.acg.adcomponent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.iqiyi.acg.adcomponent.banner.BannerSupplierImplV1;
import com.iqiyi.acg.adcomponent.commercial.chapterad.sdk.QYAdChapterView;
import com.iqiyi.acg.adcomponent.floatad.FloatAdPresenter;
import com.iqiyi.acg.adcomponent.openadvertisement.OpenADHotDialogFragment;
import com.iqiyi.acg.adcomponent.openadvertisement.OpenADPresenter;
import com.iqiyi.acg.adcomponent.openadvertisement.OpenAdvertisementFragment;
import com.iqiyi.acg.adcomponent.openadvertisement.SplashAdFragment;
import com.iqiyi.acg.adcomponent.openadvertisement.SplashAdManager;
import com.iqiyi.acg.adcomponent.popup.PopupAdDialogFragment;
import com.iqiyi.acg.adcomponent.popup.PopupAdManager;
import com.iqiyi.acg.adcomponent.reader.AcgReaderPayAdView;
import com.iqiyi.acg.adcomponent.reward.RewardVideoLoader;
import com.iqiyi.acg.adcomponent.v2.OpenAdPresenterV2;
import com.iqiyi.acg.adcomponent.v2.OpenAdvertisementFragmentV2;
import com.iqiyi.acg.adcomponent.v2.SplashImageSelector;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.MarchCall;
import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.march.component.ComponentHandler;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.animation.RPageRegistry;

import java.util.concurrent.atomic.AtomicBoolean;

public class AdMarchService implements ComponentHandler {

    static {
        // Maps each fragment's simple class name to an rpage. The three splash fragments share
        // "start-page", and the popup dialog uses the home window rpage.
        RPageRegistry.registerRPage(OpenAdvertisementFragmentV2.class.getSimpleName(), "start-page");
        RPageRegistry.registerRPage(OpenAdvertisementFragment.class.getSimpleName(), "start-page");
        RPageRegistry.registerRPage(SplashAdFragment.class.getSimpleName(), "start-page");
        RPageRegistry.registerRPage(PopupAdDialogFragment.class.getSimpleName(), RPageRegistry.homeWindow);
    }

    @Override
    public String getName() {
        // Name and version this handler reports to the component bus.
        return "ACG_AD";
    }

    @Override
    public long getVersion() {
        return 1;
    }

    /**
     * Starts true, so ACTION_TRY_SHOW_HOT_AD shows nothing until ACTION_SET_HOT_AD_SHOWN sets it
     * to false. AtomicBoolean keeps reads and writes visible across threads.
     */
    private AtomicBoolean hotAdShown = new AtomicBoolean(true);

    /**
     * Forwards a URL to the app component's GOTO_WEB_VIEW action. A null context or an empty URL
     * returns without sending anything.
     */
    private void openWebView(Context context, String url) {
        if(context==null || TextUtils.isEmpty(url))
            return;
        MarchCall forwardRequest = March.newRequest("AcgAppComponent", context,
                "GOTO_WEB_VIEW")
                .extra("target url", url)
                .build();
        forwardRequest.execute();
    }

    /**
     * Created on the first ACTION_GET_BANNER and reused by later gets and updates.
     * ACTION_RELEASE_BANNER drops it, so the next get builds a new one.
     */
    private BannerSupplierImplV1 bannerSupplier;

    /**
     * Handler for the two reader ad actions. It is created once with this service and receives
     * those names at the end of onCall.
     */
    private final AcgAdComponent readerAds = new AcgAdComponent();

    /**
     * The variant without context and params answers no action.
     */
    @Override
    public boolean onCall(MarchRequest request) {
        return false;
    }

    /**
     * Each matched branch delivers one result to request.getCallerId() before returning true.
     * Branches that read params need a non-null Bundle.
     */
    @Override
    public boolean onCall(MarchRequest request, Context context, String actionName, Bundle params) {
        if (TextUtils.equals(actionName, "get_open_advertisement")) {
            // Each call hands out a new splash fragment instance.
            March.deliverResult(request.getCallerId(), new MarchResult(new OpenAdvertisementFragmentV2(), MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(actionName, "ACTION_EXIT ad_data")) {
            // Clears the splash image selector's ad data supplier, then reports success with no
            // payload.
            SplashImageSelector.getAdDataSupplier().clear();
            March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(actionName, "ACTION_SET_HOT_AD_SHOWN")) {
            // A missing HOT_AD_SHOWN key counts as true, which keeps the hot ad suppressed.
            hotAdShown.set(params.getBoolean("HOT_AD_SHOWN", true));
            March.deliverResult(request.getCallerId(), new MarchResult(
                    true, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(actionName, "ACTION_TRY_SHOW_HOT_AD")) {
            // The hot ad is considered only when the flag is false and isForbidden("hotStart")
            // returns true. Either way the caller receives success.
            if (!hotAdShown.get() && NewUserAdConfigHolder.getInstance().isForbidden("hotStart")) {
                OpenADPresenter openADPresenter = new OpenADPresenter(context, null);
                boolean show = true;
                // Defaults to -1 when the caller sends no background id; the value is passed to
                // the dialog unchanged.
                int bgId = params.getInt("HOT_AD_BG_ID", -1);
                // Both checks must pass. When isShowAllowedNow is false, canShowAd is never
                // called.
                if (openADPresenter.isShowAllowedNow()) {
                    show &= openADPresenter.canShowAd();
                } else {
                    show = false;
                }
                if (show) {
                    OpenADHotDialogFragment openADHotDialogFragment = new OpenADHotDialogFragment();
                    openADHotDialogFragment.setBackgroundResId(bgId);
                    // Enter and exit animations are turned off and priority level 1000 is set
                    // before show.
                    openADHotDialogFragment.disableEnterAnim(true);
                    openADHotDialogFragment.disableExitAnim(true);
                    openADHotDialogFragment.setPriorityLevel(1000).show();
                }
            }
            March.deliverResult(request.getCallerId(), new MarchResult(
                    true, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(actionName, "ACTION_INIT_AD_SDK")) {
            // Reports true after calling init, whatever the SDK does with it.
            AdSdkManager.INSTANCE.init(context);
            March.deliverResult(request.getCallerId(), new MarchResult(
                    true, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(actionName, "ACTION_GET_HOME_RECOMMEND_BANNER_AD")) {
            // This action always answers FAIL with a null result.
            March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.FAIL));
            return true;
        } else if (TextUtils.equals(actionName, "ACTION_GET_SPLASH_AD")) {
            // Hands back the splash manager singleton itself rather than a loaded ad.
            March.deliverResult(request.getCallerId(), new MarchResult(
                    SplashAdManager.getInstance(), MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(actionName, "ACTION_GET_REWARD_VIDEO_AD")) {
            // Hands back the reward video loader singleton itself.
            March.deliverResult(request.getCallerId(), new MarchResult(
                    RewardVideoLoader.getInstance(), MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(actionName, "ACTION_GET_READER_CHAPTER_AD")) {
            // Stays null unless isForbidden("readerChapter") returns true, so callers can receive
            // a null view under SUCCESS.
            QYAdChapterView readerChapterView = null;
            if (NewUserAdConfigHolder.getInstance().isForbidden("readerChapter")) {
                readerChapterView = new QYAdChapterView(context);
            }
            March.deliverResult(request.getCallerId(), new MarchResult(
                    readerChapterView, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(actionName, "ACTION_GET_READER_PAY_AD")) {
            // The reader's pay page ad. It shows only once an ad is held (AcgReaderPayAdView.mADResourceDetail).
            March.deliverResult(request.getCallerId(), new MarchResult(
                    new AcgReaderPayAdView(context), MarchResult.ResultType.SUCCESS));
            // A new pay view is built on every call.
            return true;
        } else if (TextUtils.equals(actionName, "ACTION_GET_BANNER")) {
            // Lazy creation. Repeated gets reuse the same supplier and call fetchBanners again
            // each time.
            if (bannerSupplier == null) {
                bannerSupplier = new BannerSupplierImplV1();
            }
            bannerSupplier.fetchBanners();
            March.deliverResult(request.getCallerId(), new MarchResult(
                    bannerSupplier, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(actionName, "ACTION_UPDATE_BANNER")) {
            // With no supplier yet, the update does nothing but still reports success.
            if (bannerSupplier != null) {
                bannerSupplier.fetchBanners();
            }
            March.deliverResult(request.getCallerId(), new MarchResult(
                    null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(actionName, "ACTION_RELEASE_BANNER")) {
            if (bannerSupplier != null) {
                // Released before nulling, so the next ACTION_GET_BANNER starts from a fresh
                // supplier.
                bannerSupplier.release();
                bannerSupplier = null;
            }
            March.deliverResult(request.getCallerId(), new MarchResult(
                    null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(actionName, "ACTION_AD_ALLOWED")) {
            // The result is isForbidden("readerPay") passed through unchanged as isAdAllowed.
            boolean isAdAllowed = NewUserAdConfigHolder.getInstance().isForbidden("readerPay");
            March.deliverResult(request.getCallerId(), new MarchResult(isAdAllowed,
                    MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(actionName, "ACTION_HOME_FOCUS_AD_ALLOWED")) {
            // Same pattern as ACTION_AD_ALLOWED, using the "homeFocus" key.
            boolean isAdAllowed = NewUserAdConfigHolder.getInstance().isForbidden("homeFocus");
            March.deliverResult(request.getCallerId(), new MarchResult(isAdAllowed,
                    MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(actionName, "ACTION_PREPARE_POPUP_AD")) {
            March.deliverResult(request.getCallerId(), new MarchResult(
                    PopupAdManager.getInstance(), MarchResult.ResultType.SUCCESS));
            return true;
        }
        // Names not matched above reach this switch. A name matching no case falls through to the
        // reader check below.
        switch (actionName) {
            case "check_open_ad_data": {
                // True when OpenAdPresenterV2 reports that the splash ad data is not empty.
                boolean isAdValid = !new OpenAdPresenterV2(context, null).isSplashAdEmpty();
                March.deliverResult(request.getCallerId(), new MarchResult(isAdValid, MarchResult.ResultType.SUCCESS));
                return true;
            }
            case "get_floating_ad_data_view": {
                // A new FloatAdPresenter builds the floating view on each call, and its return
                // value is delivered as is.
                March.deliverResult(request.getCallerId(), new MarchResult(new FloatAdPresenter(context).fetchFloatView(),
                        MarchResult.ResultType.SUCCESS));
                return true;
            }
            case "ACTION_COMMERCIAL_AD_DEFAULT": {
                // A missing URL defaults to empty, which openWebView ignores.
                String url = params.getString("PARAM_COMMERCIAL_AD_H5_URL", "");
                openWebView(context, url);
                March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
                return true;
            }
            case "ACTION_COMMERCIAL_AD_REGISTER": {
                String pushData = params.getString("PARAM_COMMERCIAL_AD_REGISTER_DATA", "");
                // Empty push data skips the launch, and success is reported either way.
                if (!TextUtils.isEmpty(pushData)) {
                    // The push component turns the message into an Intent, which is cast directly.
                    Intent intent = (Intent) March.newRequest("push_component", AppGlobals.appContext, "get_push_intent")
                            .extra("EXTRA_PUSH_MESSAGE", pushData).build().executeForResult();
                    // Starting an activity from a non-Activity context needs
                    // FLAG_ACTIVITY_NEW_TASK.
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                }
                March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
                return true;
            }
            case "ACTION_COMMERCIAL_AD_WAKE": {
                String appPackage = params.getString("PARAM_COMMERCIAL_AD_APP_PACKAGE", "");
                String h5Url = params.getString("PARAM_COMMERCIAL_AD_H5_URL", "");
                // If the app is installed, its scheme URL opens directly or after asking. If it is
                // not installed, the H5 page opens instead.
                if (isAppInstalled(context, appPackage)) {
                    PluginSettings preferenceManager = PluginSettings.getInstance(context);
                    // Per-package preference, default false. It is set to true once the user
                    // chooses the app in the dialog, and from then on the app opens without
                    // asking.
                    boolean hideAsk = preferenceManager.getBoolean(appPackage, false);
                    String schemeUrl = params.getString("PARAM_COMMERCIAL_AD_APP_SCHEME_URL", "");
                    if (hideAsk) {
                        Intent intent = new Intent();
                        intent.setData(Uri.parse(schemeUrl));
                        // NEW_TASK is set on every launch here, whatever the context type.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else {
                        String apkName = params.getString("PARAM_COMMERCIAL_AD_APP_NAME", "");
                        AskOpenAppDialog dialog = new AskOpenAppDialog();
                        dialog.setAppName(apkName);
                        dialog.setOnOpenListener(new AskOpenAppDialog.OnOpenListener() {
                            @Override
                            public void onOpenWeb() {
                                // Choosing the web leaves the preference unset, so the dialog
                                // appears again next time.
                                openWebView(context, h5Url);
                            }

                            @Override
                            public void onOpenApp() {
                                // Stored before launching, so later wake requests for this package
                                // skip the dialog.
                                preferenceManager.putBoolean2(appPackage, true);
                                Intent intent = new Intent();
                                intent.setData(Uri.parse(schemeUrl));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        });
                        // On this path context must be a FragmentActivity, or the cast throws.
                        dialog.showAllowingStateLoss(((FragmentActivity) context).getSupportFragmentManager(), "askOpen");
                    }
                } else {
                    openWebView(context, h5Url);
                }
                March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
                return true;
            }
        }
        // The reader's banner ad (the tool bar's view and its data, loaded when the app is idle) is
        // answered by AcgAdComponent, the component that holds those two actions.
        if (TextUtils.equals(actionName, "get_comic_reader_ad_view")
                || TextUtils.equals(actionName, "prepare_reader ad_data")) {
            // Returns whatever AcgAdComponent returns for these two names.
            return readerAds.onCall(request, context, actionName, params);
        }
        // Any other name is left unhandled.
        return false;
    }

    /**
     * Returns false for an empty package name or when the package manager throws
     * NameNotFoundException. A found ApplicationInfo means the package is installed.
     */
    private static boolean isAppInstalled(Context context, String appPackage) {
        if (TextUtils.isEmpty(appPackage)) {
            return false;
        }
        ApplicationInfo info = null;
        try {
            // Only packages that are currently installed match.
            info = context.getPackageManager().getApplicationInfo(appPackage, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info != null;
    }
}

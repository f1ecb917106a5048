/*
 * Copies a WebViewConfiguration field by field into a CommonWebViewConfiguration.Builder, which
 * toCommonConfiguration then builds. Most fields pass through unchanged. The title, the title bar
 * visibility and the window and bridger class names are derived, and their setters run in an order
 * where later steps overwrite earlier ones. A null configuration yields a builder on which none of
 * these setters is called.
 */
package com.iqiyi.webcontainer.utils;

import android.text.TextUtils;
import android.view.View;

import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;

import org.velreren.basecore.widget.commonwebview.WebViewConfiguration;

public class WebViewConfigConverter {

    /**
     * Null input is accepted and builds whatever the untouched builder holds.
     */
    public static CommonWebViewConfiguration toCommonConfiguration(WebViewConfiguration conf) {
        CommonWebViewConfiguration.Builder confBuilder = buildCommonConfigurationBuilder(conf);
        return confBuilder.build();
    }

    /**
     * Returns a new builder on each call, left unbuilt so that further setters can still be
     * applied.
     */
    public static CommonWebViewConfiguration.Builder buildCommonConfigurationBuilder(WebViewConfiguration mConfiguration) {
        CommonWebViewConfiguration.Builder confBuilder = new CommonWebViewConfiguration.Builder();
        if (mConfiguration != null) {
            confBuilder.setLoadUrl(mConfiguration.mLoadUrl);
            // The title and its visible flag are set only for a non-empty title. Otherwise both
            // keep the builder's defaults.
            if (!TextUtils.isEmpty(mConfiguration.mTitle)) {
                confBuilder.setTitle(mConfiguration.mTitle);
                confBuilder.setTitleVisible(true);
            }
            confBuilder.setDisableAutoAddParams(mConfiguration.mDisableAutoAddParams);
            confBuilder.setShouldLoadPageInBg(mConfiguration.mShouldLoadPageInBg);

            confBuilder.setPlaySource(mConfiguration.mPlaySource);

            confBuilder.setIsOnlyInvokeVideo(mConfiguration.mIsOnlyInvokeVideo);

            // Maps to 3 or 0 when mHaveMoreOperationView is set and to 1 or 0 otherwise, with 0
            // for any visibility other than View.VISIBLE. For example, true with VISIBLE gives 3,
            // false with VISIBLE gives 1, and GONE gives 0 either way.
            if (mConfiguration.mHaveMoreOperationView) {
                confBuilder.setTitleBarVisibility(mConfiguration.mTitleBarVisibility == View.VISIBLE ? 3 : 0);
            } else {
                confBuilder.setTitleBarVisibility(mConfiguration.mTitleBarVisibility != View.VISIBLE ? 0 : 1);
            }

            // Default window and bridger classes. The steps below may overwrite them, so they must
            // stay ahead of those steps.
            confBuilder.setWndClassName("QYWebWndClassImpleAll");
            confBuilder.setWndClassPackageClassName("com.iqiyi.webcontainer.view.QYWebWndClassImpleAll");

            confBuilder.setBridgerClassName("QYWebWndClassImpleAll");
            confBuilder.setBridgerClassPackageClassName("com.iqiyi.webcontainer.view.QYWebWndClassImpleAll");

            confBuilder.setFinishToMainActivity(mConfiguration.mFinishToMainActivity);
            confBuilder.setFilterToNativePlayer(mConfiguration.mFilterToNativePlayer);

            confBuilder.setShowOrigin(mConfiguration.mShowOrigin);
            confBuilder.setUseOldJavaScriptOrScheme(mConfiguration.mUseOldJavaScriptOrScheme);
            confBuilder.setScreenOrientation(mConfiguration.mScreenOrientation);
            confBuilder.setADMonitorExtra(mConfiguration.mADMonitorExtra);
            confBuilder.setServerId(mConfiguration.mServerId);
            confBuilder.setADAppName(mConfiguration.mADAppName);

            confBuilder.setIsShouldAddJs(mConfiguration.mIsShouldAddJs);
            confBuilder.setIsImmersionMode(mConfiguration.mIsImmersionMode);
            confBuilder.setDisableHardwareAcceleration(mConfiguration.mDisableHardwareAcceleration);
            confBuilder.setBackTVText(mConfiguration.mBackTVText);
            confBuilder.setTitleBarColor(mConfiguration.mTitleBarColor);
            confBuilder.setTitleTextColor(mConfiguration.mTitleTextColor);
            confBuilder.setCloseTVTextColor(mConfiguration.mCloseTVTextColor);
            confBuilder.setBackTVDrawableLeft(mConfiguration.mBackTVDrawableLeft);
            confBuilder.setIsCatchJSError(mConfiguration.mIsCatchJSError);
			
            // A non-empty right-side text and action together switch both window and bridger to
            // QYWebWndClassImple2CouponCenter. When mActionParaMeters is non-null as well, only
            // the window class moves on to QYWebWndClassImpleForRN, and the bridger stays on
            // QYWebWndClassImple2CouponCenter. For example, text "Rules" with action "open" and
            // null parameters gives QYWebWndClassImple2CouponCenter for both.
            if (!TextUtils.isEmpty(mConfiguration.mTitleBarRightText) && !TextUtils.isEmpty(mConfiguration.mTitleBarRightAction)) {
                confBuilder.setWndClassName("QYWebWndClassImple2CouponCenter");
                confBuilder.setWndClassPackageClassName("org.velreren.android.video.commonwebview.QYWebWndClassImple2CouponCenter");

                confBuilder.setBridgerClassName("QYWebWndClassImple2CouponCenter");
                confBuilder.setBridgerClassPackageClassName("org.velreren.android.video.commonwebview.QYWebWndClassImple2CouponCenter");
                if (mConfiguration.mActionParaMeters != null) {
                    confBuilder.setWndClassName("QYWebWndClassImpleForRN");
                    confBuilder.setWndClassPackageClassName("com.iqiyi.webcontainer.commonwebview.QYWebWndClassImpleForRN");
                }
            }

            // Names given in the configuration win over every default above. Either name being
            // non-empty sets both. For example, a window class name with an empty package name
            // also replaces the package name with that empty value.
            if (!TextUtils.isEmpty(mConfiguration.mWndClassName) || !TextUtils.isEmpty(mConfiguration.mWndClassPackageClassName)) {
                confBuilder.setWndClassName(mConfiguration.mWndClassName);
                confBuilder.setWndClassPackageClassName(mConfiguration.mWndClassPackageClassName);
            }

            // The bridger class pair follows the same rule: either name non-empty sets both.
            if (!TextUtils.isEmpty(mConfiguration.mBridgerClassName) || !TextUtils.isEmpty(mConfiguration.mBridgerClassPackageClassName)) {
                confBuilder.setBridgerClassName(mConfiguration.mBridgerClassName);
                confBuilder.setBridgerClassPackageClassName(mConfiguration.mBridgerClassPackageClassName);
            }
            // The remaining fields pass through unchanged, whatever their values.
            confBuilder.setInjectJSUrl(mConfiguration.mInjectJSUrl);
            confBuilder.setDownloadUrl(mConfiguration.mDownloadUrl);
            confBuilder.setADAppIconUrl(mConfiguration.mADAppIconUrl);
            confBuilder.setIsCommercial(mConfiguration.mIsCommercial);
            confBuilder.setForbidScheme(mConfiguration.mForbidScheme);
            confBuilder.setPackageName(mConfiguration.mPackageName);
            confBuilder.setIsPortrait(mConfiguration.mIsPortrait);

            confBuilder.setShowCloseBtn(mConfiguration.mShowCloseBtn);
            confBuilder.setShowBottomBtn(mConfiguration.mShowBottomBtn);
            confBuilder.setAdExtrasInfo(mConfiguration.mAdExtrasInfo);

            confBuilder.setNeedAudio(mConfiguration.mNeedAudio);
            confBuilder.setStatusBarSameColor(mConfiguration.mSetStatusBarSameColor);
            confBuilder.setNeedFinishWebKit(mConfiguration.mNeedFinishWebKit);
            confBuilder.setUseNewMenuColor(mConfiguration.mUseNewMenuColor);

            confBuilder.setImmersion(mConfiguration.mImmersion);
            confBuilder.setIsOnlineServie(mConfiguration.mIsOnlineServie);
            confBuilder.setEntrancesClass(mConfiguration.mEntrancesClass);
            confBuilder.setFirstEntrance(mConfiguration.mFirstEntrance);
            confBuilder.setSecondEntrance(mConfiguration.mSecondEntrance);

            confBuilder.setStatusbarFontBlack(mConfiguration.mStatusbarFontBlack);
            confBuilder.setStatusBarStartColor(mConfiguration.mStatusBarStartColor);
            confBuilder.setStatusBarEndColor(mConfiguration.mStatusBarEndColor);
            confBuilder.setTitleBarIconColor(mConfiguration.mTitleBarIconColor);
            confBuilder.setThemeTransparent(mConfiguration.mThemeTransparent);

            confBuilder.setExperienceUrl(mConfiguration.mExperienceUrl);
            confBuilder.setExperienceTitle(mConfiguration.mExperienceTitle);
            confBuilder.setHideShareBtn(mConfiguration.mHideShareBtn);
            confBuilder.setShouldDownLoadAuto(mConfiguration.mShouldDownLoadAuto);
            confBuilder.setForbidDownLoadOrJump(mConfiguration.mForbidDownLoadOrJump);

            confBuilder.setEnterAnimAnimal(mConfiguration.mEnterAnimAnimal);
            confBuilder.setExitAnim(mConfiguration.mExitAnim);
            confBuilder.setNegativeFeedBackData(mConfiguration.mNegativeFeedBackData);
            confBuilder.setHidePregessBar(mConfiguration.mHidePregessBar);
            confBuilder.setAPPUA(mConfiguration.mAPPUA);
            confBuilder.setJumpType(mConfiguration.mJumpType);
            confBuilder.setFitSideScroll(mConfiguration.mFitSideScroll);
            confBuilder.setSupportRefresh(mConfiguration.mSupportRefresh);
            confBuilder.setDownloadBtnColor(mConfiguration.mDownloadBtnColor);
            confBuilder.setPermissionTvColor(mConfiguration.mPermissionTvColor);

        }
        return confBuilder;
    }

}

/*
 * Builds the small set of values attached to ad pingbacks: the click-through type, the advertised
 * app's package name and whether that package is installed on the device. Three static getParams
 * factories accept a CupidAD, a PlayerCupidAdParams or a ClickInfo. Each copies the click-through
 * type, then asks PackageVersions about installation only when the click leads to a deeplink or
 * direct download (or, for PlayerCupidAdParams, a webview with an APK URL) and a Context and a
 * non-empty package name are present. Otherwise packageInstalled keeps its default of
 * INSTALL_STATUS_UNKNOW. The constructor is private, so instances come only from these factories,
 * and a null source yields null.
 */
package com.iqiyi.video.qyplayersdk.model.cupid;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CommonPauseAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.ClickInfo;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CommonOverlay;
import com.iqiyi.video.qyplayersdk.cupid.data.model.ContentAdData;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.DownloadAd;
import com.iqiyi.video.qyplayersdk.cupid.data.model.WholeCornerAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.GameAd;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.SplashAd2;
import com.iqiyi.video.qyplayersdk.cupid.data.model.ViewPointAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CornerAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.ApkAd;
import com.norvabex.cupid.constant.CupidClickThroughType;
import org.velreren.basecore.utils.StringUtils;
import com.velreren.baselib.utils.app.PackageVersions;

public class CupidAdPingbackParams {

    /**
     * Copied unchanged from the source object and compared against CupidClickThroughType values to
     * decide whether the install check runs.
     */
    public int clickThroughType;

    /**
     * 是否安装该应用，value为1表示已安装，0表示未安装，-1表示不是该应用下载类型
     */
    public int packageInstalled = -1;

    /**
     * Set only by the CupidAD path, and only when the creative supplies a non-empty name; the
     * PlayerCupidAdParams and ClickInfo factories leave it null.
     */
    public String packageName;

    public double displayProportion;

    /**
     * Possible values of packageInstalled; UNKNOW (-1) is also the field's initial value and
     * remains whenever the install check is skipped.
     */
    public static final int INSTALL_STATUS_NOT          = 0;
    public static final int INSTALL_STATUS_YES          = 1;
    public static final int INSTALL_STATUS_UNKNOW       = -1;

    public String block;
    public String ht;
    public String t;
    public String rpage;
    public String sc1;
    public String displayArea;

    private CupidAdPingbackParams() {

    }

    /**
     * Returns null when the ad or its creative object is missing, so the helper below always
     * receives a non-null creative and result object.
     */
    public static CupidAdPingbackParams getParams(Context context, CupidAD ad) {
        if (ad != null && ad.getCreativeObject() != null) {
            CupidAdPingbackParams p = new CupidAdPingbackParams();
            p.clickThroughType = ad.getClickThroughType();
            return updateCreativeObjectParams(context, ad.getClickThroughType(), ad.getCreativeObject(), p);
        }

        return null;
    }

    /**
     * Pulls a package name from the creative by testing its concrete type against eleven ad models
     * in turn; a creative of any other type leaves the name empty, so neither packageName nor
     * packageInstalled is touched. Example: a deeplink ad whose PreAD creative names an installed
     * package ends with packageName set and packageInstalled = 1; the same ad with a null Context
     * keeps packageName, but packageInstalled stays -1.
     */
    private static CupidAdPingbackParams updateCreativeObjectParams(Context context, int clickThroughType,
                                                                    Object creativeObject, CupidAdPingbackParams p) {
        if (creativeObject == null || p == null) {
            return null;
        }

        String packageName = "";

        if (creativeObject instanceof PreAD) {
            packageName = ((PreAD) creativeObject).getPackageName();
        } else if (creativeObject instanceof CommonPauseAD) {
            packageName = ((CommonPauseAD) creativeObject).getPackageName();
        } else if (creativeObject instanceof SplashAd2) {
            packageName = ((SplashAd2) creativeObject).getPackageName();
        } else if (creativeObject instanceof WholeCornerAD) {
            packageName = ((WholeCornerAD) creativeObject).getPackageName();
        } else if (creativeObject instanceof DownloadAd) {
            packageName = ((DownloadAd) creativeObject).getPackageName();
        } else if (creativeObject instanceof ApkAd) {
            packageName = ((ApkAd) creativeObject).getPackageName();
        } else if (creativeObject instanceof CommonOverlay) {
            packageName = ((CommonOverlay) creativeObject).getPackageName();
        } else if (creativeObject instanceof CornerAD) {
            packageName = ((CornerAD) creativeObject).getPackageName();
        } else if (creativeObject instanceof GameAd) {
            packageName = ((GameAd) creativeObject).getPackageName();
        } else if (creativeObject instanceof ViewPointAD) {
            packageName = ((ViewPointAD) creativeObject).getPackageName();
        } else if (creativeObject instanceof ContentAdData) {
            packageName = ((ContentAdData) creativeObject).getPackageName();
        }

        if (!StringUtils.isEmpty(packageName)) {
            p.packageName = packageName;

            // Only deeplink and direct-download clicks get an install state;
            // PackageVersions.isInstalled needs the Context, so a null Context skips the check.
            if ((clickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_DEEPLINK.value()
                    || clickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value()) && context != null) {
                p.packageInstalled = PackageVersions.isInstalled(context, packageName) ? INSTALL_STATUS_YES : INSTALL_STATUS_NOT;
            }
        }
        return p;
    }

    /**
     * Prints only the click-through, package and proportion fields; block, rpage and the other
     * page strings are not included.
     */
    @Override
    public String toString() {
        return "clickThroughType: " + clickThroughType
                + " packageName: " + packageName
                + " packageInstalled: " + packageInstalled
                + " displayProportion:" + displayProportion;
    }

    /**
     * Same rule as the CupidAD path plus one more case: a webview click also qualifies when
     * mApkDownloadUrl is non-empty. The result carries only clickThroughType and packageInstalled.
     * Example: webview type, package set, empty APK URL gives packageInstalled = -1; with a URL
     * and the app absent it gives 0.
     */
    public static CupidAdPingbackParams getParams(Context context, PlayerCupidAdParams p) {
        if (p == null) {
            return null;
        }

        CupidAdPingbackParams params = new CupidAdPingbackParams();
        params.clickThroughType = p.mCupidClickThroughType;
        String packageName = p.mPackageName;

        if (!StringUtils.isEmpty(packageName)) {
            if ((p.mCupidClickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_DEEPLINK.value()
                    || p.mCupidClickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value()
                    || (p.mCupidClickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_WEBVIEW.value()
                    && !StringUtils.isEmpty(p.mApkDownloadUrl))) && context != null) {
                params.packageInstalled = PackageVersions.isInstalled(context, packageName) ? INSTALL_STATUS_YES : INSTALL_STATUS_NOT;
            }
        }

        return params;
    }

    /**
     * Here the click-through type is tested before the package name, and only deeplink or direct
     * download qualify; the package name is used for the check but is not stored on the result.
     */
    public static CupidAdPingbackParams getParams(Context context, ClickInfo p) {
        if (p == null) {
            return null;
        }

        CupidAdPingbackParams params = new CupidAdPingbackParams();
        params.clickThroughType = p.clickThroughType;

        if (params.clickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_DEEPLINK.value()
                || p.clickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value()) {
            String packageName = p.packageName;

            if (!StringUtils.isEmpty(packageName) && context != null) {
                params.packageInstalled = PackageVersions.isInstalled(context, packageName) ? INSTALL_STATUS_YES : INSTALL_STATUS_NOT;
            }
        }

        return params;
    }
}

/*
 * Provides the default DownloadUi. Toasts show fixed string resources, the factory methods return
 * new notification managers and dash info clients, and buildParamString joins feature values from
 * DashParamHelper and PlayerHelper with fields of the download object. A static holder lets
 * another DownloadUi replace this one, and getInstance creates the default lazily only while
 * nothing is held.
 */
package com.iqiyi.video.download.ui;

import android.content.Context;

import com.iqiyi.video.download.R;
import com.iqiyi.video.download.apm.DownloadSettings;
import com.iqiyi.video.download.coderate.CodeRateInfo;
import com.iqiyi.video.download.http.IfaceGetDashInfo;
import com.iqiyi.video.download.module.PlayerHelper;
import com.iqiyi.video.download.notification.DownloadNotificationManager;
import com.iqiyi.video.download.utils.DashParamHelper;

public class DownloadUiImpl implements DownloadUi {

    /**
     * Holds whichever DownloadUi was set last; both synchronized static methods share it.
     */
    private static DownloadUi sInstance;

    public static synchronized void setInstance(DownloadUi instance) {
        // Passing null clears the holder, so the next getInstance builds a fresh DownloadUiImpl.
        sInstance = instance;
    }

    public static synchronized DownloadUi getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadUiImpl();
        }
        return sInstance;
    }

    @Override
    public void showNetworkChangeToast(Context context) {
        com.iqiyi.acg.runtime.baseutils.ToastUtils.defaultToast(
                context, R.string.download_network_change_other_to_wifi);
    }

    @Override
    public void showPauseNotWifiToast(Context context) {
        com.iqiyi.acg.runtime.baseutils.ToastUtils.defaultToast(
                context, R.string.phone_download_toast_pause_download_not_under_wifi);
    }

    @Override
    public void showSdCardUnavailableToast(Context context) {
        com.iqiyi.acg.runtime.baseutils.ToastUtils.defaultToast(
                context, R.string.phone_download_scard_not_available_toast);
    }

    @Override
    public DownloadNotificationManager createNotification(Context context) {
        // Each call builds a new manager and nothing is cached, so callers own the returned
        // object.
        return new DownloadNotificationManager(context);
    }

    @Override
    public IfaceGetDashInfo createHttpClient() {
        return new IfaceGetDashInfo();
    }

    @Override
    public void showAutoSuccessToast(Context context) {
        com.iqiyi.acg.runtime.baseutils.ToastUtils.defaultToast(
                context, R.string.phone_download_auto_success);
    }

    @Override
    public String buildParamString(org.velreren.video.module.download.exbean.DownloadObject downloadObject) {
        // The setting is fetched on every call, so a changed preference takes effect on the next
        // build.
        String skipOpeningEnding = DownloadSettings.getInstance().getSkipOpeningEnding();
        String skipOpeningStr = "";
        if ("".equals(skipOpeningEnding)) {
            skipOpeningStr = "";
        } else if ("".equals(skipOpeningEnding)) {
            skipOpeningStr = "";
        }
        // downloadObject must not be null, since lid, ct and cf are read from it directly. The
        // parts are joined in a fixed order, ending with skipOpeningStr.
        return ""
                + DashParamHelper.getDownloadFeature()
                + ""
                + DashParamHelper.getFeature4()
                + ""
                + DashParamHelper.getFeatureWithMultiBitrate()
                + ""
                + PlayerHelper.getVCodecAbility2("")
                + ""
                + downloadObject.lid
                + ""
                + downloadObject.ct
                + ""
                + downloadObject.cf
                + ""
                + DashParamHelper.getFr600Param()
                + skipOpeningStr;
    }

    @Override
    public boolean isFlagSet(CodeRateInfo codeRate) {
        if (codeRate != null) {
            // A null code rate gives false; otherwise the result is simply its isHcdnDownloader
            // field.
            return codeRate.isHcdnDownloader;
        }
        return false;
    }
}

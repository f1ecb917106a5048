/*
 * Tracks app-download state for a roll ad whose click-through is a direct download. setCupidAd
 * stores the ad and registers with the adappdownload module: a framework Callback through
 * registerCallback in the main process, or an AdAppDownloadCallback stub through
 * registerCallbackNew in any other process. Both callback types hold the manager weakly and feed
 * handleDownloadBean, which stores the bean and status and notifies the RollAdListener.
 * releaseDownload and destroy unregister whichever callback the current process uses.
 */
package com.iqiyi.video.adview.roll;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.norvabex.cupid.constant.CupidClickThroughType;

import java.lang.ref.WeakReference;

import org.velreren.context.QyContext;
import org.velreren.video.module.adappdownload.AdAppDownloadCallback;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadExBean;
import org.velreren.video.module.api.adappdownload.IAdAppDownload;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.v2.ModuleManager;

public class RollAdDownloadManager {
    private IAdAppDownload downloadModule;
    private AdAppDownloadExBean downloadExBean;
    private FwDownloadCallback fwCallback;
    private WeakAdDownloadCallback newCallback;
    /**
     * Both statuses start at -2. downloadStatus changes only from a registration's immediate
     * result, while currentStatus follows every bean that reaches handleDownloadBean.
     */
    private int downloadStatus = -2;
    private RollAdListener rollAdListener;
    private CupidAD<PreAD> cupidAd;
    private int currentStatus = -2;
    private AdAppDownloadBean downloadBean;
    private boolean isMainProcess;

    public RollAdDownloadManager(RollAdListener adListener, Context context) {
        this.rollAdListener = adListener;
        this.isMainProcess = QyContext.isMainProcess(context);
    }

    private void registerDownloadCallback() {
        // With no ad, the method returns before unregistering, so a callback from an earlier ad
        // stays registered.
        if (cupidAd == null)
            return;
        // The old registration is removed before downloadExBean is rewritten below. Because the
        // same bean object is reused, unregistering after the rewrite would pass the new ad's URL
        // and package instead of the ones originally registered.
        if ((isMainProcess && fwCallback != null) || (!isMainProcess && newCallback != null)) {
            unregisterDownloadCallback();
        }
        int clickThroughType = cupidAd.getClickThroughType();
        // For any other click-through type nothing is registered, and the stored bean and both
        // statuses keep the previous ad's values.
        if (clickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value()) {
            if (downloadModule == null) {
                downloadModule = ModuleManager.getModule("adappdownload", IAdAppDownload.class);
            }
            if (downloadExBean == null) {
                downloadExBean = new AdAppDownloadExBean();
            }
            downloadExBean.setDownloadUrl(cupidAd.getClickThroughUrl());
            downloadExBean.setPackageName(cupidAd.getCreativeObject().getPackageName());
            AdAppDownloadBean result = null;
            if (isMainProcess) {
                // unregisterDownloadCallback nulls the callback, so a fresh one is usually created
                // for each new ad.
                if (fwCallback == null) {
                    fwCallback = new FwDownloadCallback(this);
                }
                result = downloadModule.registerCallback(downloadExBean, fwCallback);
            } else {
                if (newCallback == null) {
                    newCallback = new WeakAdDownloadCallback(this);
                }
                result = downloadModule.registerCallbackNew(downloadExBean, newCallback);
            }

            PlayerLog.log("PLAY_SDK_AD_ROLL", "{RollAdDownloadManager}", " registerDownloadCallback. result as below:");
            // The module can return the current bean at registration. Its status then goes to
            // downloadStatus and, through handleDownloadBean, to currentStatus and the listener. A
            // null result leaves both statuses unchanged.
            if (result != null) {
                downloadStatus = result.getStatus();
                handleDownloadBean(result);
            }
        }
    }

    private void unregisterDownloadCallback() {
        // The module is fetched here as well, so unregistering works on its own; with no
        // registration made, the null checks below skip both branches.
        if (downloadModule == null)
            downloadModule = ModuleManager.getModule("adappdownload", IAdAppDownload.class);
        //FW进程下，解除注册
        if (isMainProcess && downloadExBean != null && fwCallback != null) {
            downloadModule.unRegisterCallback(downloadExBean, fwCallback);
            // Clearing the reference makes a second unregister a no-op and forces the next
            // registration to create a new callback.
            fwCallback = null;
        }
        //非FW进程下，解除注册
        if (!isMainProcess && downloadExBean != null && newCallback != null) {
            // The same clearing applies in a non-main process, where the callback was registered
            // through the New variant.
            downloadModule.unRegisterCallbackNew(downloadExBean, newCallback);
            newCallback = null;
        }
    }


    void setCupidAd(CupidAD<PreAD> ad) {
        cupidAd = ad;
        registerDownloadCallback();
    }

    AdAppDownloadBean getDownloadBean() {
        return downloadBean;
    }

    int getDownloadStatus() {
        return downloadStatus;
    }

    void releaseDownload() {
        // Only unregisters; the stored ad, bean and statuses are kept.
        unregisterDownloadCallback();
    }

    void destroy() {
        unregisterDownloadCallback();
    }

    private void logDownloadBean(AdAppDownloadBean result) {
        if (result != null) {
            PlayerLog.log("PLAY_SDK_AD_ROLL", "{RollAdDownloadManager}", " adAppDownloadBean, status: ", result.getStatus(), ", pkgName: ", result.getPackageName(), "result.getDownloadUrl: ", result.getDownloadUrl());
        }
    }

    /**
     * A null bean is ignored. Otherwise the bean and its status are stored before the listener
     * runs, so a listener that calls getDownloadBean or getCurrentStatus sees the new values.
     */
    void handleDownloadBean(AdAppDownloadBean adAppDownloadBean) {
        if (adAppDownloadBean == null)
            return;
        logDownloadBean(adAppDownloadBean);
        downloadBean = adAppDownloadBean;
        currentStatus = adAppDownloadBean.getStatus();
        if (rollAdListener != null) {
            this.rollAdListener.onDownloadStatusChanged(adAppDownloadBean);
        }
    }

    int getCurrentStatus() {
        return currentStatus;
    }


    /**
     * Static with a weak reference, so the module holding this callback does not keep the manager
     * alive; updates after collection are dropped.
     */
    private static class FwDownloadCallback extends Callback<AdAppDownloadBean> {
        WeakReference<RollAdDownloadManager> rollDownloadMgrWeakRef;

        public FwDownloadCallback(RollAdDownloadManager downloadMgr) {
            this.rollDownloadMgrWeakRef = new WeakReference<>(downloadMgr);
        }

        @Override
        public void onSuccess(AdAppDownloadBean adAppDownloadBean) {
            RollAdDownloadManager downloadMgr = rollDownloadMgrWeakRef.get();
            if (downloadMgr != null) {
                downloadMgr.handleDownloadBean(adAppDownloadBean);
            }
        }
    }

    /**
     * Binder-style stub used for registration outside the main process. Like the framework
     * callback, it drops updates once the manager has been collected.
     */
    private static class WeakAdDownloadCallback extends AdAppDownloadCallback.Stub {
        WeakReference<RollAdDownloadManager> managerRef;

        public WeakAdDownloadCallback(RollAdDownloadManager rollMgr) {
            this.managerRef = new WeakReference<>(rollMgr);
        }

        @Override
        public void callback(AdAppDownloadBean adAppDownloadBean) {
            RollAdDownloadManager rollAdDownloadMgr = managerRef.get();
            if (rollAdDownloadMgr != null) {
                rollAdDownloadMgr.handleDownloadBean(adAppDownloadBean);
            }
        }
    }
}

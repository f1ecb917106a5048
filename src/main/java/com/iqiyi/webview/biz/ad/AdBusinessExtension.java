/*
 * Attaches ad-specific behavior to a web view panel. enable checks the panel and its
 * configuration, builds the ad holder from that configuration, stores the holder on the panel and
 * sets up the bottom bar. When the holder carries ad extra data, it also creates the app info UI
 * and schedules two deferred steps. The first runs 5 ms later and does click and download setup
 * plus UI init; the second runs 5 ms after each page-finished event and refreshes the UI.
 */
package com.iqiyi.webview.biz.ad;

import android.os.Handler;

import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.annotation.PrivateAPI;
import com.iqiyi.webview.api.listener.Result2;
import com.iqiyi.webview.api.listener.ResultListener2;
import com.iqiyi.webview.log.Logger;

/**
 * a ad business extension of {@link QYWebviewCorePanel}.
 * It's only work for Ad.
 * <p>
 * Just call {@link AdBusinessExtension#enable(QYWebviewCorePanel)} when you want using
 * ad extension feature.
 */
@PrivateAPI
public class AdBusinessExtension {

    private static final String TAG = "AdBusinessExtension";

    private final QYWebviewCorePanel webViewCorePanel;
    private final AdExtraHolder adModel;
    private final AdExtraEntity adExtraEntity;

    /**
     * Created only when ad extra data exists, and the deferred steps that use it are scheduled
     * only in that same case.
     */
    private AppInfoUI appInfoUi;

    private AdBusinessExtension(QYWebviewCorePanel webViewCorePanel) {
        this.webViewCorePanel = webViewCorePanel;
        this.adModel = AdExtraHolder.fromConfiguration(webViewCorePanel.getWebViewConfiguration());
        this.adExtraEntity = adModel.getAdExtra();
    }

    private void delayRunAfterConfiguration() {
        Logger.debug(TAG, "delayRunAfterConfiguration");

        AdViewConfigurer.setupTrueViewClick(webViewCorePanel,
                webViewCorePanel.getWebViewConfiguration(), adExtraEntity);
        AdViewConfigurer.setupDownloadOverride(webViewCorePanel,
                webViewCorePanel.getWebViewConfiguration(), adExtraEntity);

        // app info ui
        appInfoUi.init();
    }

    private void delayRunAfterPageFinished() {
        Logger.debug(TAG, "delayRunAfterPageFinished");

        appInfoUi.onPageFinished();
    }

    /**
     * Returns null and changes nothing when the panel or its configuration is missing; otherwise
     * the returned instance has already run init.
     */
    public static AdBusinessExtension enable(QYWebviewCorePanel webViewCorePanel) {
        if (webViewCorePanel == null || webViewCorePanel.getWebViewConfiguration() == null) {
            Logger.error(TAG,
                    "QYWebviewCorePanel or CommonWebViewConfiguration is null, " +
                            "skip enabling AdBusinessExtension.");
            return null;
        }
        AdBusinessExtension inst = new AdBusinessExtension(webViewCorePanel);
        inst.init();
        return inst;
    }

    private void init() {

        // store model to panel
        webViewCorePanel.webDependent.setAdConfig(adModel);


        AdBottomBarHelper.setupBottomBar(webViewCorePanel,
                webViewCorePanel.getWebViewConfiguration());

        // Without ad extra data only the holder and the bottom bar are set up, and no deferred
        // work is scheduled.
        if (adExtraEntity != null) {
            initForAdExtra();
        } else {
            Logger.warn(TAG, "AdExtraEntity is null.");
        }
    }

    private void initForAdExtra() {
        // app info ui
        appInfoUi = new AppInfoUI(webViewCorePanel, adExtraEntity);

        // delay running.
        prepareRunAfterConfiguration();
        prepareRunAfterPageFinished();
    }

    /**
     * new Handler() binds to the calling thread's looper, so the deferred step runs later on that
     * same thread, once the current work there has finished.
     */
    private void prepareRunAfterConfiguration() {
        // run the configuration-dependent setup shortly after this call
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                delayRunAfterConfiguration();
            }
        }, 5);
    }

    private void prepareRunAfterPageFinished() {
        // Each page-finished event posts its own delayed refresh, so the app info UI updates after
        // every page that finishes loading.
        webViewCorePanel.setPageLoadFinishedEventListener(new ResultListener2() {
            @Override
            public void onResult(Result2 object) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        delayRunAfterPageFinished();
                    }
                }, 5);
            }
        });

    }
}

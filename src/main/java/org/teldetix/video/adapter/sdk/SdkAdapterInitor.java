/*
 * Wires the app's adapter implementations into the player SDK's static holders, so SDK code can
 * reach exception reporting, networking, downloads, traffic, login, routing, images and more.
 * initAll registers one new adapter per part. Each public init method can also be called on its
 * own to set a single part. Every init method except initImagePart swaps a null argument for this
 * package's default adapter, so those methods never hand null to a holder.
 */
package org.teldetix.video.adapter.sdk;

import com.iqiyi.video.qyplayersdk.adapter.IAdAdapter;
import com.iqiyi.video.qyplayersdk.adapter.ICommonParameter;
import com.iqiyi.video.qyplayersdk.adapter.IDlnaAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IDownloadAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPlayRecord;
import com.iqiyi.video.qyplayersdk.adapter.IPlayerBizException;
import com.iqiyi.video.qyplayersdk.adapter.IPlayerPayAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPlayerTraffic;
import com.iqiyi.video.qyplayersdk.adapter.IPluginCenterAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IRouterAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IWidget;
import com.iqiyi.video.qyplayersdk.adapter.PlaySDKDlnaUtils;
import com.iqiyi.video.qyplayersdk.adapter.PlayerAdHelper;
import com.iqiyi.video.qyplayersdk.adapter.PlayerCommonParameterHelper;
import com.iqiyi.video.qyplayersdk.adapter.PlayerDownloadHelper;
import com.iqiyi.video.qyplayersdk.adapter.PlayerPayAdapterHelper;
import com.iqiyi.video.qyplayersdk.adapter.PlayerPluginHelper;
import com.iqiyi.video.qyplayersdk.adapter.PlayerRecordHelper;
import com.iqiyi.video.qyplayersdk.adapter.PlayerRouterHelper;
import com.iqiyi.video.qyplayersdk.adapter.PlayerTrafficHelper;
import com.iqiyi.video.qyplayersdk.adapter.PlayerWidgetHelper;

import org.teldetix.video.adapter.sdk.httpmanager.OKHttpRequestAdapter;
import org.teldetix.video.adapter.sdk.image.FrescoImageLoaderStrategy;
import org.teldetix.video.image.BaseImageLoaderStrategy;
import org.teldetix.video.image.ImageLoaderUtil;
import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.BaseRequestAdapter;
import org.velreren.android.corejar.utils.PlayerExceptionTools;
import org.velreren.android.coreplayer.bigcore.update.DLDownloadManager;
import org.velreren.android.coreplayer.bigcore.update.IDLDownloader;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.context.QyContext;

public class SdkAdapterInitor {
    /**
     * Registers all fifteen parts in a fixed order, starting with exception reporting and common
     * parameters and ending with the ad adapter.
     */
    public static void initAll() {
        initBizExceptionPart(new PlayerBizExceptionAdapter());
        initCommonParameterPart(new PlayerCommonParameterAdapter());
        // The flag is false, so initAll binds the HTTP adapter but never runs
        // OKHttpRequestAdapter.initNetWorkLib.
        initNetworkPart(new OKHttpRequestAdapter(), false);
        // This downloader goes to DLDownloadManager for library files, while PlayerDownloadAdapter
        // below fills a separate holder in PlayerDownloadHelper.
        initDownloadPart(new UniversalDownloadAdapter());
        initTrafficPart(new TrafficAdapter());
        initPassportPart(new PlayerPassportAdapter());
        initPlayerRecordPart(new PlayRecordAdapter());
        initPlayerWidget(new PlayerWidgetAdapter());
        initPlayerRouterPart(new PlayerRouterAdapter());
        initPlayerPayPart(new PlayerPayAdapter());
        initPlayerDownloadPart(new PlayerDownloadAdapter());
        initImagePart(new FrescoImageLoaderStrategy());
        initDlna(new PlayerDlnaAdapter());
        initPlugin(new PlayerPluginCenterAdapter());
        initAd(new PlayerAdAdapter());
    }

    /**
     * This one has no null fallback: whatever strategy is given, null included, goes straight to
     * the ImageLoaderUtil singleton.
     */
    public static void initImagePart(BaseImageLoaderStrategy imageLoaderStrategy) {
        ImageLoaderUtil.getInstance().setStrategy(imageLoaderStrategy);
    }

    /**
     * The same pattern repeats for each part below: a non-null argument is registered as given,
     * and a null one is replaced by a new default adapter of the matching type from this package.
     */
    public static void initBizExceptionPart(IPlayerBizException playerBizException) {
        if (playerBizException != null) {
            PlayerExceptionTools.setPlayerBizExceptionWrapper(playerBizException);
        } else {
            PlayerExceptionTools.setPlayerBizExceptionWrapper(new PlayerBizExceptionAdapter());
        }
    }

    public static void initCommonParameterPart(ICommonParameter playerCommonParameter) {
        if (playerCommonParameter != null) {
            PlayerCommonParameterHelper.setCommonParameterWrapper(playerCommonParameter);
        } else {
            PlayerCommonParameterHelper.setCommonParameterWrapper(new PlayerCommonParameterAdapter());
        }
    }

    /**
     * Binding the adapter and starting the library are independent steps. A null adapter falls
     * back to a new OKHttpRequestAdapter, and only a true flag starts the network library.
     */
    public static void initNetworkPart(BaseRequestAdapter requestAdapter, boolean initNetWorkLib) {
        if (requestAdapter != null) {
            PlayerRequestManager.bindRequestAdapter(requestAdapter);
        } else {
            PlayerRequestManager.bindRequestAdapter(new OKHttpRequestAdapter());
        }
        if (initNetWorkLib) {
            // Uses the static application context, so QyContext.sAppContext has to be set before
            // this method is called with true.
            OKHttpRequestAdapter.initNetWorkLib(QyContext.sAppContext);
        }
    }

    /**
     * Unlike the static helpers, this downloader is stored in the DLDownloadManager singleton,
     * which serves the library file downloads.
     */
    public static void initDownloadPart(IDLDownloader dlDownloader) {
        if (dlDownloader != null) {
            DLDownloadManager.getInstance().setDownloadWrapper(dlDownloader);
        } else {
            DLDownloadManager.getInstance().setDownloadWrapper(new UniversalDownloadAdapter());
        }
    }

    public static void initTrafficPart(IPlayerTraffic playerTraffic) {
        if (playerTraffic != null) {
            PlayerTrafficHelper.setTrafficWrapper(playerTraffic);
        } else {
            PlayerTrafficHelper.setTrafficWrapper(new TrafficAdapter());
        }
    }

    public static void initPassportPart(IPassportAdapter passportAdapter) {
        if (passportAdapter != null) {
            PlayerPassportUtils.setPassportWrapper(passportAdapter);
        } else {
            PlayerPassportUtils.setPassportWrapper(new PlayerPassportAdapter());
        }
    }

    public static void initPlayerRecordPart(IPlayRecord playRecord) {
        if (playRecord != null) {
            PlayerRecordHelper.setPlayRecordWrapper(playRecord);
        } else {
            PlayerRecordHelper.setPlayRecordWrapper(new PlayRecordAdapter());
        }
    }

    public static void initPlayerWidget(IWidget widget) {
        if (widget != null) {
            PlayerWidgetHelper.setWidgetWrapper(widget);
        } else {
            PlayerWidgetHelper.setWidgetWrapper(new PlayerWidgetAdapter());
        }
    }

    public static void initPlayerPayPart(IPlayerPayAdapter playerPayAdapter) {
        if (playerPayAdapter != null) {
            PlayerPayAdapterHelper.setPayWrapper(playerPayAdapter);
        } else {
            PlayerPayAdapterHelper.setPayWrapper(new PlayerPayAdapter());
        }
    }

    public static void initPlayerRouterPart(IRouterAdapter diRouterAdapter) {
        if (diRouterAdapter != null) {
            PlayerRouterHelper.setRouterWrapper(diRouterAdapter);
        } else {
            PlayerRouterHelper.setRouterWrapper(new PlayerRouterAdapter());
        }
    }

    /**
     * This holder is separate from the DLDownloadManager one filled by initDownloadPart, and each
     * takes its own adapter type.
     */
    public static void initPlayerDownloadPart(IDownloadAdapter playerDownloadAdapter) {
        if(playerDownloadAdapter != null) {
            PlayerDownloadHelper.setDownloadAdapter(playerDownloadAdapter);
        } else {
            PlayerDownloadHelper.setDownloadAdapter(new PlayerDownloadAdapter());
        }
    }

    public static void initDlna(IDlnaAdapter dlnaAdapter) {
        if(dlnaAdapter != null) {
            PlaySDKDlnaUtils.setDlnaWrapper(dlnaAdapter);
        } else {
            PlaySDKDlnaUtils.setDlnaWrapper(new PlayerDlnaAdapter());
        }
    }

    public static void initPlugin(IPluginCenterAdapter pluginAdapter) {
        if(pluginAdapter != null) {
            PlayerPluginHelper.setPluginCenterWrapper(pluginAdapter);
        } else {
            PlayerPluginHelper.setPluginCenterWrapper(new PlayerPluginCenterAdapter());
        }
    }

    public static void initAd(IAdAdapter adAdapter) {
        if(adAdapter != null) {
            PlayerAdHelper.setAdAdapter(adAdapter);
        } else {
            PlayerAdHelper.setAdAdapter(new PlayerAdAdapter());
        }
    }
}

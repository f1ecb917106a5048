/*
 * Installs the host app's implementations of the player SDK's adapter interfaces into the SDK's
 * static holders, with one setter per interface. registerDefaultAdapters calls each setter with a
 * default implementation. It also chooses the big-core downloader from persisted preferences and,
 * last, installs a QoE monitor if the factory produces one. Every setter except setImageLoader
 * replaces a null argument with a new default instance, so none of them passes null on to its
 * holder. The setters are public, so a caller can install its own implementation after the
 * defaults are registered.
 */
package org.teldetix.video.adapter.defaults;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.CallbackRegistrar;
import com.iqiyi.video.qyplayersdk.adapter.CupidInitCallback;
import com.iqiyi.video.qyplayersdk.adapter.CupidInitHelper;
import com.iqiyi.video.qyplayersdk.adapter.DeviceInfoHelper;
import com.iqiyi.video.qyplayersdk.adapter.DeviceInfoProvider;
import com.iqiyi.video.qyplayersdk.adapter.DownloadCacheHelper;
import com.iqiyi.video.qyplayersdk.adapter.DownloadCacheProvider;
import com.iqiyi.video.qyplayersdk.adapter.ExtraInfoHelper;
import com.iqiyi.video.qyplayersdk.adapter.ExtraInfoProvider;
import com.iqiyi.video.qyplayersdk.adapter.FeatureConfig;
import com.iqiyi.video.qyplayersdk.adapter.FeatureConfigHolder;
import com.iqiyi.video.qyplayersdk.adapter.FeatureSwitchChecker;
import com.iqiyi.video.qyplayersdk.adapter.FeatureSwitchHelper;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.adapter.MessageDisplayHelper;
import com.iqiyi.video.qyplayersdk.adapter.MessageDisplayer;
import com.iqiyi.video.qyplayersdk.adapter.PlayRecordProvider;
import com.iqiyi.video.qyplayersdk.adapter.PlayerCallbackMarker;
import com.iqiyi.video.qyplayersdk.adapter.PlayerEnvironment;
import com.iqiyi.video.qyplayersdk.adapter.PlayerEnvironmentHelper;
import com.iqiyi.video.qyplayersdk.adapter.PlayerRecordHelper;
import com.iqiyi.video.qyplayersdk.adapter.PlayerRecordNoOp;
import com.iqiyi.video.qyplayersdk.adapter.PlaybackMarker;
import com.iqiyi.video.qyplayersdk.adapter.SdkInfoProvider;
import com.iqiyi.video.qyplayersdk.adapter.StatisticsSender;
import com.iqiyi.video.qyplayersdk.adapter.TrafficInfoHelper;
import com.iqiyi.video.qyplayersdk.adapter.TrafficInfoProvider;
import com.iqiyi.video.qyplayersdk.adapter.aux.QoeCallbackRegistry;

import org.teldetix.video.adapter.okhttp.OkHttpRequestAdapter;
import org.teldetix.video.adapter.sdk.image.FrescoImageLoaderStrategy;
import org.teldetix.video.adapter.sdk.qoe.QoeMonitor;
import org.teldetix.video.adapter.sdk.qoe.QoeMonitorFactory;
import org.teldetix.video.image.BaseImageLoaderStrategy;
import org.teldetix.video.image.ImageLoaderUtil;
import org.teldetix.video.playernetwork.httprequest.PlayerRequestExecutor;
import org.teldetix.video.request.RequestFacade;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.corejar.utils.PlayerExceptionTools;
import org.velreren.android.coreplayer.bigcore.update.DLDownloadManager;
import org.velreren.android.coreplayer.bigcore.update.IDLDownloader;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.android.coreplayer.utils.PlayerGpsLocationUtils;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * SDK适配器注册表 - 统一管理所有宿主应用适配器的注册
 */
public class AdapterRegistry {

    /**
     * The download policy runs right after the HTTP adapter is installed, and QoE setup runs after
     * every adapter is set. The HTTP adapter is set with keepPrevious false, so initHttpManager is
     * not called from here.
     */
    public static void registerDefaultAdapters() {
        AdapterRegistry.setBizExceptionAdapter(new PlayerExceptionAdapter());
        AdapterRegistry.setPlayerCoreAdapter(new PlayerEnvAdapter());
        AdapterRegistry.setHttpRequestAdapter(new OkHttpRequestAdapter(), false);
        applyBigCoreDownloadPolicy();
        AdapterRegistry.setTrafficAdapter(new TrafficAdapter());
        AdapterRegistry.setPassportAdapter(new PassportAdapter());
        AdapterRegistry.setLocationAdapter(new LocationAdapter());
        AdapterRegistry.setStatisticsAdapter(new PlayRecordAdapter());
        AdapterRegistry.setToastAdapter(new ToastAdapter());
        AdapterRegistry.setMemoryAdapter(new NoopSecondAdapter());
        AdapterRegistry.setPreloadAdapter(new NoopAdapter());
        AdapterRegistry.setNetworkAdapter(new DownloadAdapter());
        AdapterRegistry.setImageLoader(new FrescoImageLoaderStrategy());
        AdapterRegistry.setMediaAdapter(new DlanAdapter());
        AdapterRegistry.setDecodeAdapter(new FfmpegPluginAdapter());
        AdapterRegistry.setCacheAdapter(new PlayerAdAdapter());
        AdapterRegistry.setFeedAdapter(new DeviceInfoAdapter());
        AdapterRegistry.setFeatureConfig(new PlayerConfigAdapter());

        setupQoeMonitor();
    }

    private static void applyBigCoreDownloadPolicy() {
        // lastImpl is the downloader name that the previous run stored. It is empty when nothing
        // was stored, and the cube branch below treats that case like a prior universal
        // downloader.
        String lastImpl = SharedPreferencesFactory.get(QyContext.getAppContext(), "pre_play_bigcore_download_impl", "");
        // A switch value of 1, which is also the default when the key is absent, selects the cube
        // downloader. Any other value, for example 0, selects the universal one.
        int enableCube = SharedPreferencesFactory.get(QyContext.getAppContext(), "play_bigcore_download", 1);
        if (enableCube != 1) {
            AdapterRegistry.setDownloadAdapter(new UniversalDownloadAdapter());
            // Storing the chosen name lets the next launch detect a change. lastImpl was read
            // beforehand, so this write does not affect the check below.
            SharedPreferencesFactory.set(QyContext.getAppContext(), "pre_play_bigcore_download_impl", "UniversalDownloadAdapter");
            // 切换实现后取消旧实现遗留的下载任务
            if (QyContext.isMainProcess(QyContext.getAppContext()) && TextUtils.equals("CubeDownloadAdapter", lastImpl)) {
                // Cleanup only happens in the main process and only when the previous run used the
                // cube downloader. It is posted as a background job with priority 501 under the
                // tag remove_bigcore_dl instead of running inline during registration.
                JobManagerUtils.postPriority(new Runnable() {
                    @Override
                    public void run() {
                        new CubeDownloadAdapter().cancelAll();
                    }
                }, 501, "remove_bigcore_dl");
            }
        } else {
            AdapterRegistry.setDownloadAdapter(new CubeDownloadAdapter());
            SharedPreferencesFactory.set(QyContext.getAppContext(), "pre_play_bigcore_download_impl", "CubeDownloadAdapter");
            // An empty lastImpl also triggers cleanup. For example, with nothing stored and the
            // switch at 1, this installs the cube adapter and posts a job that calls
            // cancelAllDownloads on a fresh universal adapter, which cancels the bigcore download
            // group.
            if (QyContext.isMainProcess(QyContext.getAppContext()) && (TextUtils.isEmpty(lastImpl) || TextUtils.equals("UniversalDownloadAdapter", lastImpl))) {
                JobManagerUtils.postPriority(new Runnable() {
                    @Override
                    public void run() {
                        new UniversalDownloadAdapter().cancelAllDownloads();
                    }
                }, 501, "remove_bigcore_dl");
            }
        }
    }

    /**
     * The monitor becomes the registry the players' QoE callbacks register with; if the factory
     * returns null, none is set.
     */
    private static void setupQoeMonitor() {
        QoeMonitorFactory factory = new QoeMonitorFactory();
        QoeMonitor monitor = factory.createMonitor();
        if (monitor != null) {
            DebugLog.i("OemQoe", "setQoeMonitor", monitor, "");
            QoeCallbackRegistry.setRegistry(monitor);
        }
    }

    /**
     * When passed null, this installs a new LocationAdapter instead. The setters below repeat the
     * same null-to-default pattern, each with its own default class.
     */
    public static void setLocationAdapter(SdkInfoProvider adapter) {
        if (adapter != null) {
            PlayerGpsLocationUtils.setLocationWrapper(adapter);
        } else {
            PlayerGpsLocationUtils.setLocationWrapper(new LocationAdapter());
        }
    }

    /**
     * Unlike the other setters, this passes the loader on unchecked, so a null argument reaches
     * ImageLoaderUtil's setStrategy unchanged.
     */
    public static void setImageLoader(BaseImageLoaderStrategy loader) {
        ImageLoaderUtil.getInstance().setStrategy(loader);
    }

    public static void setBizExceptionAdapter(StatisticsSender adapter) {
        if (adapter != null) {
            PlayerExceptionTools.setPlayerBizExceptionWrapper(adapter);

        } else {
            PlayerExceptionTools.setPlayerBizExceptionWrapper(new PlayerExceptionAdapter());
        }
    }

    public static void setPlayerCoreAdapter(PlayerEnvironment adapter) {
        if (adapter != null) {
            PlayerEnvironmentHelper.setPlayerEnvironment(adapter);

        } else {
            PlayerEnvironmentHelper.setPlayerEnvironment(new PlayerEnvAdapter());
        }
    }

    /**
     * keepPrevious does not change which delegate is installed. When it is true, this additionally
     * initialises OkHttpRequestAdapter's HTTP manager with the application context, even if a
     * different delegate was supplied.
     */
    public static void setHttpRequestAdapter(PlayerRequestExecutor adapter, boolean keepPrevious) {
        if (adapter != null) {
            RequestFacade.setDelegate(adapter);

        } else {
            RequestFacade.setDelegate(new OkHttpRequestAdapter());
        }
        if (keepPrevious) {
            OkHttpRequestAdapter.initHttpManager(QyContext.getAppContext());
        }
    }

    /**
     * A null argument falls back to the universal downloader, whereas registerDefaultAdapters may
     * install the cube one through applyBigCoreDownloadPolicy.
     */
    public static void setDownloadAdapter(IDLDownloader adapter) {
        if (adapter != null) {
            DLDownloadManager.getInstance().setDownloadWrapper(adapter);

        } else {
            DLDownloadManager.getInstance().setDownloadWrapper(new UniversalDownloadAdapter());
        }
    }

    public static void setTrafficAdapter(TrafficInfoProvider adapter) {
        if (adapter != null) {
            TrafficInfoHelper.setTrafficInfoProvider(adapter);

        } else {
            TrafficInfoHelper.setTrafficInfoProvider(new TrafficAdapter());
        }
    }

    public static void setPassportAdapter(IPassportAdapter adapter) {
        if (adapter != null) {
            PlayerPassportUtils.setPassportWrapper(adapter);

        } else {
            PlayerPassportUtils.setPassportWrapper(new PassportAdapter());
        }
    }

    public static void setStatisticsAdapter(PlayRecordProvider adapter) {
        if (adapter != null) {
            PlayerRecordHelper.setPlayerRecordWrapper(adapter);

        } else {
            PlayerRecordHelper.setPlayerRecordWrapper(new PlayRecordAdapter());
        }
    }

    public static void setToastAdapter(MessageDisplayer adapter) {
        if (adapter != null) {
            MessageDisplayHelper.setMessageDisplayer(adapter);

        } else {
            MessageDisplayHelper.setMessageDisplayer(new ToastAdapter());
        }
    }

    /**
     * The callback goes to CallbackRegistrar.register, and a null argument registers a NoopAdapter
     * in its place.
     */
    public static void setPreloadAdapter(PlayerCallbackMarker callback) {
        if (callback != null) {
            CallbackRegistrar.register(callback);

        } else {
            CallbackRegistrar.register(new NoopAdapter());
        }
    }

    /**
     * A null marker is replaced by a NoopSecondAdapter before it is handed to PlayerRecordNoOp.
     */
    public static void setMemoryAdapter(PlaybackMarker marker) {
        if (marker != null) {
            PlayerRecordNoOp.setRecordListener(marker);

        } else {
            PlayerRecordNoOp.setRecordListener(new NoopSecondAdapter());
        }
    }

    public static void setNetworkAdapter(DownloadCacheProvider adapter) {
        if (adapter != null) {
            DownloadCacheHelper.setDownloadCacheProvider(adapter);

        } else {
            DownloadCacheHelper.setDownloadCacheProvider(new DownloadAdapter());
        }
    }

    public static void setMediaAdapter(FeatureSwitchChecker adapter) {
        if (adapter != null) {
            FeatureSwitchHelper.setFeatureSwitchChecker(adapter);

        } else {
            FeatureSwitchHelper.setFeatureSwitchChecker(new DlanAdapter());
        }
    }

    public static void setDecodeAdapter(ExtraInfoProvider adapter) {
        if (adapter != null) {
            ExtraInfoHelper.setExtraInfoProvider(adapter);

        } else {
            ExtraInfoHelper.setExtraInfoProvider(new FfmpegPluginAdapter());
        }
    }

    public static void setCacheAdapter(CupidInitCallback callback) {
        if (callback != null) {
            CupidInitHelper.setCupidInitCallback(callback);

        } else {
            CupidInitHelper.setCupidInitCallback(new PlayerAdAdapter());
        }
    }

    public static void setFeedAdapter(DeviceInfoProvider adapter) {
        if (adapter != null) {
            DeviceInfoHelper.setDeviceInfoProvider(adapter);

        } else {
            DeviceInfoHelper.setDeviceInfoProvider(new DeviceInfoAdapter());
        }
    }

    public static void setFeatureConfig(FeatureConfig adapter) {
        if (adapter != null) {
            FeatureConfigHolder.setFeatureConfig(adapter);

        } else {
            FeatureConfigHolder.setFeatureConfig(new PlayerConfigAdapter());
        }
    }
}

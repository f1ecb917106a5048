/*
 * Runs the app's one-time global startup as a fixed sequence of steps in init2, which onInit also
 * calls. The steps set up module registration, the March component bus, HTTP and download
 * settings, databases, login and analytics, crash handling, React Native, Fresco image loading and
 * later components, then log the elapsed time. The only shared state is contextRef, set first in
 * init2 and read later by main-thread toast callbacks. The component requests sent through
 * March.newRequest, including the one in the router interceptor, run or are registered only after
 * initMarch has started March. initModules, initReserved, initReact and initPingback cast the
 * context to Application, so callers must pass the Application instance.
 */
package com.iqiyi.acg.init;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.database.sqlite.SQLiteFullException;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.common.util.ByteConstants;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.decoder.ProgressiveJpegConfig;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.imagepipeline.image.QualityInfo;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.api.ApiBootstrap;
import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.api.ApiHelper;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.biz.cartoon.database.dao.ValueHolder;
import com.iqiyi.acg.biz.cartoon.loginstate.LoginStateController;
import com.iqiyi.acg.biz.cartoon.main.CloudConfigHelper;
import com.iqiyi.acg.biz.cartoon.passport.AcgMigrationTable;
import com.iqiyi.acg.biz.cartoon.passport.pingback.PassportPingbackHelper;
import com.iqiyi.acg.biz.cartoon.router.DeepLinkRouter;
import com.iqiyi.acg.biz.cartoon.web.WebOfflineManager;
import com.iqiyi.acg.cache.CacheClearerImpl;
import com.iqiyi.acg.cache.CacheManager;
import com.iqiyi.acg.feedpublishcomponent.FeedPublishComponent;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.MarchModule;
import com.iqiyi.acg.march.ret.MarchRouter;
import com.iqiyi.acg.march.ret.adapter.RMarchCallAdapter;
import com.iqiyi.acg.monitor.report.crash.CrashReporter;
import com.iqiyi.acg.pingback.AppPingback;
import com.iqiyi.acg.rn.ReactComicBridge;
import com.iqiyi.acg.rn.ReactLoggerImpl;
import com.iqiyi.acg.rn.ReactPerfMoniterImpl;
import com.iqiyi.acg.rn.core.modules.HrnComicReactPackageProvider;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodel.config.AcgConfigManager2;
import com.iqiyi.acg.runtime.basemodules.AdInitializer;
import com.iqiyi.acg.runtime.basemodules.DeviceIds;
import com.iqiyi.acg.runtime.basemodules.DeviceInfo;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.AppInitializer;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.DeviceUtils;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ProcessUtils2;
import com.iqiyi.acg.runtime.baseutils.ShareUtils;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.media.MediaFileUtils;
import com.iqiyi.acg.runtime.cloud.CloudResourceManager;
import com.iqiyi.acg.runtime.dataflow.FreeFlowManager;
import com.iqiyi.acg.runtime.eventbus.EventBusIndexes;
import com.iqiyi.acg.runtime.seed.SeedResManager;
import com.iqiyi.acg.runtime.skin.SkinManager;
import com.iqiyi.acg.runtime.threadpool.ThreadPoolManager2;
import com.iqiyi.acg.videocomponent.VideoComponent;
import com.iqiyi.acg.videocomponent.download.helper.DownloadModuleHelper;
import com.iqiyi.acg.videocomponent.download.helper2.DownloadUtils;
import com.iqiyi.dataloader.preload.PreloadManager;
import com.iqiyi.passportsdk.PassportInit;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.video.download.db.DownloadRecordProvider;
import com.velreren.baselib.net.NetworkTypeUtils;
import com.velreren.net.adapter.NetManager;
import com.velreren.qytraffic.TrafficManager;
import com.velreren.qyreact.QYReactManager;
import com.velreren.qyreact.base.QYReactHost;
import com.velreren.qyreact.baseline.services.SimpleService;
import com.velreren.qyreact.core.QYReactEnv;
import com.velreren.qyreact.exception.QYReactExceptionHandlerBaseImpl;
import com.velreren.qyreact.modules.QYReactPackageManager;
import com.velreren.qyreact.utils.QYReactLog;
import com.velreren.qyreact.utils.QYReactPerfMonitor;
import com.velreren.qyreact.utils.QYReactPropUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.exceptions.OnErrorNotImplementedException;
import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.net.SocketTimeoutException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import okhttp3.HttpUrl;

import org.greenrobot.eventbus.EventBus;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.network.share.ipv6.QYIPv6Manager;
import org.velreren.android.pingback.PingbackManager;
import org.velreren.android.video.download.DownloadRecordOperatorExt;
import org.velreren.basecore.db.EndRegister;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.imageloader.ImageLoaderConfig;
import org.velreren.basecore.io.multiprocess.ConsistencyDataOperator;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.baseline.adapter.QYNetworkInitiator;
import org.velreren.baseline.adapter.QYNetworkOperator;
import org.velreren.context.ProtectWrapper;
import org.velreren.video.module.ModuleRegisterplayer;
import org.velreren.video.module.fingerprint.exbean.FingerPrintCallBack;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.v2.MMInitializer;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;
import org.velreren.android.card.v3.CardV3ContextHelper;

public class AcgGlobalInitImpl implements Initializer, AcgInitInterface {
    /**
     * Weak so the queued toast runnables do not keep the context alive; each one skips its toast
     * if the context has been collected by the time it runs.
     */
    private WeakReference<Context> contextRef;

    private void initBaseModules(Context context) {
        DeviceInfo.init(context);
        AdInitializer.initAdSdk(context);
    }

    /**
     * Static, and it takes its context from the passport facade rather than from a parameter; in
     * init2 it runs after initPassport. Both callbacks only write a verbose log line, so a failed
     * request has no other effect.
     */
    public static void requestFingerPrint() {
        FingerPrintExBean bean = new FingerPrintExBean(104);
        bean.context = PassportSdkFacade.getContext();
        bean.callBack = new FingerPrintCallBack() {
            @Override
            public void onSuccess(String fingerName) {
                AcgLog2.verbose("GphoneClient", "[FingerPrint] getFingerPrint success!");
            }

            @Override
            public void onFailed(String fingerName) {
                AcgLog2.verbose("GphoneClient", "[FingerPrint] getFingerPrint failed!");
            }
        };
        ModuleManager.getInstance().getFingerPrintModule().getDataFromModule(bean);
    }

    /**
     * Once RxJava has a global error handler, errors that cannot reach a subscriber go here
     * instead of crashing the thread. Only UndeliverableException, SocketTimeoutException and
     * OnErrorNotImplementedException are logged; a null or any other throwable is dropped without
     * a trace.
     */
    private void setRxErrorHandler() {
        RxJavaPlugins.setErrorHandler(throwable -> {
            if (throwable == null) {
                return;
            }
            if (throwable instanceof UndeliverableException) {
                AcgLog2.logException(throwable);
            } else if (throwable instanceof SocketTimeoutException
                    || throwable instanceof OnErrorNotImplementedException) {
                AcgLog2.logException(throwable);
            }
        });
    }

    private void initSeedResources(){
        SeedResManager.getInstance().init(AppGlobals.appContext);
    }

    private void setUncaughtExceptionHandler(Context context) {
        CrashReporter.getInstance().init(context);

        // Read once and reused below both for the warning toast and to suppress every uncaught
        // exception on such devices.
        boolean isX86Device = DeviceUtils.isX86Device();
        if (isX86Device) {
            // Posted to the main thread because a Toast needs a Looper thread and init2 is not
            // known to run on one.
            AndroidSchedulers.mainThread().scheduleDirect(() -> {
                Context refContext = contextRef.get();
                if (refContext != null) {
                    Toast.makeText(refContext, "当前手机是X86架构，本APP运行时可能会出现功能异常", Toast.LENGTH_SHORT).show();
                }
            });
        }

        // Captured before being replaced so that real crashes can still be handed on to the
        // previous handler.
        Thread.UncaughtExceptionHandler exceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {

            //x86的机器或异常为空时直接忽略
            if(isX86Device || e == null) {
                return;
            }


            // Only the exception and its direct cause are checked, one level deep. An
            // UndeliverableException is just logged. A RuntimeException whose cause is an
            // IOException is logged and triggers the low-storage toast instead of ending the
            // process. Anything else is passed to the previous handler.
            Throwable cause = e.getCause();
            if (e instanceof UndeliverableException || (cause != null && cause instanceof UndeliverableException)){
                AcgLog2.logException(e);
            } else if ((!(e instanceof SQLiteFullException) && !(e instanceof IOException))
                    && (cause == null || (!(cause instanceof SQLiteFullException) && !(cause instanceof IOException)))){
                exceptionHandler.uncaughtException(t, e);
            } else {
                AcgLog2.logException(e);
                showLowStorageToast();
            }

        });
    }

    /**
     * Each constructor is called only for its side effects; the created objects are discarded.
     * PassportInit.initDB runs here, before initPassport later in init2.
     */
    private void initDatabases(Context context) {
        // 初始化数据库
        new ConsistencyDataOperator(context);
        new AcgMigrationTable(context);
        PassportInit.initDB(context);
        DownloadRecordProvider.getInstance().setOperator(new DownloadRecordOperatorExt(context));
        new EndRegister(context);
    }

    private void initDataFlow(Context context) {
        FreeFlowManager.getInstance().init(context);
    }

    private void initFresco(Context context) {
        // Makes the step a no-op if Fresco was already set up; init2 also wraps this call so that
        // a failure only logs a warning.
        if(Fresco.hasBeenInitialized())
            return;
        initImageLoader(context);
    }

    private void initNetworkAndDownload(Context context) {
        // Only a config value of exactly 1 switches the dispatcher to the shared network executor;
        // any other value leaves AcgApiFactory's dispatcher as it is.
        if (AcgConfigManager2.getInstance().getThreadPoolConfig().customizeNetworkThreadPool == 1) {
            AcgApiFactory.setDispatcher(
                    ThreadPoolManager2.getInstance().getNetworkExecutor(),
                    64,
                    5);
        }

        // Interceptors get a decrypt function bound to the application context, so response
        // decryption does not depend on the context passed in here.
        AcgApiFactory.initInterceptors(ApiHelper.buildInterceptors(s -> AcgHttpUtil.decrypt(AppGlobals.appContext, s), false));

        // Writes "1" to the allow setting only when the download check fails, and always writes
        // "1" to the service-destroy switch.
        if (!DownloadUtils.isDownloadAllowed(context)) {
            SharedPreferencesFactory.set(context, "KEY_SETTING_ALLOW", "1");
        }
        SharedPreferencesFactory.set(context, "download_service_destroy_switch", "1");

        DownloadModuleHelper.setAutoRunning2(true);

    }

    private void initHttpLib(Context context) {
        AcgHttpUtil.init(context);

        final QYNetworkInitiator.Builder builder = new QYNetworkInitiator.Builder();
        // HTTP responses are cached in an internal data cache directory named qiyi_http_cache.
        builder.cacheDir(StorageCheckor.getInternalDataCacheDir(context, "qiyi_http_cache"));

        //ipv6 manager
        QYIPv6Manager.setDebug(false);
        // IPv6 errors are only logged as warnings. The same manager later provides the DNS, the
        // connection listener and the connect timeout, with automatic fallback to IPv4.
        final QYIPv6Manager ipv6Manager = new QYIPv6Manager(context, (errorType, errorCode, url, message) ->
                AcgLog2.warn("initHttpLib", "Ipv6Exception=" + errorCode + ", " + errorType + ", " + message));
        // Runs for each request. Any Throwable from ProtectWrapper is printed and leaves the
        // content null, so no headers are added. With "t=AB12&sign=xyz" the request gets t=ab12
        // and sign=xyz. Fewer than two '&' parts adds nothing, and headers already present are not
        // overwritten.
        builder.addRequestInterceptor(request -> {
            String protectedContext = null;
            try {
                protectedContext = ProtectWrapper.getContent(AppGlobals.appContext, 0, AppInitializer.getExportKey(), DeviceInfo.getDefaultVersion());

            } catch (Throwable e) {
                e.printStackTrace();
            }

            if (TextUtils.isEmpty(protectedContext)) {
                return;
            }

            String[] parameters = protectedContext.split("&");
            if (parameters.length >= 2) {
                request.addHeaderIfNotExist("t", parameters[0] != null ? parameters[0].replace("t=", "").toLowerCase():"");
                request.addHeaderIfNotExist("sign", parameters[1] != null ? parameters[1].replace("sign=", ""):"");
            }
        });
        // The initiator is built, then given its IPv6 settings, and initialised before it is
        // handed to NetManager.
        QYNetworkInitiator initiator = builder.build();
        initiator.ipv6Dns(ipv6Manager)
                .ipv6AutoFallbackV4(true)
                .ipv6ConnectionListener(ipv6Manager.getConnectListener())
                .ipv6SetConnTimeout(ipv6Manager.getIpv6ConnectTimeout())
                .init(context);

        // The operator and initiator must be set before netManager.init, which runs last.
        NetManager netManager = NetManager.getInstance();
        netManager.setNetworkOperator(new QYNetworkOperator());
        netManager.setInitiator(initiator);
        netManager.init(context);
    }

    private void initImageLoader(Context context) {
        ImageUtils.init();
        // This one flag selects the reflective decode defaults, RGB_565 instead of ARGB_8888 (2
        // bytes per pixel instead of 4), the smaller cache sizes and the loader's low-device mode.
        boolean isLowDeviceMode = DeviceUtils.isLowMemoryDevice();
        //低端机使用优化的解码参数
        if (isLowDeviceMode) {
            applyLowMemoryDecodeDefaults();
        }

        Bitmap.Config config = isLowDeviceMode ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
        // Only every second scan is decoded, and an image counts as good enough from scan 5
        // onward. For example, after scan 3 the next one decoded is 5, which is already marked
        // good enough.
        ProgressiveJpegConfig pjpegConfig = new ProgressiveJpegConfig() {
            @Override
            public QualityInfo getQualityInfo(final int scanNumber) {
                boolean isGoodEnough = (scanNumber >= 5);
                return ImmutableQualityInfo.of(scanNumber, isGoodEnough, false);
            }

            @Override
            public int getNextScanNumberToDecode(int scanNumber) {
                return scanNumber + 2;
            }
        };
        Supplier<MemoryCacheParams> memoryCacheSupplier = new Supplier<MemoryCacheParams>() {
            @Override
            public MemoryCacheParams get() {
                MemoryCacheParams params = new MemoryCacheParams(
                        (isLowDeviceMode ? 20 : 30) * ByteConstants.MB,
                        256, // Max entries in the cache
                        (isLowDeviceMode ? 10 : 15) * ByteConstants.MB,
                        Integer.MAX_VALUE,
                        Integer.MAX_VALUE);
                return params;
            }
        };

        // Passed as the encoded memory cache. The cache holds 30 MB in total (20 MB on low-memory
        // devices) with no entry limit, and its eviction queue is 15 MB (10 MB). Its queue entry
        // count is unlimited and a single entry may be at most 8 MB.
        Supplier<MemoryCacheParams> smallImageCacheSupplier = () -> new MemoryCacheParams(
                (isLowDeviceMode ? 20 : 30) * ByteConstants.MB,
                Integer.MAX_VALUE,
                (isLowDeviceMode ? 10 : 15) * ByteConstants.MB,
                Integer.MAX_VALUE,
                ByteConstants.MB * 8);

        // Disk cache in FrescoCache under the image cache directory, capped at 200 MB and reduced
        // to 100 MB or 66 MB as free disk space gets low or very low. Cache errors are only logged
        // as warnings.
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(new File(MediaFileUtils.getImageCacheDir())).setBaseDirectoryName("FrescoCache")
                .setCacheErrorLogger((cacheErrorCategory, requestInfo, message, throwable) ->
                        AcgLog2.warn("initImageLoader", "*******图片缓存错误" + message))
                .setMaxCacheSize(200 * ByteConstants.MB)
                .setMaxCacheSizeOnLowDiskSpace(100 * ByteConstants.MB)
                .setMaxCacheSizeOnVeryLowDiskSpace(66 * ByteConstants.MB)
                .setVersion(1).build();

        ImageLoader.init(new ImageLoaderConfig.ImageLoaderConfigBuilder(context)
                .setEncodedMemoryCacheParamsSupplier(smallImageCacheSupplier)
                .setMainDiskCacheConfig(diskCacheConfig)
                .setBitmapsConfig(config)
                .memoryConfigSwitch(true)
                .setLowDeviceMode(isLowDeviceMode)
                .memoryCacheRatio(0.2f)
                .memCacheRatio(0.5f)
                .setDownsampleEnabled(true)
                .setProgressiveJpegConfig(pjpegConfig)
                .setHeicDecoderEnable(false)
                .invokeClient(new ImageLoaderConfig.IInvokeClient() {
                    @Override
                    public Map<String, Object> getClientInfo() {
                        // Built fresh on each call. "domain" holds traffic info only when the
                        // current network is mobile, otherwise an empty map.
                        Map<String, Object> clientInfo = new HashMap<>();
                        //字段：aqyid
                        clientInfo.put("aqyid", DeviceIds.getChannel(context));
                        //字段：domain，仅移动网络下有值
                        if (NetworkTypeUtils.isMobileStatus(NetworkTypeUtils.getCurrentNetworkStatus(context))) {
                            clientInfo.put("domain", TrafficManager.getTrafficInfo(context));
                        } else {
                            clientInfo.put("domain", Collections.EMPTY_MAP);
                        }
                        return clientInfo;
                    }

                    /**
                     * 需要时为图片URL追加caplist参数以支持WebP，否则返回原始URL
                     */
                    @Override
                    public HttpUrl imgUrlConvertor(HttpUrl url) {
                        if (url == null) return url;

                        HttpUrl ret = url;
                        do {
                            if (ImageUtils.isIgnoredHost(url.host())) {
                                break;
                            }

                            List<String> caps = url.queryParameterValues("caplist");
                            if (caps.size() > 0) {
                                break;
                            }
                            ret = url.newBuilder().addQueryParameter("caplist", "jpg,webp,png").build();
                        } while (false);
                        return ret;
                    }

                    @Override
                    public boolean isNetworkConnected() {
                        return NetworkTypeUtils.hasNetworkInfo(context);
                    }
                }).build());
    }

    private void initMarch(Context context) {
        March.setLogger(false, (tag, msg) -> AcgLog2.warn(tag, msg));

        // Only when the config value is exactly 1 does March run on the shared common executor;
        // otherwise March keeps its own executor provider.
        if (AcgConfigManager2.getInstance().getThreadPoolConfig().customizeThreadPool == 1) {
            MarchModule marchExecutorProvider = new MarchModule() {

                // Read once when the provider is created. If that executor is null or is later
                // shut down, isUnavailable reports it.
                private ExecutorService executor = ThreadPoolManager2.getInstance().getCommonExecutor();

                @Override
                public ExecutorService getExecutor() {
                    return executor;
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onTerminate() {
                }

                @Override
                public boolean isUnavailable() {
                    return executor == null || executor.isShutdown() || executor.isTerminated();
                }
            };
            March.setExecutorProvider(marchExecutorProvider);
        }
        // March is started before the call adapter is registered with MarchRouter.
        March.start(context);
        MarchRouter.register(new RMarchCallAdapter());
    }

    private void initModules(Context context) {
        // Activities are named by class-name strings, so renaming those classes needs a matching
        // change here. Player modules are registered afterwards under the app's package name.
        new MMInitializer.Builder()
                .context((Application) context)
                .processName(ProcessUtils2.getProcessName())
                .enableEventMetro(true)
                .enableCable(true)
                .isDebug(false)
                .splashActivity("com.iqiyi.acg.biz.cartoon.splash.ComicSplashActivity")
                .postSplashActivity("com.iqiyi.acg.biz.cartoon.main.ComicsMainActivity")
                .autoRegister(true)
                .build()
                .init();
        ModuleRegisterplayer.registerModules(context, context.getPackageName());
    }

    private void initNetMonitor(Context context) {
        NetUtils.registerNetMonitor();
    }

    private void createNotificationChannel(Context context) {
        // Channels exist only on Android 8.0 (API 26) and above, so older devices skip this. Any
        // exception from the system service is swallowed, and creating a channel whose id already
        // exists is accepted by Android.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "acg_iqiyi_channel_id";
            String channelName = "漫画推送";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            channel.setDescription("用于接收漫画推送");
            try {
                NotificationManager manager = context.getSystemService(NotificationManager.class);
                if (manager != null) {
                    manager.createNotificationChannel(channel);
                }
            } catch (Exception e) {
            }
        }
    }

    private void initPassport(Context context) {
        DebugLog.setIsDebug(false);
        PassportInit.init(context);
    }

    private void initPayComponent(Context context) {
        // Sent through March, so it depends on initMarch having already run.
        March.newRequest("Reader_Pay_Component", context, "ACTION_INIT_PAY_SDK").build().execute();
    }

    private void initReserved(Context context){
        CardV3ContextHelper.initAtApplication((Application) context);
    }


    /*
     * 初始化 ReactNative
     * */
    private void initReact(Context context) {
        // The global switch is enabled and the host initialised before packages, the exception
        // handler, the logger and the bridge are installed. The bundle check runs after them.
        QYReactManager.enableGlobalSwitch(true);
        QYReactHost.init((Application) context);
        QYReactPackageManager.setProvider(new HrnComicReactPackageProvider());

        QYReactEnv.setExceptionHandler(new QYReactExceptionHandlerBaseImpl());

        // React crash properties are kept in files/rn/rncrash in the app's private files
        // directory.
        QYReactPropUtil.initFile(context.getFilesDir().getAbsolutePath() + "/rn/rncrash");

            QYReactPerfMonitor.setMonitor(new ReactPerfMoniterImpl());
            QYReactLog.setLogger(new ReactLoggerImpl());

        SimpleService.init(new ReactComicBridge());
        QYReactManager.checkBundle(context);
        try {
            // An IOException from native library loading is printed and ignored, so the web
            // offline bundle check below still runs.
            SoLoader.init(context, 0);
        } catch (IOException e) {
            e.printStackTrace();
        }

        WebOfflineManager.getInstance(context).checkBundle(context, DeviceInfo.getChannelId());
    }

    private void initRouter(Context context){
        // Routes that no other handler resolves go to the deep-link handler.
        Router.setFallbackHandler(DeepLinkRouter.routeHandler);

        ActivityRouter.getInstance().init(context);
        ActivityRouter.getInstance().addRouteInterceptor((routeContext, intent) -> {
            // Only URLs containing the comic web route are taken over; returning false leaves
            // every other intent to normal routing.
            if (intent == null || TextUtils.isEmpty(intent.getUrl()) || !intent.getUrl().contains("iqiyi://router/comic/web")) {
                return false;
            }

            // Intent parameters go in first and extras after them, so an extra overrides a
            // parameter with the same key. For example, parameter title=a and extra title=b give
            // title=b.
            Bundle bundle = new Bundle();
            if (!CollectionUtils.isEmpty(intent.getParameters())) {
                for (Map.Entry<String, String> entry : intent.getParameters().entrySet()) {
                    bundle.putString(entry.getKey(), entry.getValue());
                }
            }
            if (intent instanceof QYIntent) {
                Bundle extras = ((QYIntent) intent).getExtras();
                if (extras != null && !extras.isEmpty()) {
                    bundle.putAll(((QYIntent) intent).getExtras());
                }
            }
            March.newRequest("AcgAppComponent", routeContext, "GOTO_WEB_VIEW")
                    .setParams(bundle)
                    .build().execute();
            // Returning true consumes the route, so the original intent is not launched.
            return true;

        });
    }

    private void initTimedTaskComponent(Context context){
        March.newRequest("ACG_TASK_COMPONENT",
                context,
                "get_timed_task_config")
                .build()
                .execute();
    }

    private void initUserInfoComponent(Context context) {
        March.newRequest("ACG_USER_INFO_COMPONENT",
                context,
                "ACTION_INIT")
                .build()
                .execute();
        // The user-info component request is sent before the login state controller is
        // initialised.
        LoginStateController.INSTANCE.init();
    }

    /**
     * 修改CCV和PCV值
     * @param context
     */
    private void setClientVersion(Context context) {
        // When the stored CCV differs from "50075", a non-empty old value is moved to PCV and CCV
        // becomes "50075". For example, CCV "50070" gives PCV "50070". An empty CCV leaves PCV
        // unchanged, and a matching CCV changes nothing, so PCV keeps the value from the last
        // change.
        PluginSettings settings = PluginSettings.getInstance(context);

        String ccv = settings.getString("CCV");
        if (!TextUtils.equals(ccv, "50075")) {
            if (!TextUtils.isEmpty(ccv)) {
                settings.putString2("PCV", ccv);
            }
            settings.putString2("CCV", "50075");
        }
    }


    /** AcgInitManager runs the same global init as InitManager. */
    @Override
    public void onInit(Context context) {
        init2(context);
    }

    @Override
    public void init2(Context context) {
        long startTime = System.nanoTime();
        // Set first so that the toast callbacks registered later in this method can find the
        // context.
        contextRef = new WeakReference<>(context);
        initBaseUtils();
        initModules(context);
        initMarch(context);
        initRouter(context);
        initHttpLib(context);
        initNetworkAndDownload(context);
        initDatabases(context);
        initPassportAndPingback(context);
        initReserved(context);
        initCloudConfig(context);
        setRxErrorHandler();
        setUncaughtExceptionHandler(context);
        initPassport(context);
        initUserInfoComponent(context);
        initBaseModules(context);
        initReact(context);
        initDeviceInfo();
        setClientVersion(context);
        initCoreListener(context);
        initPingback(context);
        // Uses AppGlobals.appContext rather than the context passed in.
        ModuleManager.getInstance().setGlobalContext(AppGlobals.appContext, true);

        //全局获取指纹
        requestFingerPrint();
        //开启阅读的支付SDK
        initPayComponent(context);
        initSkin();
        initCloudResources();
        initSeedResources();
        initDataFlow(context);
        // Only this step is guarded; an exception from any other step propagates out of init2 and
        // skips all the steps after it.
        try {
            initFresco(context);
        } catch (Exception e) {
            AcgLog2.warn("AcgGlobalInitImpl", "exception occurred in initFresco: " + e.getMessage());
        }
        initDataLoader(context);
        initNetMonitor(context);
        ApiBootstrap.start();
        createNotificationChannel(context);
        VideoComponent.initSdk(context,false);
        FeedPublishComponent.init(context);
        initTimedTaskComponent(context);

        long endTime = System.nanoTime();
        // Nanoseconds are converted to milliseconds by integer division, so 250,400,000 ns is
        // logged as 250.
        AcgLog2.warn("AcgGlobalInitImpl", "AcgGlobalInit Caused time =>" + ((endTime - startTime) / 1000000));

    }

    public void initDataLoader(Context context) {
        PreloadManager.getInstance().init(context);
    }

    private void initCloudResources(){
        CloudResourceManager.getInstance().initialize(AppGlobals.appContext);
    }

    private void initCoreListener(Context context){
        CacheManager.getInstance().setClearer(new CacheClearerImpl());
    }

    private void initCloudConfig(Context context){
        CloudConfigHelper.getInstance().init();
    }

    private void showLowStorageToast() {
        // The ClearCache event is posted even when the context has been collected and the toast is
        // skipped.
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            Context context = contextRef.get();
            if (context != null) {
                Toast.makeText(context, "手机空间已满，赶快清理一下吧～", Toast.LENGTH_SHORT).show();
            }
            EventBus.getDefault().post(new ValueHolder("ClearCache"));
        });
    }

    private void initBaseUtils(){
        EventBusIndexes.installIndexes();
    }

    /**
     * Uses reflection to replace the static DEFAULTS of ImageDecodeOptions with an RGB_565
     * configuration, then restores the field's accessibility. Any failure is printed and ignored,
     * leaving the library defaults in place.
     */
    private void applyLowMemoryDecodeDefaults() {
        try {
            Field defaultField = ImageDecodeOptions.class.getDeclaredField("DEFAULTS");
            defaultField.setAccessible(true);

            defaultField.set(null, ImageDecodeOptions.newBuilder()
                    .setBitmapConfig(Bitmap.Config.RGB_565)
                    .build());
            defaultField.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化passport、pingback
     */
    void initPassportAndPingback(Context context) {
        PassportPingbackHelper.initPingback(context);
        PingbackManager.start();
    }

    private void initPingback(Context context) {
        // Casts to Application to register lifecycle callbacks, so a non-Application context fails
        // here.
        AppPingback.getInstance().registerLifecycle((Application) context);
    }

    private void initDeviceInfo(){
        ShareUtils.init();
    }

    private void initSkin(){
        SkinManager.getInstance().attachContext(AppGlobals.appContext);
    }

}

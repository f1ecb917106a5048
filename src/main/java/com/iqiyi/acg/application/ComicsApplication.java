/*
 * Holds the application logic, run through Tinker's ApplicationLike delegation. When the base
 * context attaches, it publishes that context to several global holders and gives each non-main
 * process its own WebView data directory. It also starts a FlutterBoost engine wired to the native
 * method channel and event bridge, and runs the early phase of an AppInitializer. onCreate runs
 * the late phase and installs a crash handler. Memory callbacks clear the image, API and activity
 * caches and notify Flutter.
 */
package com.iqiyi.acg.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.webkit.WebView;

import com.idlefish.flutterboost.containerapi.INativeRouter;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.Platform;
import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.application.initializers.AppInitializer;
import com.iqiyi.acg.application.initializers.InitializerFactory;
import com.iqiyi.acg.biz.cartoon.utils.NetStateChangeReceiver;
import com.iqiyi.acg.biz.cartoon.utils.StorageStatusReceiver;
import com.iqiyi.acg.flutterhelper.MethodChannelManager;
import com.iqiyi.acg.flutterhelper.NativeEventBridge;
import com.iqiyi.acg.flutterhelper.pingbackHelper;
import com.iqiyi.acg.pingback.AppPingback;
import com.iqiyi.acg.pingback.PageNameRegistry;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.ActivityStackManager;
import com.iqiyi.acg.runtime.baseutils.ProcessUtils2;
import com.iqiyi.commonwidget.feed.FrescoUtils;
import com.iqiyi.passportsdk.model.AppContextHolder;
import com.velreren.baselib.utils.app.ApplicationHolder;
import com.velreren.imsdk.ContextHolder;
import com.tencent.tinker.entry.DefaultApplicationLike;

import io.flutter.embedding.android.RenderMode;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;

import org.velreren.basecore.constant.ApplicationContext;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.context.QyContext;

public class ComicsApplication extends DefaultApplicationLike {

    /**
     * Created in onBaseContextAttached and used again in onCreate, so both phases share one
     * initializer; the null check in onCreate covers the case where it is unset.
     */
    private AppInitializer mInitializer;
    public static ComicsApplication INSTANCE;
    /** The application's base context, for the code that reads it outside a component. */
    public static Context applicationContext;

    public ComicsApplication(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    /**
     * 构造 Flutter 引擎
     */
    private void initFlutter(Context context){
        // 路由打开回调，此处不做处理
        INativeRouter containerOpener = (ctx,routePage, params,
                                                     requestCode, extras) -> {
        };


        // onEngineCreated binds the method channel manager and the native event bridge to the
        // engine's DartExecutor once the engine exists; the other callbacks do nothing.
        FlutterBoost.BoostLifecycleListener callback  = new FlutterBoost.BoostLifecycleListener() {
            @Override
            public void beforeCreateEngine() {

            }

            @Override
            public void onEngineCreated() {
                //获取到 FlutterEngine
                FlutterEngine engine = FlutterBoost.instance().engineProvider();
                //采用 FlutterEngine 初始化 methodChannel
                DartExecutor dartExecutor = engine.getDartExecutor();
                MethodChannelManager.init(dartExecutor);
                //初始化 bridge
                NativeEventBridge.init(dartExecutor);
            }

            @Override
            public void onPluginsRegistered() {

            }


        };
        // 构造 FlutterBoost 构造 engine
        FlutterBoost.ConfigBuilder builder = new FlutterBoost.ConfigBuilder((Application) context, containerOpener);
        builder.isDebug(false);
        // Asks FlutterBoost to start the engine at init rather than later.
        builder.whenEngineStart(FlutterBoost.ConfigBuilder.IMMEDIATELY);
        builder.renderMode(RenderMode.texture);
        // 设置生命周期监听器
        builder.lifecycleListener(callback);
        // 配置 Flutter 引擎
        Platform config = builder.build();
        // 初始化 engine，提前常见 flutter 引擎
        FlutterBoost.instance().init(config);
    }

    /**
     * Shared by onLowMemory and onTrimMemory to drop the API response cache.
     */
    private void onMemoryWarning() {
        AcgApiFactory.getCache().clear();
    }

    /**
     * Wraps the default handler present at call time. For main-thread crashes it reports session
     * duration unless debug mode is on, then hands the crash to the previous handler. The old
     * handler is captured before the replacement so the new one does not call itself.
     */
    private void safeCrash() {
        final Thread.UncaughtExceptionHandler oldhandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            if (Looper.getMainLooper().getThread() == thread) {
                if (!AppGlobals.debugMode) {
                    AppPingback.getInstance().reportDuration(getApplication());
                }

                if (oldhandler != null) {
                    oldhandler.uncaughtException(thread, throwable);
                }
            }
        });

    }

    /**
     * From Android 9, processes of one app may not share a WebView data directory, so each
     * non-main process gets a suffix equal to its process name. It reads AppGlobals.appContext, so
     * it must run after that is set.
     */
    public void fixWebViewDataDirectoryBug() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = ProcessUtils2.getProcessName();
            String packageName =AppGlobals.appContext.getPackageName();
            if (!packageName.equals(processName)) { // 判断不等于默认进程名称
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // The contexts are published first because the setup steps below and the initializers read
        // them from these globals.
        INSTANCE = this;
        applicationContext = base;
        AppGlobals.appContext = base;
        com.iqiyi.acg.runtime.baseconstants.AppConstants.mAppContext = base;
        ApplicationContext.app = getApplication();
        fixWebViewDataDirectoryBug();
        ContextHolder.setContext(base);
        QyContext.bindContext(base);
        AppContextHolder.setContext(base);
        ApplicationHolder.setApplication(ApplicationContext.app);
        PageNameRegistry.registerPageNames();

        pingbackHelper.getInstance().init(getApplication());
        //flutter
        initFlutter(ApplicationContext.app);
        // The early phase runs as soon as the base context attaches; the late phase waits for
        // onCreate.
        mInitializer = InitializerFactory.createDefaultInitializer();
        mInitializer.initEarly(this, base, ApplicationContext.app);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (mInitializer != null) {
            mInitializer.initLate(this, AppGlobals.appContext, ApplicationContext.app);
        }
        // Installed last, so it wraps whatever default handler the initializers have set.
        safeCrash();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        FrescoUtils.clearMemoryCache();
        onMemoryWarning();
    }

    /**
     * Unregisters the receivers and shuts the log down. Android does not call onTerminate on
     * production devices, so this cleanup cannot be relied on.
     */
    @Override
    public void onTerminate() {
        NetStateChangeReceiver.unregisterNetStateReceiver(AppGlobals.appContext);
        StorageStatusReceiver.unregisterStorageStatusReceiver(AppGlobals.appContext);
        AcgLog2.shutdown();
        super.onTerminate();
    }

    /**
     * Every trim level clears the API cache and the image loader caches; only Fresco and the
     * activity stack receive the level itself.
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        FrescoUtils.trimMemory(level);
        ActivityStackManager.trimMemory(level);
        onMemoryWarning();
        NativeEventBridge.notifyLowMemory();
        ImageLoader.clearMemoryCaches();
    }
}

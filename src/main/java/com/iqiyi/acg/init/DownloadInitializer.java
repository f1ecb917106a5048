/*
 * Sets up the download and player modules at startup. init2 runs its steps in a fixed order:
 * platform info provider, context binding, module framework, HTTP, databases and the download
 * notification UI. It ends by turning debug logging off and marking the download state as not
 * running.
 */
package com.iqiyi.acg.init;

import android.app.Application;
import android.content.Context;

import com.iqiyi.acg.biz.cartoon.passport.AcgMigrationTable;
import com.iqiyi.acg.runtime.baseutils.ProcessUtils2;
import com.iqiyi.acg.videocomponent.download.helper.DownloadModuleHelper;
import com.iqiyi.acg.videocomponent.download.helper2.DownloadUtils;
import com.iqiyi.acg.videocomponent.download.notification.DownloadNotificationFactory;
import com.iqiyi.acg.videocomponent.download.notification.DownloadStateHolder;
import com.iqiyi.passportsdk.PassportInit;
import com.iqiyi.video.download.db.DownloadRecordProvider;
import com.iqiyi.video.download.ui.DownloadUiImpl;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.video.download.DownloadRecordOperatorExt;
import org.velreren.basecore.db.EndRegister;
import org.velreren.basecore.io.multiprocess.ConsistencyDataOperator;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.net.HttpManager;
import org.velreren.video.module.ModuleRegisterdownload;
import org.velreren.video.module.ModuleRegisterdownload_service;
import org.velreren.video.module.ModuleRegisterplayer;
import org.velreren.video.module.v2.MMInitializer;

public class DownloadInitializer implements Initializer {
    /**
     * Each constructor here is called only for its side effect, and the created objects are not
     * kept. The download record provider gets a DownloadRecordOperatorExt bound to this context.
     */
    private void initDatabases(Context context) {
        new ConsistencyDataOperator(context);
        new AcgMigrationTable(context);
        PassportInit.initDB(context);
        DownloadRecordProvider.getInstance().setOperator(new DownloadRecordOperatorExt(context));
        new EndRegister(context);
    }

    private void initHttp(Context context) {
        // The HTTP cache lives in a private app directory named "qiyi_http_cache", which
        // Context.getDir creates when it is missing.
        HttpManager.Builder builder = new HttpManager.Builder().cacheDir(context.getDir("qiyi_http_cache", Context.MODE_PRIVATE));
        HttpManager.getInstance().initHttpEnvironment(context, builder);
        // When downloads are not allowed, the "KEY_SETTING_ALLOW" preference is set to true. It is
        // left alone when downloads are already allowed.
        if(!DownloadUtils.isDownloadAllowed(context)){
            SharedPreferencesFactory.set(context, "KEY_SETTING_ALLOW", true);
        }
        DownloadModuleHelper.setAutoRunning2(true);
    }

    /**
     * The context passed in must be an Application, because the builder gets a cast that throws
     * ClassCastException for any other Context.
     */
    private void initModules(Context context) {
        // 设置模块框架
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

        // The three module sets are registered after the framework init above, and each is keyed
        // by this app's package name.
        ModuleRegisterdownload_service.registerModules(context, context.getPackageName());
        ModuleRegisterdownload.registerModules(context, context.getPackageName());
        ModuleRegisterplayer.registerModules(context, context.getPackageName());
    }

    @Override
    public void init2(Context context) {
        // The provider returns a fixed platform code and null from every other method.
        PlatformUtil.setPlatformInfoProvider(new PlatformUtil.PlatformInfoProvider() {
            @Override
            public String getPlatformCode(Context context) {
                return "02023591010000000000";
            }
            @Override
            public String getAgentType(Context context) {
                return null;
            }
            @Override
            public String getPlatformId(Context context) {
                return null;
            }
            @Override
            public String getPlayerId(Context context) {
                return null;
            }
            @Override
            public String getGoogleChannelKey(Context context) {
                return null;
            }
            @Override
            public String getPingbackPlatform(Context context) {
                return null;
            }
            @Override
            public String getPingbackP1(Context context) {
                return null;
            }
            @Override
            public String getPlatformType(Context context) {
                return null;
            }
            @Override
            public String getBossPlatform(Context context) {
                return null;
            }
            @Override
            public String getAppT(Context context) {
                return null;
            }
        });
        //初始化QyContext
        QyContext.bindContext(context.getApplicationContext());

        initModules(context);
        initHttp(context);
        initDatabases(context);
        initDownloadCallback();

        DebugLog.setIsDebug(false);
        DownloadStateHolder.setRunning(false);
    }

    /**
     * The notification factory becomes the download UI (DownloadUiImpl.getInstance()).
     */
    private void initDownloadCallback(){
        DownloadUiImpl.setInstance(new DownloadNotificationFactory());
    }
}

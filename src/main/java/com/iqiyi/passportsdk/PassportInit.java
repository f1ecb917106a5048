package com.iqiyi.passportsdk;

import android.content.Context;

import com.iqiyi.acg.biz.cartoon.passport.AcgBaseCore;
import com.iqiyi.acg.biz.cartoon.passport.AcgClient;
import com.iqiyi.acg.biz.cartoon.passport.AcgContext;
import com.iqiyi.acg.biz.cartoon.passport.AcgHttpProxy;
import com.iqiyi.acg.biz.cartoon.passport.AcgUIConfig;
import com.iqiyi.passportsdk.external.PassportConfig;
import com.iqiyi.psdk.base.logout.UserTable;

/**
 * The app's start of the SDK: the config is built from the app's passport parts (client, base
 * core, context getter, UI config, http engine) and handed to Passport.init. The SDK finds this
 * class by name when a call reaches it before the app started it.
 */
public class PassportInit extends LazyInit {

    /** Starts the SDK now (the app's start calls it). */
    public static void init(Context context) {
        PassportInit init = new PassportInit();
        init.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        LazyInitHolder.lazyInit = init;
        InitHolder.lazyInit = init;
        PassportInitializerHolder.initializer = init;
        PassportInitializer.initOnce();
    }

    /** Registers the SDK's user table with the app's content provider. */
    public static void initDB(Context context) {
        new UserTable(context);
    }

    @Override
    public void realInit() {
        if (PassportLazyInitializer.isInit) {
            return;
        }
        Context app = context != null ? context : com.iqiyi.psdk.base.PassportSdkFacade.getAppContext();
        PassportConfig config = new PassportConfig.Builder()
                .setGetter(new AcgContext())
                .setHttpProxy(new AcgHttpProxy())
                .setClient(new AcgClient())
                .setBaseCore(new AcgBaseCore())
                .setUIConfig(new AcgUIConfig())
                .build();
        Passport.init(app, config);
        PassportInitializer.initialized = true;
        PassportLazyInitializer.isInit = true;
    }
}

/*
 * Tinker entry application that delegates to ComicsApplication, installs MultiDex and, when
 * configured, sets up a custom RxJava thread pool.
 */
package com.iqiyi.acg.application;

import android.content.Context;

import androidx.multidex.MultiDex;

import com.iqiyi.acg.runtime.basemodel.config.AcgConfigManager2;
import com.iqiyi.acg.runtime.threadpool.RxJavaThreadUtil;
import com.tencent.tinker.loader.app.TinkerApplication;

public class AcgTinkerApplication extends TinkerApplication {
    public AcgTinkerApplication() {
        super(15, "com.iqiyi.acg.application.ComicsApplication");
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Installed before super so that classes in secondary dex files can load during Tinker's
        // setup.
        MultiDex.install(base);
        super.attachBaseContext(base);
        if (AcgConfigManager2.getInstance().getThreadPoolConfig().customizeThreadPool == 1) {
            RxJavaThreadUtil.setupCustomThreadPool();
        }
    }
}

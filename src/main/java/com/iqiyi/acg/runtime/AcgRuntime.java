package com.iqiyi.acg.runtime;

import android.app.Application;

import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseconstants.AppConstants;
import com.velreren.baselib.utils.app.ApplicationHolder;

import org.velreren.basecore.constant.ApplicationContext;

/**
 * Hands the created application to the runtime's holders, as the app's start does.
 */
public final class AcgRuntime {
    private AcgRuntime() {
    }

    public static void init(Application application) {
        AppGlobals.appContext = application;
        AppGlobals.application = application;
        AppConstants.mAppContext = application;
        ApplicationContext.app = application;
        ApplicationHolder.setApplication(application);
    }
}

/*
 * Adds service registration to PassportSdkFacade initialisation. Both entry points pass the facade
 * a flag saying whether this is the main process. IPassportApi is registered only when that flag
 * is true. In other processes, warnNonMainProcessCall fetches the same service type through
 * getService.
 */
package com.iqiyi.passportsdk;

import android.content.Context;

import com.iqiyi.passportsdk.hostapi.LoginCallback;
import com.iqiyi.passportsdk.hostapi.PassportConfig;
import com.iqiyi.passportsdk.iface.IPassportApi;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.utils.StringUtils2;

public class PassportBootstrap extends PassportSdkFacade {

    /**
     * 主进程和非主进程通用入口
     *
     * @param context
     * @param passportConfig
     * @param loginCallback
     */
    public static void initPassport(Context context, PassportConfig passportConfig, LoginCallback loginCallback, String processName) {
        // A null or empty name means the real name of the current process is looked up.
        String pName = StringUtils2.isEmpty(processName) ? StringUtils2.getCurrentProcessName(context) : processName;
        boolean mainProcess = context.getPackageName().equals(pName);
        init(context, passportConfig, loginCallback, mainProcess);
    }

    public static IPassportApi warnNonMainProcessCall() {
        return getService(IPassportApi.class);
    }

    /**
     * The facade init runs before registerService, so the registered service sees an initialised
     * SDK. Only the main process registers IPassportApi.
     */
    public static void init(Context context, PassportConfig passportConfig, LoginCallback loginCallback, boolean mainProcess) {
        PassportSdkFacade.init(context, passportConfig, loginCallback, mainProcess);
        if (mainProcess) {
            registerService(IPassportApi.class);
        }
    }
}

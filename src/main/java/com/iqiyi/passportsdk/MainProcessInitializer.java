/*
 * Starts the passport SDK through PassportBootstrap, then, only in the main process, adds the
 * extra features and UI. It works out whether the caller is the main process by comparing the
 * process name with the package name. The base init runs first. After that, the main process
 * registers the device and extra API services and installs the extra UI hooks. getCurrentUser2
 * simply passes through to the facade.
 */
package com.iqiyi.passportsdk;

import android.content.Context;

import com.iqiyi.passportsdk.hostapi.LoginCallback;
import com.iqiyi.passportsdk.hostapi.PassportConfig;
import com.iqiyi.passportsdk.mdevice.IMdeviceApi;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.utils.StringUtils2;

import org.velreren.android.video.ui.account.extraapi.IPassportExtraApi;

import passport.extra.ui.ExtraInitializer;

/**
 * 主进程
 */
public final class MainProcessInitializer extends PassportBootstrap {
    /**
     * 主进程和非主进程通用入口
     *
     * @param context
     * @param passportConfig
     * @param loginCallback
     */
    public static void initPassport(Context context, PassportConfig passportConfig, LoginCallback loginCallback, String processName) {
        // An empty processName makes the code look up the current process's real name. A caller
        // that already knows the name can skip that lookup.
        String pName = StringUtils2.isEmpty(processName) ? StringUtils2.getCurrentProcessName(context) : processName;
        // Only the default process, whose name equals the package name, counts as main. Processes
        // such as "pkg:remote" do not.
        boolean mainProcess = context.getPackageName().equals(pName);
        init(context, passportConfig, loginCallback, mainProcess);

        // These registrations run only after init, so the base services and config already exist
        // when the extras start.
        if (mainProcess) {
            registerService(IMdeviceApi.class);
            registerService(IPassportExtraApi.class);
            ExtraInitializer.init();
            UiInitializer.initExtraUi();
        }
    }

    /**
     * @return 当前用户
     */
    @Deprecated
    public static UserInfo getCurrentUser2() {
        return PassportSdkFacade.getCurrentUser();
    }
}

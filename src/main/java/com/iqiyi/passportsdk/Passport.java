package com.iqiyi.passportsdk;

import android.content.Context;

import com.iqiyi.passportsdk.external.PassportCallback;
import com.iqiyi.passportsdk.external.PassportConfig;
import com.iqiyi.passportsdk.mdevice.IMdeviceApi;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.PB;
import com.iqiyi.psdk.base.utils.PBUtils;

import org.velreren.android.video.ui.account.extraapi.IPassportExtraApi;
import passport.extra.ui.ExtraInitializer;

public final class Passport extends PL {

    /**
     * 初始化 SDK，在App 启动初始化的时候调用
     * 注意支持多进程, 多进程的时候在支持共享用户数据的进程中初始化即可
     * @param app
     * @param passportConfig
     * @throws NullPointerException 入参为空时抛出该异常
     */
    public static void init(final Context app, PassportConfig passportConfig){
        init(app, passportConfig, null, null);
    }

    /**
     * 初始化 SDK，在App 启动初始化的时候调用
     * 注意支持多进程, 多进程的时候在支持共享用户数据的进程中初始化即可
     * @param app
     * @param passportConfig
     * @param passportCallback
     * @param processName
     * @throws NullPointerException 入参为空时抛出该异常
     */
    public static void init(final Context app, PassportConfig passportConfig, PassportCallback passportCallback, String processName) {
        // 未传进程名时取当前进程名
        String process;
        if(PBUtils.isEmpty(processName)) {
            process = PBUtils.getCurrentProcessName(app);
        }  else {
            process = processName;
        }

        // True only in the process whose name equals the package name. Other processes get the
        // base init but skip the UI and HTTP API setup below.
        boolean initProcess = app.getPackageName().equals(process);

        // Base init runs in every process and comes before the main-process setup that follows.
        init(app, passportConfig, passportCallback, initProcess);

        if(initProcess) {
            PB.addHttpApi(IMdeviceApi.class);
            PB.addHttpApi(IPassportExtraApi.class);

            // The UI implementations are assigned as static hooks, so a later init call in the
            // same process replaces them.
            ExtraInitializer.init();
            // The account screen's extension (PassportExActivityAbs is ComicVideoListener, its
            // implementation AccountIntentHandler) and the extra pages.
            UiInitializer.initExtraUi();

            // Set last, after every hook and API above is registered.
            PB.sInitState = 3;
        }
    }

    /**
     * @deprecated
     */
    @Deprecated
    public static Context getApplicationContext(){
        return PB.app();
    }

    /**
     * @deprecated
     * 获取当前登录的用户信息
     */
    @Deprecated
    public static UserInfo getCurrentUser(){
        return PB.user();
    }
}

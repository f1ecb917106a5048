package org.velreren.video.module;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

import org.velreren.android.video.pay.thirdparty.module.PayModule;
import org.velreren.video.module.v2.internal.ModuleCenter;

/**
 * Registers the pay module (PayModule, {@code @Module("pay")}) like the other modules' registrars:
 * it has no v2 API, so only the communication manager gets it, in every process.
 */
public class ModuleRegisterpay {

    public static void registerModules(Context context, final String hostProcessName) {
        final List<String> processNameList = Arrays.asList(hostProcessName);
        ModuleCenter.getInstance().initModuleProcessMap("pay", processNameList);
        //通信组件注册
        org.velreren.video.module.icommunication.ModuleManager.getInstance().registerModule("pay", PayModule.getInstance());
    }

    public static void registerModules(Context context) {
        registerModules(context, context.getPackageName());
    }
}

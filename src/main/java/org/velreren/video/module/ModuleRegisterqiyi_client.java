package org.velreren.video.module;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

import org.velreren.video.module.client.ClientModule;
import org.velreren.video.module.v2.IModuleProvider;
import org.velreren.video.module.v2.ModuleManager;
import org.velreren.video.module.v2.internal.ModuleCenter;

/**
 * Registers the host's client module (ClientModule, "qiyi_client") like the other modules'
 * registrars: v2 (IClientApi) in the host process, the communication manager in every process.
 */
public class ModuleRegisterqiyi_client {

    public static void registerModuleProvider(Context context, final String hostProcessName) {
        final List<String> processNameList = Arrays.asList(hostProcessName);
        ModuleCenter.getInstance().initModuleProcessMap("qiyi_client", processNameList);
        ModuleCenter.getInstance().registerModuleProvider("qiyi_client", new IModuleProvider() {
            @Override
            public Object get(String name) {
                return ClientModule.getInstance();
            }
        });
    }

    /**
     * 注册各模块到进程模块管理器
     */
    public static void registerModules(Context context, final String hostProcessName) {
        final List<String> processNameList = Arrays.asList(hostProcessName);
        ModuleCenter.getInstance().initModuleProcessMap("qiyi_client", processNameList);
        if (processNameList.contains(ModuleManager.getCurrentProcessName())) {
            ModuleManager.registerModule("qiyi_client", ClientModule.getInstance());
        }
        //通信组件注册
        org.velreren.video.module.icommunication.ModuleManager.getInstance().registerModule("qiyi_client", ClientModule.getInstance());
    }

    public static void registerModuleProvider(Context context) {
        registerModuleProvider(context, context.getPackageName());
    }

    public static void registerModules(Context context) {
        registerModules(context, context.getPackageName());
    }
}

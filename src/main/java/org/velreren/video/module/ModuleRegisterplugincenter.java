package org.velreren.video.module;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

import org.velreren.android.plugin.core.PluginCenterModule;
import org.velreren.video.module.v2.IModuleProvider;
import org.velreren.video.module.v2.ModuleManager;
import org.velreren.video.module.v2.internal.ModuleCenter;

/**
 * Registers the plugin center (PluginCenterModule, {@code @Module("plugincenter")}) like the other
 * modules' registrars: v2 in the host process, the communication manager in every process.
 */
public class ModuleRegisterplugincenter {

    public static void registerModuleProvider(Context context, final String hostProcessName) {
        final List<String> processNameList = Arrays.asList(hostProcessName);
        ModuleCenter.getInstance().initModuleProcessMap("plugincenter", processNameList);
        ModuleCenter.getInstance().registerModuleProvider("plugincenter", new IModuleProvider() {
            @Override
            public Object get(String name) {
                return PluginCenterModule.getInstance();
            }
        });
    }

    /**
     * 注册各模块到进程模块管理器
     */
    public static void registerModules(Context context, final String hostProcessName) {
        final List<String> processNameList = Arrays.asList(hostProcessName);
        ModuleCenter.getInstance().initModuleProcessMap("plugincenter", processNameList);
        if (processNameList.contains(ModuleManager.getCurrentProcessName())) {
            ModuleManager.registerModule("plugincenter", PluginCenterModule.getInstance());
        }
        //通信组件注册
        org.velreren.video.module.icommunication.ModuleManager.getInstance().registerModule("plugincenter", PluginCenterModule.getInstance());
    }

    public static void registerModuleProvider(Context context) {
        registerModuleProvider(context, context.getPackageName());
    }

    public static void registerModules(Context context) {
        registerModules(context, context.getPackageName());
    }
}

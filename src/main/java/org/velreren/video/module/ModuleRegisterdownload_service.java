package org.velreren.video.module;

import android.content.Context;

import com.iqiyi.video.download.module.DownloadServiceModule;

import java.util.Arrays;
import java.util.List;

import org.velreren.video.module.v2.IModuleProvider;
import org.velreren.video.module.v2.ModuleManager;
import org.velreren.video.module.v2.internal.ModuleCenter;

public class ModuleRegisterdownload_service {

    /**
     * The provider keeps this Context and passes it to QiyiDownloadManager.getInstance on every
     * lookup.
     */
    public static void registerModuleProvider(final Context context, final String hostProcessName) {
        final List<String> processNameList = Arrays.asList(hostProcessName);
        ModuleCenter.getInstance().initModuleProcessMap("download_service", processNameList);
        ModuleCenter.getInstance().registerModuleProvider("download_service", new IModuleProvider() {
            @Override
            public Object get(String name) {
                return DownloadServiceModule.getInstance();
            }
        });
    }

    /**
     * 注册各模块到进程模块管理器
     */
    public static void registerModules(Context context, final String hostProcessName) {
        // Maps "download_service" to the single host process before the process check below.
        final List<String> processNameList = Arrays.asList(hostProcessName);
        ModuleCenter.getInstance().initModuleProcessMap("download_service", processNameList);
        // Only the host process registers with the v2 manager. The communication manager is
        // registered in every process.
        if (processNameList.contains(ModuleManager.getCurrentProcessName())) {
            ModuleManager.registerModule("download_service", DownloadServiceModule.getInstance());
        }
        //通信组件注册
        org.velreren.video.module.icommunication.ModuleManager.getInstance().registerModule("download_service", DownloadServiceModule.getInstance());
    }

    public static void registerModuleProvider(Context context) {
	registerModuleProvider(context, context.getPackageName()); 
    }
    
    /**
     * Falls back to the package name, the default main-process name.
     */
    public static void registerModules(Context context) {
	registerModules(context, context.getPackageName()); 
    }
}

/*
 * Registers TrafficModuleV2 under the key "traffic". registerModuleProvider maps the key to the
 * host process in ModuleCenter and installs a provider returning TrafficModuleV2.getInstance().
 * registerModules repeats that mapping and registers with the v2 ModuleManager only if the code
 * runs in the host process. Registration with the communication ModuleManager happens in every
 * process. The one-argument overloads supply the package name as the host.
 */
package org.velreren.video.module;

import android.content.Context;

import com.velreren.qytraffic.modulemanager.TrafficModuleV2;

import java.util.Arrays;
import java.util.List;

import org.velreren.video.module.v2.IModuleProvider;
import org.velreren.video.module.v2.ModuleManager;
import org.velreren.video.module.v2.internal.ModuleCenter;

public class ModuleRegistertraffic {

    public static void registerModuleProvider(Context context, final String hostProcessName) {
        // Single-process list for "traffic"; null input yields a list containing null.
        final List<String> processNameList = Arrays.asList(hostProcessName);
        ModuleCenter.getInstance().initModuleProcessMap("traffic", processNameList);
        ModuleCenter.getInstance().registerModuleProvider("traffic", new IModuleProvider() {
            @Override
            public Object get(String name) {
                // Any name gets the result of TrafficModuleV2.getInstance().
                return TrafficModuleV2.getInstance();
            }
        });
    }

    /**
     * 注册各模块到进程模块管理器
     */
    public static void registerModules(Context context, final String hostProcessName) {
        final List<String> processNameList = Arrays.asList(hostProcessName);
        ModuleCenter.getInstance().initModuleProcessMap("traffic", processNameList);
        // True only in the process named hostProcessName, e.g. the main process when the package
        // name is passed. Other processes get only the communication registration after this
        // block.
        if (processNameList.contains(ModuleManager.getCurrentProcessName())) {
            ModuleManager.registerModule("traffic", TrafficModuleV2.getInstance());
        }
        //通信组件注册
        org.velreren.video.module.icommunication.ModuleManager.getInstance().registerModule("traffic", TrafficModuleV2.getInstance());
    }

    public static void registerModuleProvider(Context context) {
	// By default Android runs the main process under the package name.
	registerModuleProvider(context, context.getPackageName()); 
    }
    
    public static void registerModules(Context context) {
	registerModules(context, context.getPackageName()); 
    }
}

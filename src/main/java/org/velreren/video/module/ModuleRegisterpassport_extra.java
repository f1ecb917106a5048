/*
 * Registers PassportExtraModule under the key "passport_extra". registerModuleProvider maps the
 * key to the host process in ModuleCenter and installs a provider returning
 * PassportExtraModule.get(). registerModules repeats the mapping and registers with the v2
 * ModuleManager when the current process is the host. It registers with the communication
 * ModuleManager regardless of process. The one-argument overloads use the package name for the
 * host.
 */
package org.velreren.video.module;

import android.content.Context;

import com.iqiyi.passportsdk.PassportExtraModule;

import java.util.Arrays;
import java.util.List;

import org.velreren.video.module.v2.IModuleProvider;
import org.velreren.video.module.v2.ModuleManager;
import org.velreren.video.module.v2.internal.ModuleCenter;

public class ModuleRegisterpassport_extra {

    public static void registerModuleProvider(Context context, final String hostProcessName) {
        // One-element process list; with a null argument the list holds a single null.
        final List<String> processNameList = Arrays.asList(hostProcessName);
        ModuleCenter.getInstance().initModuleProcessMap("passport_extra", processNameList);
        ModuleCenter.getInstance().registerModuleProvider("passport_extra", new IModuleProvider() {
            @Override
            public Object get(String name) {
                // Ignores name and returns PassportExtraModule.get() on each call.
                return PassportExtraModule.get();
            }
        });
    }

    /**
     * 注册各模块到进程模块管理器
     */
    public static void registerModules(Context context, final String hostProcessName) {
        final List<String> processNameList = Arrays.asList(hostProcessName);
        ModuleCenter.getInstance().initModuleProcessMap("passport_extra", processNameList);
        // Passes only when the current process name is identical to hostProcessName, for example
        // the main process when the host is the package name. Elsewhere only the communication
        // registration runs.
        if (processNameList.contains(ModuleManager.getCurrentProcessName())) {
            ModuleManager.registerModule("passport_extra", PassportExtraModule.get());
        }
        //通信组件注册
        org.velreren.video.module.icommunication.ModuleManager.getInstance().registerModule("passport_extra", PassportExtraModule.get());
    }

    public static void registerModuleProvider(Context context) {
	// On Android the main process defaults to the package name.
	registerModuleProvider(context, context.getPackageName()); 
    }
    
    public static void registerModules(Context context) {
	registerModules(context, context.getPackageName()); 
    }
}

/*
 * Registers PassportModule under the key "passport". registerModuleProvider writes the host
 * process into ModuleCenter's process map and installs a provider returning PassportModule.get().
 * registerModules writes the same mapping and adds the instance to the v2 ModuleManager only when
 * the current process matches the host. The communication ModuleManager receives it in every
 * process. The one-argument overloads take the package name as the host.
 */
package org.velreren.video.module;

import android.content.Context;

import com.iqiyi.passportsdk.PassportModule;

import java.util.Arrays;
import java.util.List;

import org.velreren.video.module.v2.IModuleProvider;
import org.velreren.video.module.v2.ModuleManager;
import org.velreren.video.module.v2.internal.ModuleCenter;

public class ModuleRegisterpassport {

    public static void registerModuleProvider(Context context, final String hostProcessName) {
        // Only one process is listed for "passport"; a null host name produces a single null
        // entry.
        final List<String> processNameList = Arrays.asList(hostProcessName);
        ModuleCenter.getInstance().initModuleProcessMap("passport", processNameList);
        ModuleCenter.getInstance().registerModuleProvider("passport", new IModuleProvider() {
            @Override
            public Object get(String name) {
                // Every lookup returns PassportModule.get(), whatever name is asked for.
                return PassportModule.get();
            }
        });
    }

    /**
     * 注册各模块到进程模块管理器
     */
    public static void registerModules(Context context, final String hostProcessName) {
        final List<String> processNameList = Arrays.asList(hostProcessName);
        ModuleCenter.getInstance().initModuleProcessMap("passport", processNameList);
        // Matches only the exact host process name. Other processes skip this registration but
        // still reach the communication registration that follows.
        if (processNameList.contains(ModuleManager.getCurrentProcessName())) {
            ModuleManager.registerModule("passport", PassportModule.get());
        }
        //通信组件注册
        org.velreren.video.module.icommunication.ModuleManager.getInstance().registerModule("passport", PassportModule.get());
    }

    public static void registerModuleProvider(Context context) {
	// The package name serves as Android's default main process name.
	registerModuleProvider(context, context.getPackageName()); 
    }
    
    public static void registerModules(Context context) {
	registerModules(context, context.getPackageName()); 
    }
}

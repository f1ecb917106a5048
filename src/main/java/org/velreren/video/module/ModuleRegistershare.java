/*
 * Registers ShareModule under the key "share". registerModuleProvider records the host process for
 * the key in ModuleCenter and installs a provider returning ShareModule.get(). registerModules
 * records the same mapping and registers with the v2 ModuleManager only in the host process. It
 * always registers with the communication ModuleManager. The one-argument overloads take the host
 * process from the package name.
 */
package org.velreren.video.module;

import android.content.Context;

import com.velreren.share.ShareModule;

import java.util.Arrays;
import java.util.List;

import org.velreren.video.module.v2.IModuleProvider;
import org.velreren.video.module.v2.ModuleManager;
import org.velreren.video.module.v2.internal.ModuleCenter;

public class ModuleRegistershare {

    public static void registerModuleProvider(Context context, final String hostProcessName) {
        // Wraps the name as the only process allowed for "share"; null becomes a single null
        // element.
        final List<String> processNameList = Arrays.asList(hostProcessName);
        ModuleCenter.getInstance().initModuleProcessMap("share", processNameList);
        ModuleCenter.getInstance().registerModuleProvider("share", new IModuleProvider() {
            @Override
            public Object get(String name) {
                // Returns ShareModule.get() for any requested name.
                return ShareModule.get();
            }
        });
    }

    /**
     * 注册各模块到进程模块管理器
     */
    public static void registerModules(Context context, final String hostProcessName) {
        final List<String> processNameList = Arrays.asList(hostProcessName);
        ModuleCenter.getInstance().initModuleProcessMap("share", processNameList);
        // Equivalent to comparing the current process name with hostProcessName. On a mismatch the
        // method still registers with the communication ModuleManager below.
        if (processNameList.contains(ModuleManager.getCurrentProcessName())) {
            ModuleManager.registerModule("share", ShareModule.get());
        }
        //通信组件注册
        org.velreren.video.module.icommunication.ModuleManager.getInstance().registerModule("share", ShareModule.get());
    }

    public static void registerModuleProvider(Context context) {
	// The package name is what Android uses as the main process name by default.
	registerModuleProvider(context, context.getPackageName()); 
    }
    
    public static void registerModules(Context context) {
	registerModules(context, context.getPackageName()); 
    }
}

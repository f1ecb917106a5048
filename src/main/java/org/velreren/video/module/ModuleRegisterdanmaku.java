/*
 * Registers the danmaku module under the key "danmaku" with two managers. registerModuleProvider
 * maps the key to a one-process list in ModuleCenter and installs a lazy provider. registerModules
 * maps the key the same way and registers the instance with the v2 ModuleManager only inside the
 * host process. It then registers the instance with the communication ModuleManager in every
 * process. The one-argument overloads pass the package name as the host process.
 */
package org.velreren.video.module;

import android.content.Context;

import com.iqiyi.danmaku.DanmakuModule;

import java.util.Arrays;
import java.util.List;

import org.velreren.video.module.v2.IModuleProvider;
import org.velreren.video.module.v2.ModuleManager;
import org.velreren.video.module.v2.internal.ModuleCenter;

public class ModuleRegisterdanmaku {

    public static void registerModuleProvider(Context context, final String hostProcessName) {
        // Arrays.asList wraps the single name, so the module is tied to exactly one process; a
        // null name gives a list holding null.
        final List<String> processNameList = Arrays.asList(hostProcessName);
        ModuleCenter.getInstance().initModuleProcessMap("danmaku", processNameList);
        ModuleCenter.getInstance().registerModuleProvider("danmaku", new IModuleProvider() {
            @Override
            public Object get(String name) {
                // The requested name is ignored; each lookup returns whatever
                // DanmakuModule.getInstance() yields.
                return DanmakuModule.getInstance();
            }
        });
    }

    /**
     * 注册各模块到进程模块管理器
     */
    public static void registerModules(Context context, final String hostProcessName) {
        final List<String> processNameList = Arrays.asList(hostProcessName);
        ModuleCenter.getInstance().initModuleProcessMap("danmaku", processNameList);
        // True only when the current process name equals hostProcessName. For example, host
        // "com.example" and current "com.example:download" skips the v2 registration, but the
        // communication registration below still runs.
        if (processNameList.contains(ModuleManager.getCurrentProcessName())) {
            ModuleManager.registerModule("danmaku", DanmakuModule.getInstance());
        }
        //通信组件注册
        org.velreren.video.module.icommunication.ModuleManager.getInstance().registerModule("danmaku", DanmakuModule.getInstance());
    }

    public static void registerModuleProvider(Context context) {
	// Android uses the package name as the default name of an app's main process.
	registerModuleProvider(context, context.getPackageName()); 
    }
    
    public static void registerModules(Context context) {
	registerModules(context, context.getPackageName()); 
    }
}

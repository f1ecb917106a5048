/*
 * Registers FingerPrintModule under the key "fingerprint". registerModuleProvider binds the key to
 * the host process in ModuleCenter and adds a provider returning FingerPrintModule.getInstance().
 * registerModules binds the key the same way and registers the instance with the v2 ModuleManager
 * only if the current process is the host. It always registers the instance with the communication
 * ModuleManager. Both one-argument overloads default the host to the package name.
 */
package org.velreren.video.module;

import android.content.Context;

import com.velreren.security.fp.FingerPrintModule;

import java.util.Arrays;
import java.util.List;

import org.velreren.video.module.v2.IModuleProvider;
import org.velreren.video.module.v2.ModuleManager;
import org.velreren.video.module.v2.internal.ModuleCenter;

public class ModuleRegisterfingerprint {

    public static void registerModuleProvider(Context context, final String hostProcessName) {
        // Arrays.asList turns the one name into the process list for this key; passing null leaves
        // a list containing null.
        final List<String> processNameList = Arrays.asList(hostProcessName);
        ModuleCenter.getInstance().initModuleProcessMap("fingerprint", processNameList);
        ModuleCenter.getInstance().registerModuleProvider("fingerprint", new IModuleProvider() {
            @Override
            public Object get(String name) {
                // The name argument is not consulted.
                return FingerPrintModule.getInstance();
            }
        });
    }

    /**
     * 注册各模块到进程模块管理器
     */
    public static void registerModules(Context context, final String hostProcessName) {
        final List<String> processNameList = Arrays.asList(hostProcessName);
        ModuleCenter.getInstance().initModuleProcessMap("fingerprint", processNameList);
        // Membership in a one-element list is just equality with hostProcessName. In any other
        // process only the communication registration below takes effect.
        if (processNameList.contains(ModuleManager.getCurrentProcessName())) {
            ModuleManager.registerModule("fingerprint", FingerPrintModule.getInstance());
        }
        //通信组件注册
        org.velreren.video.module.icommunication.ModuleManager.getInstance().registerModule("fingerprint", FingerPrintModule.getInstance());
    }

    public static void registerModuleProvider(Context context) {
	// Android names the main process after the package unless configured otherwise.
	registerModuleProvider(context, context.getPackageName()); 
    }
    
    public static void registerModules(Context context) {
	registerModules(context, context.getPackageName()); 
    }
}

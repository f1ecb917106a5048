/*
 * Registers PlayerModule under the key "player". Unlike the other registrars, registerModules
 * touches only the communication ModuleManager, since that is the ModuleManager imported here. It
 * neither records a process mapping nor checks the current process, and hostProcessName goes
 * unused. registerModuleProvider still binds "player" to the host process in ModuleCenter and adds
 * a provider returning PlayerModule.getInstance().
 */
package org.velreren.video.module;

import android.content.Context;

import com.iqiyi.acg.videocomponent.download.module.PlayerModule;

import java.util.Arrays;
import java.util.List;

import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.v2.IModuleProvider;
import org.velreren.video.module.v2.internal.ModuleCenter;

public class ModuleRegisterplayer {

    public static void registerModuleProvider(Context context, final String hostProcessName) {
        // Binds "player" to one process; a null argument leaves a null entry.
        final List<String> processNameList = Arrays.asList(hostProcessName);
        ModuleCenter.getInstance().initModuleProcessMap("player", processNameList);
        ModuleCenter.getInstance().registerModuleProvider("player", new IModuleProvider() {
            @Override
            public Object get(String name) {
                // The lookup name has no effect on the result.
                return PlayerModule.getInstance();
            }
        });
    }

    /**
     * 注册各模块到进程模块管理器
     */
    public static void registerModules(Context context, final String hostProcessName) {
        //通信组件注册
        ModuleManager.getInstance().registerModule("player", PlayerModule.getInstance());
    }

    public static void registerModules(Context context) {
        // Passing null has no effect because the two-argument overload never reads
        // hostProcessName.
        registerModules(context, null);
    }

    public static void registerModuleProvider(Context context) {
        // Uses the package name, Android's default main process name.
        registerModuleProvider(context, context.getPackageName());
    }
}

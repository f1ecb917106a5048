package org.velreren.video.module;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

import org.velreren.card.page.QYPageModule;
import org.velreren.video.module.v2.ModuleManager;
import org.velreren.video.module.v2.internal.ModuleCenter;

/**
 * Registers the card pages' module (QYPageModule, the v2 API IQYPageApi) under "qypage" with the v2
 * module manager, in the host process.
 */
public class ModuleRegisterqypage {

    public static void registerModules(Context context, final String hostProcessName) {
        final List<String> processNameList = Arrays.asList(hostProcessName);
        ModuleCenter.getInstance().initModuleProcessMap("qypage", processNameList);
        if (processNameList.contains(ModuleManager.getCurrentProcessName())) {
            ModuleManager.registerModule("qypage", QYPageModule.getInstance());
        }
    }

    public static void registerModules(Context context) {
        registerModules(context, context.getPackageName());
    }
}

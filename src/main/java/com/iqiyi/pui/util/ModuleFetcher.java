/*
 * Looks up the module registered as "passport" in ModuleManager, typed as IPassportApiV2.
 */
package com.iqiyi.pui.util;

import org.velreren.video.module.api.passport.IPassportApiV2;
import org.velreren.video.module.v2.ModuleManager;

public class ModuleFetcher {
    public static IPassportApiV2 getPassportModule() {
        return ModuleManager.getModule("passport", IPassportApiV2.class);
    }
}

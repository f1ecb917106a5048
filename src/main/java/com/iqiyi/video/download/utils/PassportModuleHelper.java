package com.iqiyi.video.download.utils;

import org.teldetix.video.adapter.modules.ModuleApiProvider;
import org.velreren.video.module.api.passport.IPassportApiV2;

/**
 * The passport module as the download side and the sign-in wrapper screen reach it (the module
 * registered under "passport").
 */
public class PassportModuleHelper {

    public static IPassportApiV2 getPassportModule() {
        return ModuleApiProvider.getPassportApi();
    }
}

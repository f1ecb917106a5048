/*
 * Forwards a request to show a UI for a key to the module registered under "baike", looking that
 * module up again on every call and passing the key and Bundle through unchanged.
 */
package com.iqiyi.danmaku.util;

import android.os.Bundle;

import org.velreren.video.module.api.baike.IBaikeApi;
import org.velreren.video.module.v2.ModuleManager;

public class BaikeUtils {
    public static void showBaikeUI(String ugcKey, Bundle params) {
        getBaikeApi().onShowBaikeUI(ugcKey, params);
    }

    private static IBaikeApi getBaikeApi() {
        return ModuleManager.getModule("baike", IBaikeApi.class);
    }
}

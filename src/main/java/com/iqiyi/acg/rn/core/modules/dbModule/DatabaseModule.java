/*
 * A React Native module that exposes no methods beyond its name; it registers under
 * HRNNativeInfo.DB, which is "HRNDb".
 */
package com.iqiyi.acg.rn.core.modules.dbModule;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.iqiyi.acg.rn.core.modules.HRNNativeInfo;

public class DatabaseModule extends ReactContextBaseJavaModule {
    public DatabaseModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return HRNNativeInfo.DB;
    }
}

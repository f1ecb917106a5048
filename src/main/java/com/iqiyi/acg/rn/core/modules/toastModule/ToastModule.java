/*
 * Exposes a React Native method `show` that displays the given text as a toast on the current
 * activity through ToastHelper.
 */
package com.iqiyi.acg.rn.core.modules.toastModule;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;

public class ToastModule extends ReactContextBaseJavaModule {
    public ToastModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void show(String text) {
        ToastHelper.showToast(getCurrentActivity(), text);
    }

    @Override
    public String getName() {
        // React Native registers the module under this name, so script code must look it up as
        // HRNToast.
        return "HRNToast";
    }
}

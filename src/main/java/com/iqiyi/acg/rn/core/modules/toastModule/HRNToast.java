/*
 * React Native module that lets JavaScript show a long Android toast with the given text, using
 * the React application context.
 */
package com.iqiyi.acg.rn.core.modules.toastModule;

import android.widget.Toast;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class HRNToast extends ReactContextBaseJavaModule {

    public HRNToast(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript reaches the module through this exact registered name.
        return "HRNToast";
    }

    @ReactMethod
    public void show(String content){
        Toast.makeText(getReactApplicationContext(),content, Toast.LENGTH_LONG).show();
    }
}

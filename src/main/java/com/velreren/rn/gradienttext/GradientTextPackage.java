/*
 * Plugs gradient text into React Native: the package adds no native modules and one view manager,
 * a new GradientTextViewManager created on each createViewManagers call.
 */
package com.velreren.rn.gradienttext;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.List;

/**
 * 渐变文字插件
 */
public class GradientTextPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // An empty list, so no native modules are registered.
        return Arrays.asList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Arrays.<ViewManager>asList(
                new GradientTextViewManager()
        );
    }
}

/*
 * Registers the tab layout feature with React Native: one native module built with the application
 * context, and the view managers TabLayoutManager, TabManager and TabViewPagerManager, all created
 * fresh on each call.
 */
package com.velreren.rntablayout;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.List;

/**
 * @file TabLayoutPackage 提供设置tabLayout，viewpager，tab的参数方法
 */
public class TabLayoutPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Only the module receives the context; the view managers are built without arguments.
        return Arrays.<NativeModule>asList(
                new ReactTabLayoutMethodModule(reactContext)
        );
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Arrays.<ViewManager>asList(
                new TabLayoutManager(),
                new TabManager(),
                new TabViewPagerManager()
        );
    }

}

/*
 * Implements the package-provider contract by returning a list that holds a single anonymous React
 * package, and that package adds neither native modules nor view managers.
 */
package com.iqiyi.acg.rn;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.velreren.qyreact.modules.IQYReactPackageProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ComicReactPackageProvider implements IQYReactPackageProvider {
    @Override
    public List<ReactPackage> getPackages() {
        // Arrays.asList wraps the array, so the returned list has a fixed size of one, and add or
        // remove throws UnsupportedOperationException.
        return Arrays.asList(
                new ReactPackage[]{
                new ReactPackage() {
                    @Override
                    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
                        // Native modules get a fresh mutable list, while view managers get the
                        // shared immutable empty list.
                        return new ArrayList<>();
                    }

                    @Override
                    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
                        return Collections.emptyList();
                    }
                }
                }
        );
    }
}

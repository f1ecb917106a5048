/*
 * Supplies React Native packages: one inline package built here, holding the app's native modules
 * and a single view manager, followed by three library packages for image cap insets, image
 * sequences and swipe refresh. Each getPackages call creates new package objects, and the inline
 * package creates a fresh instance of every module for each ReactApplicationContext it receives.
 */
package com.iqiyi.acg.rn.core.modules;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.iqiyi.acg.rn.core.modules.commonModule.CommonModule;
import com.iqiyi.acg.rn.core.modules.costomviews.HRNImagePicker;
import com.iqiyi.acg.rn.core.modules.dbModule.DatabaseModule;
import com.iqiyi.acg.rn.core.modules.imModule.ImModule;
import com.iqiyi.acg.rn.core.modules.logModule.LogModule;
import com.iqiyi.acg.rn.core.modules.routerModule.HRNEventReceiver;
import com.iqiyi.acg.rn.core.modules.routerModule.QYCMRNRouter;
import com.iqiyi.acg.rn.core.modules.routerModule.RouterModule;
import com.iqiyi.acg.rn.core.modules.seedModule.SeedModule;
import com.iqiyi.acg.rn.core.modules.share.HRNShare;
import com.iqiyi.acg.rn.core.modules.taskModule.TaskModule;
import com.iqiyi.acg.rn.core.modules.toastModule.ToastModule;
import com.velreren.qyreact.modules.IQYReactPackageProvider;
import com.reactnativecomponent.swiperefreshlayout.RCTSwipeRefreshLayoutPackage;

import dk.madslee.imageCapInsets.RCTImageCapInsetPackage;
import dk.madslee.imageSequence.RCTImageSequencePackage;

import java.util.Arrays;
import java.util.List;

public class HrnComicReactPackageProvider implements IQYReactPackageProvider {
    @Override
    public List<ReactPackage> getPackages() {
        // Arrays.asList returns a fixed-size list, so callers cannot add or remove packages from
        // the result.
        return Arrays.asList(new ReactPackage() {
            @Override
            public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
                // The explicit <NativeModule> type argument makes asList return List<NativeModule>
                // instead of a list of a narrower inferred type. Every module shares the same
                // reactContext.
                return Arrays.<NativeModule>asList(new CommonModule(reactContext),
                        new ImModule(reactContext),
                        new LogModule(reactContext),
                        new ToastModule(reactContext),
                        new DatabaseModule(reactContext),
                        new TaskModule(reactContext),
                        new RouterModule(reactContext),
                        new HRNShare(reactContext),
                        new SeedModule(reactContext),
                        new QYCMRNRouter(reactContext),
                        new HRNEventReceiver(reactContext)
                );
            }

            @Override
            public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
                // HRNImagePicker is the only view manager in the inline package; any other views
                // come from the three packages listed after it.
                return Arrays.<ViewManager>asList(new HRNImagePicker());
            }
        }, new RCTImageCapInsetPackage(), new  RCTImageSequencePackage(), new RCTSwipeRefreshLayoutPackage());
    }
}

package com.velreren.qyreact.modules;

import com.facebook.react.ReactPackage;

import java.util.List;

/**
 * The app's React packages (its native modules and view managers), which every host loads beside
 * React Native's own.
 */
public interface IQYReactPackageProvider {
    List<ReactPackage> getPackages();
}

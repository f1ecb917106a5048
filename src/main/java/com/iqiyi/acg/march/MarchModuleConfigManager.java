/*
 * Builds fixed one-element sets of JS and H5 bundles, and the constructor does not use its
 * Context.
 */
package com.iqiyi.acg.march;

import android.content.Context;

import com.iqiyi.acg.march.bundle.H5Bundle;
import com.iqiyi.acg.march.bundle.JSBundle;

import java.util.HashSet;
import java.util.Set;

public class MarchModuleConfigManager {

    public MarchModuleConfigManager(Context context) {
    }

    public Set<JSBundle> readJSBundleConfig() {
        // Each call builds a new set, so a caller can modify the returned set without affecting
        // later calls.
        HashSet<JSBundle> set = new HashSet<>();
        JSBundle js = new JSBundle(0, Long.MAX_VALUE, "RNActivity", "jsBundle_for_rn");
        set.add(js);
        return set;
    }

    public Set<H5Bundle> readH5BundleConfig() {
        HashSet<H5Bundle> set = new HashSet<>();
        H5Bundle h5 = new H5Bundle(0, Long.MAX_VALUE, "WevViewActivity", "h5Bundle_for_rn");
        set.add(h5);
        return set;
    }
}

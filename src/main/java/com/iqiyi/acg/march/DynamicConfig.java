/*
 * Supplies fixed interception tables for web view and RN components, one entry each whose numeric
 * arguments span 0 to Long.MAX_VALUE; the Context is ignored.
 */
package com.iqiyi.acg.march;

import android.content.Context;

import com.iqiyi.acg.march.dynamic.DynamicRNInfo;
import com.iqiyi.acg.march.dynamic.DynamicWebViewInfo;

import java.util.HashSet;
import java.util.Set;

public class DynamicConfig {
    public DynamicConfig(Context context) {

    }

    /**
     * h5模块拦截表
     */
    public Set<DynamicWebViewInfo> getWebViewComponents() {
        // Each call builds a fresh set, so changing the returned set does not affect later calls.
        Set<DynamicWebViewInfo> set = new HashSet<>();
        set.add(new DynamicWebViewInfo(0, Long.MAX_VALUE, "WevViewActivity", "h5Bundle_for_rn"));
        return set;
    }


    /**
     * rn的拦截表
     */
    public Set<DynamicRNInfo> getRnComponents() {
        Set<DynamicRNInfo> set = new HashSet<>();
        set.add(new DynamicRNInfo(0, Long.MAX_VALUE, "RNActivity", "jsBundle_for_rn"));
        return set;
    }
}

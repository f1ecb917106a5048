/*
 * Immutable record that ties a component name to a JS bundle and to the plugin-version range the
 * bundle covers. MarchRNInterceptor compares the module's version against this range before it
 * sends the request to DynamicRNComponent.
 */
package com.iqiyi.acg.march.bundle;

/**
 * 适用于RN模块，每个模块可拥有多个JS Bundle
 *
 * 比如：
 *
 * 可以为模块A配置两个jsbundle：JSBundle_B1_1.zip、JSBundle_B1_2.zip
 *
 * JSBundle_B1_1.zip的插件版本应该是1~3
 *
 * 而JSBundle_B1_2.zip的插件版本应该是3~9
 *
 * 模块A的插件版本是5，这时使用JSBundle_B1_2.zip
 */
public class JSBundle {
    private final long mMinVersion;
    /**
     * Upper bound, inclusive: with a minimum of 3 and a maximum of 9, versions 3 through 9 match.
     */
    private final long mMaxVersion;
    private final String mComponentName;
    private final String mJSBundleName;

    public JSBundle(long minVersion, long maxVersion, String componentName, String jsBundleName) {
        this.mMinVersion = minVersion;
        this.mMaxVersion = maxVersion;
        this.mComponentName = componentName;
        this.mJSBundleName = jsBundleName;
    }


    public long getMinVersion() {
        return mMinVersion;
    }

    public long getMaxVersion() {
        return mMaxVersion;
    }

    public String getComponentName() {
        return mComponentName;
    }
}

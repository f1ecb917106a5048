/*
 * Immutable record that ties a component name to an H5 bundle and to the plugin-version range the
 * bundle serves. MarchH5Interceptor reads the two bounds to decide whether a request for that
 * component goes to DynamicWebViewComponent.
 */
package com.iqiyi.acg.march.bundle;

/**
 * 适用于H5模块，每个模块可拥有多个H5 Bundle
 *
 * 比如：
 *
 * 可以为模块A配置两个H5 Bundle：H5_B1_1.zip、H5_B1_2.zip
 *
 * H5_B1_1.zip的插件版本应该是1~3
 *
 * 而H5_B1_2.zip的插件版本应该是3~9
 *
 * 模块A的插件版本是5，这时使用H5_B1_2.zip
 */
public class H5Bundle {
    /**
     * Lower bound, inclusive: the interceptor accepts a module version equal to it.
     */
    private final long mMinVersion;
    private final long mMaxVersion;
    private final String mComponentName;
    private final String mH5BundleName;

    public H5Bundle(long minVersion, long maxVersion, String componentName, String h5BundleName) {
        this.mMinVersion = minVersion;
        this.mMaxVersion = maxVersion;
        this.mComponentName = componentName;
        this.mH5BundleName = h5BundleName;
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

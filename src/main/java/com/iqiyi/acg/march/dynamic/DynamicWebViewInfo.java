package com.iqiyi.acg.march.dynamic;

/**
 * A web page component that users whose module version lies in [minVersion, maxVersion] (both inclusive)
 * get from a downloaded H5 bundle instead of the built-in one.
 */
public class DynamicWebViewInfo extends DynamicRNInfo {
    public DynamicWebViewInfo(long minVersion, long maxVersion, String key, String bundleName) {
        super(minVersion, maxVersion, key, bundleName);
    }
}

package com.iqiyi.acg.march.dynamic;

import java.util.Objects;

/**
 * A component that users whose module version lies in [minVersion, maxVersion] (both inclusive)
 * get from a downloaded bundle instead of the built-in one.
 */
public class DynamicRNInfo {
    private final long minVersion;
    private final long maxVersion;
    private final String key;
    private final String bundleName;

    public DynamicRNInfo(long minVersion, long maxVersion, String key, String bundleName) {
        this.minVersion = minVersion;
        this.maxVersion = maxVersion;
        this.key = key;
        this.bundleName = bundleName;
    }

    public long getMinVersion() {
        return minVersion;
    }

    public long getMaxVersion() {
        return maxVersion;
    }

    /** The component id it stands for. */
    public String getKey() {
        return key;
    }

    public String getBundleName() {
        return bundleName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DynamicRNInfo that = (DynamicRNInfo) o;
        return minVersion == that.minVersion && maxVersion == that.maxVersion && Objects.equals(key, that.key)
                && Objects.equals(bundleName, that.bundleName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(minVersion, maxVersion, key, bundleName);
    }
}

package org.velreren.video.nativelib.config;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Which packages this app may use, and per package the lowest and highest version it works with
 * (an absent bound is not checked).
 */
public class CompactConfig {
    public final Set<String> availablePkgs = new HashSet<>();
    public final Map<String, String> minSupportVersions = new HashMap<>();
    public final Map<String, String> maxSupportVersions = new HashMap<>();

    public Set<String> getAvailablePkgs() {
        return availablePkgs;
    }

    public boolean isPackageAvailable(String pkg) {
        return availablePkgs.contains(pkg);
    }

    public String getMinSupportVersion(String pkg) {
        return minSupportVersions.get(pkg);
    }

    public String getMaxSupportVersion(String pkg) {
        return maxSupportVersions.get(pkg);
    }
}

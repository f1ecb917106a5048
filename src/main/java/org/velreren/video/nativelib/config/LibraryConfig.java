package org.velreren.video.nativelib.config;

import java.util.HashMap;

import org.velreren.video.nativelib.download.DownloadConfig;

/**
 * Everything the library manager is started with. reservedLibraryPath maps a library's file name
 * to a path that is used instead of the managed one.
 */
public class LibraryConfig {
    public CacheConfig cacheConfig = new CacheConfig();
    public CompactConfig compactConfig = new CompactConfig();
    public NetworkConfig networkConfig = new NetworkConfig();
    public LoaderConfig loaderConfig = new LoaderConfig();
    public DownloadConfig downloadConfig = new DownloadConfig.Builder().build();
    public boolean cleanZip = false;
    public HashMap<String, String> reservedLibraryPath = new HashMap<>();

    public CacheConfig getCacheConfig() {
        return cacheConfig;
    }

    public CompactConfig getCompactConfig() {
        return compactConfig;
    }

    public NetworkConfig getNetworkConfig() {
        return networkConfig;
    }

    public LoaderConfig getLoaderConfig() {
        return loaderConfig;
    }

    public DownloadConfig getDownloadConfig() {
        return downloadConfig;
    }

    public boolean isCleanZip() {
        return cleanZip;
    }

    public HashMap<String, String> getReservedLibraryPath() {
        return reservedLibraryPath;
    }
}

package org.velreren.video.nativelib.config;

import android.text.TextUtils;

import java.io.File;

import org.velreren.video.nativelib.model.SoSource;
import org.velreren.video.nativelib.repo.cache.ISharedPref;

/**
 * Where the library manager keeps its files, and the preferences it writes to. Without a data
 * directory the app's private "native_lib" directory is used; without preferences, the app's own
 * shared preferences.
 */
public class CacheConfig {
    public String dataDir;
    public ISharedPref sharedPref;

    public String getDataDir() {
        return dataDir;
    }

    public ISharedPref getSharedPref() {
        return sharedPref;
    }

    /** data/pkg/version, with the ABI below it when the source is built for one. */
    public static File getInstallDir(File dataDir, SoSource source) {
        return getInstallDir(dataDir, source.pkg, source.version, source.type);
    }

    public static File getInstallDir(File dataDir, String pkg, String version, String abi) {
        File versionDir = new File(new File(dataDir, pkg), version);
        return TextUtils.isEmpty(abi) ? versionDir : new File(versionDir, abi);
    }
}

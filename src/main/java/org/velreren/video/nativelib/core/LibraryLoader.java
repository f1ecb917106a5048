package org.velreren.video.nativelib.core;

import android.content.Context;
import android.text.TextUtils;

import org.velreren.video.nativelib.config.LoaderConfig;
import org.velreren.video.nativelib.debug.LibraryLogger;

/**
 * Loads an installed native library into this process by its path (System.load), once per path
 * unless the config asks to load again. A library that is not on this device fails to load:
 * the answer is false.
 */
public class LibraryLoader {
    private static final String TAG = "LibraryLoader";
    private final Context mContext;
    private final LoaderConfig mConfig;

    public LibraryLoader(Context context, LoaderConfig config) {
        mContext = context;
        mConfig = config != null ? config : new LoaderConfig();
    }

    /** Loads the package's library soName from where the manager installed it. */
    public boolean loadLibrary(String pkg, String soName) {
        return load(LibraryManager.getInstance().getLibraryPath(mContext, pkg, soName), soName);
    }

    public boolean load(String path, String soName) {
        LibraryManager manager = LibraryManager.getInstance();
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        if (!mConfig.reloadLoaded && manager.isLibraryLoaded(path, soName)) {
            return true;
        }
        try {
            System.load(path);
            manager.setLibraryLoaded(path, soName);
            return true;
        } catch (Throwable e) {
            LibraryLogger.runtimeLog(TAG, "load " + path + " failed: " + e.getMessage());
            return false;
        }
    }
}

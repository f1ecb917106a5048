package com.iqiyi.android.qigsaw.core.splitload;

/**
 * Loads a split's file (or a library the splits need) into the app's class loader.
 */
public interface SplitPathLoader {

    void loadPath(String path) throws SplitLoadException;
}

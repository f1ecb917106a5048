package org.velreren.basecore.widget.commonwebview.resclient;

import android.content.Context;

import java.io.File;
import java.util.HashMap;

import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.context.QyContext;

/**
 * The offline copies of web resources: each file of the offline folder (the app's "web" cache,
 * folder h5offline, where the offline bundle is unpacked) is named by its url, Uri.encode'd;
 * the map goes from that name to the file's path. getInstance() reads the folder again when it
 * has changed since the last read (a new bundle was unpacked or removed).
 */
public class ResMap {

    public static final String OFFLINE_DIR = "h5offline";

    private static final ResMap INSTANCE = new ResMap();

    private final HashMap<String, String> mResMap = new HashMap<>();
    private long mReadStamp = -1;

    protected ResMap() {
    }

    public static ResMap getInstance() {
        INSTANCE.refresh();
        return INSTANCE;
    }

    /** Encoded url -> local file path. */
    public HashMap<String, String> getResMap() {
        return mResMap;
    }

    protected File getResDir() {
        Context context = QyContext.getAppContext();
        if (context == null) {
            return null;
        }
        return new File(StorageCheckor.getInternalDataCacheDir(context, "web"), OFFLINE_DIR);
    }

    synchronized void refresh() {
        File dir = getResDir();
        long stamp = dir != null && dir.isDirectory() ? dir.lastModified() : 0;
        if (stamp == mReadStamp) {
            return;
        }
        mReadStamp = stamp;
        mResMap.clear();
        File[] files = stamp == 0 ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.length() > 0) {
                    mResMap.put(file.getName(), file.getAbsolutePath());
                }
            }
        }
    }
}

package org.velreren.basecore.storage;

import android.content.Context;
import android.os.StatFs;

import java.io.File;

/**
 * One storage volume: its root path, whether it can be taken out, and its sizes.
 */
public class StorageItem {
    public final String path;
    public final boolean mRemovable;
    private long mAvailSize = -1;

    public StorageItem(String path, boolean removable) {
        this.path = path;
        this.mRemovable = removable;
    }

    /**
     * The free bytes, as last read; read now the first time.
     */
    public long getAvailSize() {
        if (mAvailSize < 0) {
            return getAvailSizeSync();
        }
        return mAvailSize;
    }

    /**
     * The free bytes, read now.
     */
    public long getAvailSizeSync() {
        try {
            mAvailSize = new StatFs(path).getAvailableBytes();
        } catch (IllegalArgumentException e) {
            mAvailSize = 0;
        }
        return mAvailSize;
    }

    public long getTotalSize() {
        try {
            return new StatFs(path).getTotalBytes();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /**
     * Whether a file can really be made on this volume, tried in the app's own folder there.
     */
    public boolean canRealWrite(Context context) {
        File dir = new File(path);
        if (context != null) {
            File[] dirs = context.getExternalFilesDirs(null);
            if (dirs != null) {
                for (File d : dirs) {
                    if (d != null && d.getAbsolutePath().startsWith(path)) {
                        dir = d;
                        break;
                    }
                }
            }
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        File probe = new File(dir, ".write_probe_" + System.nanoTime());
        try {
            return probe.createNewFile() && probe.delete();
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public String toString() {
        return "StorageItem{path=" + path + ", removable=" + mRemovable + "}";
    }
}

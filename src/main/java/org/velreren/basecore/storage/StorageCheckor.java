package org.velreren.basecore.storage;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * The storage volumes of the phone (the built-in one first, then the removable ones), the app's
 * folders on them, and the volume that the user chose for downloads.
 */
public class StorageCheckor {
    private static final String KEY_CURRENT_ROOT = "storage_current_root_path";

    public static final List<StorageItem> sdCardItems = new CopyOnWriteArrayList<>();

    private StorageCheckor() {
    }

    /**
     * Finds the volumes again: the volume of each of the app's external folders.
     */
    public static synchronized void scanSDCards(Context context) {
        List<StorageItem> items = new ArrayList<>();
        File[] dirs = context != null ? context.getExternalFilesDirs(null) : null;
        if (dirs != null) {
            for (int i = 0; i < dirs.length; i++) {
                if (dirs[i] == null) {
                    continue;
                }
                String root = volumeRoot(dirs[i]);
                items.add(new StorageItem(root, i > 0));
            }
        }
        if (items.isEmpty()) {
            items.add(new StorageItem(Environment.getExternalStorageDirectory().getAbsolutePath(), false));
        }
        sdCardItems.clear();
        sdCardItems.addAll(items);
    }

    /**
     * ".../Android/data/pkg/files" lives on the volume above "Android".
     */
    private static String volumeRoot(File appDir) {
        String p = appDir.getAbsolutePath();
        int i = p.indexOf("/Android/data/");
        return i > 0 ? p.substring(0, i) : p;
    }

    private static void ensureScanned(Context context) {
        if (sdCardItems.isEmpty() && context != null) {
            scanSDCards(context);
        }
    }

    public static int getSdcardNum(Context context) {
        ensureScanned(context);
        return sdCardItems.size();
    }

    public static StorageItem getInternalSDCardItem() {
        for (StorageItem item : sdCardItems) {
            if (!item.mRemovable) {
                return item;
            }
        }
        return null;
    }

    public static StorageItem getDefaultExternalSDCardItem() {
        for (StorageItem item : sdCardItems) {
            if (item.mRemovable) {
                return item;
            }
        }
        return null;
    }

    public static long getInnerSDItemSize() {
        StorageItem item = getInternalSDCardItem();
        return item != null ? item.getTotalSize() : 0;
    }

    private static StorageItem itemAt(Context context, int index) {
        ensureScanned(context);
        return sdCardItems.size() > index ? sdCardItems.get(index) : null;
    }

    /** Total bytes of the first volume. */
    public static long getStorageItem1(Context context) {
        StorageItem item = itemAt(context, 0);
        return item != null ? item.getTotalSize() : 0;
    }

    /** Total bytes of the second volume, 0 when there is none. */
    public static long getStorageItem2(Context context) {
        StorageItem item = itemAt(context, 1);
        return item != null ? item.getTotalSize() : 0;
    }

    public static long getStorageItem1FreeSize(Context context) {
        StorageItem item = itemAt(context, 0);
        return item != null ? item.getAvailSizeSync() : 0;
    }

    public static long getStorageItem2FreeSize(Context context) {
        StorageItem item = itemAt(context, 1);
        return item != null ? item.getAvailSizeSync() : 0;
    }

    /**
     * The volume whose root is path, or that holds it.
     */
    public static StorageItem getStorageItemByPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        for (StorageItem item : sdCardItems) {
            if (path.equals(item.path)) {
                return item;
            }
        }
        return getStorageItemContainPath(path);
    }

    public static StorageItem getStorageItemContainPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        StorageItem best = null;
        for (StorageItem item : sdCardItems) {
            if (path.startsWith(item.path) && (best == null || item.path.length() > best.path.length())) {
                best = item;
            }
        }
        return best;
    }

    public static List<String> getAvailableStoragePaths(Context context) {
        ensureScanned(context);
        List<String> paths = new ArrayList<>();
        for (StorageItem item : sdCardItems) {
            if (item.getAvailSize() > 0) {
                paths.add(item.path);
            }
        }
        return paths;
    }

    public static StorageItem getMaxStorageItem(Context context) {
        ensureScanned(context);
        StorageItem max = null;
        for (StorageItem item : sdCardItems) {
            if (max == null || item.getAvailSizeSync() > max.getAvailSize()) {
                max = item;
            }
        }
        return max;
    }

    /**
     * The first volume with more than size bytes free.
     */
    public static StorageItem findStorageItemByAvailableSize(long size) {
        for (StorageItem item : sdCardItems) {
            if (item.getAvailSizeSync() > size) {
                return item;
            }
        }
        return null;
    }

    /**
     * The root of the volume that the user chose, the built-in one until a choice is made.
     */
    public static String getCurrentRootPath(Context context) {
        String path = SharedPreferencesFactory.get(context, KEY_CURRENT_ROOT, "");
        if (TextUtils.isEmpty(path)) {
            ensureScanned(context);
            StorageItem internal = getInternalSDCardItem();
            path = internal != null ? internal.path : "";
        }
        return path;
    }

    public static void setCurrentRootPath(Context context, String path) {
        SharedPreferencesFactory.set(context, KEY_CURRENT_ROOT, path);
    }

    public static StorageItem getCurrentStorageItem(Context context) {
        ensureScanned(context);
        return getStorageItemByPath(getCurrentRootPath(context));
    }

    public static boolean checkSpaceEnough(String dir, long size) {
        try {
            return new StatFs(dir).getAvailableBytes() > size;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public static long getAvailableInternalMemorySize() {
        return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
    }

    public static long getTotalInternalMemorySize() {
        return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
    }

    private static File mkdirs(File dir) {
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** The app's private folder sub. */
    public static File getInternalDataFilesDir(Context context, String sub) {
        return mkdirs(TextUtils.isEmpty(sub) ? context.getFilesDir() : new File(context.getFilesDir(), sub));
    }

    public static File getInternalDataCacheDir(Context context, String sub) {
        return mkdirs(TextUtils.isEmpty(sub) ? context.getCacheDir() : new File(context.getCacheDir(), sub));
    }

    /** The app's folder sub on the built-in volume, or its private one when that is missing. */
    public static File getInternalStorageFilesDir(Context context, String sub) {
        File dir = context.getExternalFilesDir(sub);
        return dir != null ? mkdirs(dir) : getInternalDataFilesDir(context, sub);
    }

    public static File getInternalStorageCacheDir(Context context, String sub) {
        File base = context.getExternalCacheDir();
        if (base == null) {
            return getInternalDataCacheDir(context, sub);
        }
        return mkdirs(TextUtils.isEmpty(sub) ? base : new File(base, sub));
    }

    /**
     * The app's folder sub on the volume that the user chose.
     */
    public static File getUserPreferFilesDir(Context context, String sub) {
        String root = getCurrentRootPath(context);
        File[] dirs = context.getExternalFilesDirs(sub);
        if (dirs != null && !TextUtils.isEmpty(root)) {
            for (File d : dirs) {
                if (d != null && d.getAbsolutePath().startsWith(root)) {
                    return mkdirs(d);
                }
            }
        }
        return getInternalStorageFilesDir(context, sub);
    }

    /**
     * The shared folder of that type (all of the shared storage for null); the app must be allowed
     * to write there.
     */
    public static File getStoragePublicDir(Context context, String type) throws NoPermissionException {
        if (context != null && context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            throw new NoPermissionException("no permission to write the shared storage");
        }
        return TextUtils.isEmpty(type) ? Environment.getExternalStorageDirectory()
                : Environment.getExternalStoragePublicDirectory(type);
    }

    /**
     * Whether the app sees only its own folders of the shared storage (scoped storage).
     */
    public static boolean isSandboxModel() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy();
    }
}

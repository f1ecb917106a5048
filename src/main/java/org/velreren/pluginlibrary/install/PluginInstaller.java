package org.velreren.pluginlibrary.install;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.text.TextUtils;

import org.velreren.pluginlibrary.pm.IPluginUninstallCallBack;
import org.velreren.pluginlibrary.pm.PluginLiteInfo;
import org.velreren.pluginlibrary.utils.PluginDebugLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Installs plugin apks into the host's private plugin folder, one at a time on the installer's
 * own thread, and removes them again. Results go back through the Binder callbacks.
 */
public class PluginInstaller {
    private static final String TAG = "PluginInstaller";
    public static final String PLUGIN_ROOT_DIR = "pluginapp";
    public static final String APK_SUFFIX = ".apk";

    /** Install failure reasons handed to {@link IInstallCallBack#onPackageInstallFail}. */
    public static final int INSTALL_FAILED_FILE_NOT_FOUND = 4001;
    public static final int INSTALL_FAILED_REFUSED = 4002;
    public static final int INSTALL_FAILED_INVALID_APK = 4003;
    public static final int INSTALL_FAILED_PACKAGE_NAME_MISMATCH = 4004;
    public static final int INSTALL_FAILED_COPY_FAILED = 4005;

    private static final ExecutorService sInstallThread = Executors.newSingleThreadExecutor();

    private PluginInstaller() {
    }

    /** The folder every installed plugin lives in. */
    public static File getPluginappRootPath(Context context) {
        return context.getDir(PLUGIN_ROOT_DIR, Context.MODE_PRIVATE);
    }

    /** The installed apk of a package. */
    public static File getInstalledApkFile(Context context, String packageName) {
        return new File(getPluginappRootPath(context), packageName + APK_SUFFIX);
    }

    /** The private data folder of a package (its dex cache, native libraries and files). */
    public static File getPluginDataDir(Context context, String packageName) {
        return new File(getPluginappRootPath(context), packageName);
    }

    public static void install(final Context context, final PluginLiteInfo info, final IInstallCallBack callBack) {
        sInstallThread.execute(new Runnable() {
            @Override
            public void run() {
                int failReason = doInstall(context, info);
                try {
                    if (callBack == null) {
                        return;
                    }
                    if (failReason == 0) {
                        callBack.onPackageInstalled(info);
                    } else {
                        callBack.onPackageInstallFail(info, failReason);
                    }
                } catch (RemoteException e) {
                    PluginDebugLog.installLog(TAG, "install callback failed: " + e);
                }
            }
        });
    }

    /** Copies the source apk in; 0 when the package is installed, else the failure reason. */
    private static int doInstall(Context context, PluginLiteInfo info) {
        File src = TextUtils.isEmpty(info.srcApkPath) ? null : new File(info.srcApkPath);
        if (src == null || !src.isFile()) {
            PluginDebugLog.installFormatLog(TAG, "install %s: apk %s not found", info.packageName, info.srcApkPath);
            return INSTALL_FAILED_FILE_NOT_FOUND;
        }
        PackageInfo archive = null;
        try {
            archive = context.getPackageManager().getPackageArchiveInfo(src.getAbsolutePath(), 0);
        } catch (RuntimeException e) {
            PluginDebugLog.installLog(TAG, "unreadable apk " + src + ": " + e);
        }
        if (archive == null) {
            return INSTALL_FAILED_INVALID_APK;
        }
        if (!TextUtils.equals(archive.packageName, info.packageName)) {
            PluginDebugLog.installFormatLog(TAG, "install %s: apk holds %s", info.packageName, archive.packageName);
            return INSTALL_FAILED_PACKAGE_NAME_MISMATCH;
        }
        File dest = getInstalledApkFile(context, info.packageName);
        if (!src.getAbsoluteFile().equals(dest.getAbsoluteFile())) {
            File tmp = new File(dest.getPath() + ".tmp");
            if (!copy(src, tmp) || !(tmp.renameTo(dest) || (dest.delete() && tmp.renameTo(dest)))) {
                tmp.delete();
                return INSTALL_FAILED_COPY_FAILED;
            }
        }
        getPluginDataDir(context, info.packageName).mkdirs();
        info.installedPath = dest.getAbsolutePath();
        info.installStatus = PluginLiteInfo.PLUGIN_INSTALLED;
        PluginDebugLog.installFormatLog(TAG, "installed %s at %s", info.packageName, info.installedPath);
        return 0;
    }

    /**
     * Removes the installed apk; with deleteData the plugin's private folder goes too (a plugin the
     * user removes), without it the data stays for the version that replaces this one.
     */
    public static void uninstall(final Context context, final PluginLiteInfo info, final boolean deleteData,
            final IPluginUninstallCallBack callBack) {
        sInstallThread.execute(new Runnable() {
            @Override
            public void run() {
                File apk = TextUtils.isEmpty(info.installedPath)
                        ? getInstalledApkFile(context, info.packageName) : new File(info.installedPath);
                boolean deleted = !apk.exists() || apk.delete();
                if (deleteData) {
                    deleteRecursively(getPluginDataDir(context, info.packageName));
                }
                if (deleted) {
                    info.installStatus = PluginLiteInfo.PLUGIN_UNINSTALLED;
                }
                notifyUninstall(callBack, info.packageName,
                        deleted ? IPluginUninstallCallBack.DELETE_SUCCEEDED
                                : IPluginUninstallCallBack.DELETE_FAILED_INTERNAL_ERROR);
            }
        });
    }

    public static void notifyUninstall(IPluginUninstallCallBack callBack, String packageName, int code) {
        if (callBack == null) {
            return;
        }
        try {
            callBack.onPluginUninstall(packageName, code);
        } catch (RemoteException e) {
            PluginDebugLog.installLog(TAG, "uninstall callback failed: " + e);
        }
    }

    private static boolean copy(File src, File dest) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            PluginDebugLog.installLog(TAG, "copy failed: " + e);
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing left to do
            }
        }
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}

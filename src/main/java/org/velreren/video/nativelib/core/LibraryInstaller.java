package org.velreren.video.nativelib.core;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.velreren.video.nativelib.config.CacheConfig;
import org.velreren.video.nativelib.debug.LibraryLogger;
import org.velreren.video.nativelib.install.InstallCallback;
import org.velreren.video.nativelib.install.InstallResult;
import org.velreren.video.nativelib.model.RelySoSource;
import org.velreren.video.nativelib.model.SoSource;
import org.velreren.video.nativelib.util.FileUtil;

/**
 * Installs a fetched source: the .so files of its archive (a zip, or a single .so) are copied into
 * the source's install directory under the data directory. Uninstalling deletes that directory.
 */
public class LibraryInstaller {
    private static final String TAG = "LibraryInstaller";
    private final File mDataDir;

    public LibraryInstaller(Context context, File dataDir) {
        mDataDir = dataDir;
    }

    public void install(SoSource source, String installHint, InstallCallback callback) {
        if (source instanceof RelySoSource && !((RelySoSource) source).isRelyReady()) {
            // It installs once the packages it needs are installed (RelySoSource.onStateChanged).
            LibraryLogger.installLog(TAG, "%s waits for %s", source.getIdentity(), ((RelySoSource) source).relyPkgs);
            return;
        }
        InstallResult result = installInternal(source);
        LibraryLogger.installLog(TAG, "install %s (%s): %s", source.getIdentity(), installHint, result);
        if (result.code == InstallResult.SUCCESS) {
            callback.onSuccess(source);
        } else {
            callback.onFailed(source, result);
        }
    }

    private InstallResult installInternal(SoSource source) {
        if (!source.isArchiveReady()) {
            return new InstallResult(InstallResult.NO_ARCHIVE, "no archive at " + source.local_path);
        }
        File archive = new File(source.local_path);
        File installDir = CacheConfig.getInstallDir(mDataDir, source);
        FileUtil.delete(installDir);
        installDir.mkdirs();
        int count = 0;
        try {
            if (archive.getName().endsWith(".so")) {
                try (InputStream in = new FileInputStream(archive)) {
                    copy(in, new File(installDir, archive.getName()));
                }
                count = 1;
            } else {
                try (ZipInputStream zip = new ZipInputStream(new FileInputStream(archive))) {
                    ZipEntry entry;
                    while ((entry = zip.getNextEntry()) != null) {
                        String name = new File(entry.getName()).getName();
                        if (!entry.isDirectory() && name.endsWith(".so")) {
                            copy(zip, new File(installDir, name));
                            count++;
                        }
                    }
                }
            }
        } catch (IOException e) {
            FileUtil.delete(installDir);
            return new InstallResult(InstallResult.UNPACK_FAILED, String.valueOf(e.getMessage()));
        }
        if (count == 0) {
            FileUtil.delete(installDir);
            return new InstallResult(InstallResult.NO_LIBRARY, "no .so in " + archive.getName());
        }
        return new InstallResult(InstallResult.SUCCESS, count + " libraries");
    }

    private static void copy(InputStream in, File target) throws IOException {
        try (OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    /** Whether the source's install directory holds its libraries. */
    public boolean isInstalled(SoSource source) {
        File[] files = CacheConfig.getInstallDir(mDataDir, source).listFiles();
        return files != null && files.length > 0;
    }

    public void uninstall(SoSource source, String uninstallHint) {
        if (source == null) {
            return;
        }
        LibraryLogger.installLog(TAG, "uninstall %s: %s", source.getIdentity(), uninstallHint);
        FileUtil.delete(CacheConfig.getInstallDir(mDataDir, source));
    }

    /** Deletes the installs of the source's version built for other ABIs than its own. */
    public void clearExtraAbis(SoSource source, String reason) {
        if (source == null || TextUtils.isEmpty(source.type)) {
            return;
        }
        File[] abiDirs = new File(new File(mDataDir, source.pkg), source.version).listFiles();
        for (int i = 0; abiDirs != null && i < abiDirs.length; i++) {
            if (abiDirs[i].isDirectory() && !abiDirs[i].getName().equals(source.type)) {
                LibraryLogger.installLog(TAG, "clear %s of %s: %s", abiDirs[i].getName(), source.getIdentity(), reason);
                FileUtil.delete(abiDirs[i]);
            }
        }
    }
}

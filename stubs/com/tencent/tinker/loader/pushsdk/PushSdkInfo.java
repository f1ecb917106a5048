/* Stand-in for the push-SDK extension of the app's Tinker loader (com.tencent.tinker.loader.pushsdk, served by no public registry): the dynamic push SDK's info file (version, md5, whether the loader loads it), read and written as a properties file under the folder's lock. */
package com.tencent.tinker.loader.pushsdk;

import com.tencent.tinker.loader.shareutil.ShareFileLockHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class PushSdkInfo {
    public String version;
    public String md5;
    public boolean enable;

    public PushSdkInfo(String version, String md5, boolean enable) {
        this.version = version;
        this.md5 = md5;
        this.enable = enable;
    }

    /** The info in the file, or null when it is missing or lacks the version or md5. */
    public static PushSdkInfo readAndCheckPropertyWithLock(File infoFile, File lockFile) {
        if (infoFile == null || !infoFile.exists()) {
            return null;
        }
        ShareFileLockHelper lock = null;
        InputStream in = null;
        try {
            lock = ShareFileLockHelper.getFileLock(lockFile);
            Properties properties = new Properties();
            in = new FileInputStream(infoFile);
            properties.load(in);
            String version = properties.getProperty("version");
            String md5 = properties.getProperty("md5");
            if (version == null || md5 == null) {
                return null;
            }
            return new PushSdkInfo(version, md5, Boolean.parseBoolean(properties.getProperty("enable")));
        } catch (Exception e) {
            return null;
        } finally {
            close(in);
            close(lock);
        }
    }

    public static boolean rewriteSdkInfoFileWithLock(File infoFile, PushSdkInfo info, File lockFile) {
        if (infoFile == null || info == null) {
            return false;
        }
        File parent = infoFile.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        ShareFileLockHelper lock = null;
        OutputStream out = null;
        try {
            lock = ShareFileLockHelper.getFileLock(lockFile);
            Properties properties = new Properties();
            properties.setProperty("version", info.version == null ? "" : info.version);
            properties.setProperty("md5", info.md5 == null ? "" : info.md5);
            properties.setProperty("enable", String.valueOf(info.enable));
            out = new FileOutputStream(infoFile, false);
            properties.store(out, null);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            close(out);
            close(lock);
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}

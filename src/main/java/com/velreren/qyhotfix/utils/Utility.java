package com.velreren.qyhotfix.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import org.velreren.basecore.utils.NetWorkTypeUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The hotfix's helpers: query values, the network type and app version for its requests, and
 * unpacking one zip entry.
 */
public class Utility {

    /** The value URL-encoded in UTF-8; "" for null. */
    public static String encoding(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    public static String getNetWorkType(Context context) {
        return context == null ? "" : NetWorkTypeUtils.getNetWorkType(context);
    }

    /** The app's version name, or "" when the package cannot be read. */
    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Writes the entry into dirPath under its file name (any folders in the entry's name are
     * dropped); the folder is made when missing.
     */
    public static void unzipAndWriteOneFile(ZipFile zipFile, ZipEntry entry, String dirPath) throws IOException {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File out = new File(dir, new File(entry.getName()).getName());
        InputStream in = null;
        OutputStream os = null;
        try {
            in = new BufferedInputStream(zipFile.getInputStream(entry));
            os = new BufferedOutputStream(new FileOutputStream(out));
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                os.write(buffer, 0, read);
            }
        } finally {
            if (os != null) {
                os.close();
            }
            if (in != null) {
                in.close();
            }
        }
    }
}

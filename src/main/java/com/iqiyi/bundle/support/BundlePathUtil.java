/*
 * Holds the shared download, unzip and target directory prefixes, derives group keys from patch
 * names, and clears or moves the plain files of a directory.
 */
package com.iqiyi.bundle.support;

import org.velreren.basecore.utils.StringUtils;

import java.io.File;

import org.velreren.basecore.io.FileUtils;

public class BundlePathUtil {

    /**
     * Callers append file names directly to these values, so each one needs its trailing
     * separator.
     */
    public static String downloadDir = "";
    public static String unzipDir = "";
    public static String targetDir = "";

    // Returns the first two "-" separated parts of the name, or "" if there are fewer than two.
    public static String getVersionPrefix(String name) {
        if (!StringUtils.isEmpty(name)) {
            // For "a-1-2", the parts are a, 1 and 2, and the key is "a-1".
            String[] parts = name.split("-");
            if (parts != null && parts.length > 1) {
                return parts[0] + "-" + parts[1];
            }
        }
        return "";
    }

    /**
     * Deletes only the files directly inside dir; subdirectories and their contents stay.
     */
    public static void clearFiles(File dir) {
        File file = dir;
        if (file != null && file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null && children.length > 0) {
                File[] files = children;
                int count = children.length;

                for (int i = 0; i < count; ++i) {
                    File child = files[i];
                    if (child.isFile()) {
                        child.delete();
                    }
                }

            }
        }
    }

    /**
     * Moves each entry of fromDir to the same name under toDir by replacing the fromDir text in
     * its absolute path; nothing happens unless both paths exist as directories.
     */
    public static void renameFiles(String fromDir, String toDir) {
        File from = new File(fromDir);
        File to = new File(toDir);
        if (from.exists() && to.exists() && from.isDirectory() && to.isDirectory()) {
            File[] children = from.listFiles();
            File[] files = children;
            int count = children.length;

            for (int i = 0; i < count; ++i) {
                File child = files[i];
                String newPath = child.getAbsolutePath().replaceAll(fromDir, toDir);
                FileUtils.renameFile(child, new File(newPath), true);
            }

        }
    }
}

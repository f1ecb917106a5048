/*
 * Deletes the partition files of one saved theme from app storage. It rebuilds each path for
 * indexes 1 through parts and removes the files that exist, so a zero or negative count deletes
 * nothing.
 */
package org.velreren.basecard.v3.style.parser.partition;

import android.text.TextUtils;

import java.io.File;

import org.velreren.basecore.io.FileUtils;

class CssDeleteFileTask implements Runnable {
    String themeVersion;
    String themeName;
    int parts;

    public CssDeleteFileTask(String name,
                             String version,
                             int partions) {
        themeVersion = version;
        themeName = name;
        parts = partions;
    }

    @Override
    public void run() {
        if (parts > 0) {
            String fileName;
            for (int i = 1; i <= parts; i++) {
                // The path is built with the count as passed, so only files named with that same
                // count are found.
                fileName = CssPartitionUtils.makeFileName(themeName, themeVersion, parts, i);
                if (!TextUtils.isEmpty(fileName)) {
                    File file = new File(fileName);
                    if (file.exists()) {
                        FileUtils.deleteFile(file);
                    }
                }
            }

        }
    }
}

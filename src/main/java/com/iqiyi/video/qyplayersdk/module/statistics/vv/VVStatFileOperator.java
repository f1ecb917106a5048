/*
 * Stores VV records as lines of text in files under cacheDirectory/QIYI_VV_FAIL. writeRecord
 * appends to the given file, or to a new file named by the current millisecond once the size limit
 * would be passed. listLogFiles returns the stored files oldest first, readFile returns one file's
 * whole content as UTF-8, and deleteFile removes a file by path. The lazily created vvDir is
 * shared by ensureDir, dirExists, isDirectoryReady and listLogFiles.
 */
package com.iqiyi.video.qyplayersdk.module.statistics.vv;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Comparator;

class VVStatFileOperator {
    private static final String logTag = "VVStatFileOperator";
    private final String dirPath;
    private File vvDir;

    VVStatFileOperator(String cacheDirectory) {
        dirPath = cacheDirectory + "/QIYI_VV_FAIL";
    }

    /**
     * mkdir creates only the last directory, so the cache directory must already exist; its result
     * is not checked.
     */
    private void ensureDir() {
        if (TextUtils.isEmpty(dirPath)) {
            return;
        }
        if (vvDir == null) {
            vvDir = new File(dirPath);
        }
        if (!vvDir.exists()) {
            vvDir.mkdir();
        }
    }

    private boolean isDirectoryReady() {
        return vvDir != null && vvDir.isDirectory();
    }

    private boolean dirExists() {
        if (TextUtils.isEmpty(dirPath)) {
            return false;
        }
        if (vvDir == null) {
            vvDir = new File(dirPath);
        }

        return vvDir.exists();
    }

    void writeRecord(String record, File logFile) {
        // start a new file once the current one would exceed 60 KB
        if (logFile.length() + record.length() > 61440L) {
            File f = createNewLogFile();
            writeToFile(f, record);
        } else {
            writeToFile(logFile, record);
        }
    }

    File[] listLogFiles() {
        // When the directory is missing, this call creates it and returns null; callers must treat
        // null as "no files".
        if (!dirExists()) {
            ensureDir();
            return null;
        }
        if (isDirectoryReady()) {
            File[] files = vvDir.listFiles();
            // Sorted ascending by lastModified, so index 0 is the oldest file; a single file needs
            // no sort.
            if (files != null && files.length > 1) {
                Arrays.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File lhs, File rhs) {
                        long l = lhs.lastModified();
                        long r = rhs.lastModified();

                        return l < r ? -1 : (l == r ? 0 : 1);
                    }
                });
            }
            return files;

        } else {
            // If the path is a regular file, one under 61440 bytes is returned alone; a larger one
            // is deleted and null returned.
            if (vvDir.exists() && vvDir.isFile()) {
                if (vvDir.length() < 61440L) {
                    return new File[]{vvDir};
                }
                vvDir.delete();
            }
            return null;
        }
    }

    /**
     * Returns "" for a null or missing file. If reading fails, the exception is printed and the
     * bytes read so far are still returned.
     */
    String readFile(File file) {
        if (file == null || !file.exists()) {
            return "";
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        FileInputStream i = null;
        BufferedInputStream bi = null;
        try {
            i = new FileInputStream(file);
            bi = new BufferedInputStream(i);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = bi.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (i != null) {
                try {
                    i.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                if (bi != null) {
                    bi.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Decoded as UTF-8, the charset writeToFile encodes with.
        return new String(bos.toByteArray(), Charset.forName("UTF-8"));
    }

    private void writeToFile(File f, String record) {
        FileOutputStream o = null;
        try {
            try {
                if (!f.exists()) {
                    f.createNewFile();
                }
                // Opens in append mode, so each call adds one record followed by '\n'.
                o = new FileOutputStream(f, true);
                byte[] buff = (record + "\n").getBytes("UTF-8");
                o.write(buff);

                if (o != null) {
                    o.close();
                }
            } catch (Exception e) {
                // Failures are logged, not thrown, so the record is dropped without the caller
                // knowing.
                PlayerLog.log("PLAY_SDK_VV", logTag+"; create", e.getMessage());
            }
        } finally {
            try {
                if (o != null) {
                    o.close();
                }
            } catch (IOException e) {
                PlayerLog.log("PLAY_SDK_VV", logTag, e.toString());
            }
        }
    }

    File createNewLogFile() {
        // Named by the current millisecond; a second call in the same millisecond gets the same
        // path, and createNewFile then leaves the existing file.
        File f = new File(dirPath + "/" + System.currentTimeMillis());
        try {
            f.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return f;
    }

    void deleteFile(String path) {
        // An empty path is ignored, and the result of delete is not checked.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File f = new File(path);
        if (f.exists()) {
            f.delete();
        }
    }
}

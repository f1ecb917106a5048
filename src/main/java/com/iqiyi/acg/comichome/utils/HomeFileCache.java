/*
 * Provides a two-level string cache keyed by name. A MemoryModule holds values in memory, and a
 * file of the same name under systemModule.getCache() holds them on disk. saveCache writes both
 * levels. getCache reads memory first, falls back to the file, and copies a file hit back into
 * memory. Errors are logged and turn into null or a skipped write rather than being thrown.
 * getCacheFromAssets reads a file bundled with the app instead.
 */
package com.iqiyi.acg.comichome.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.iqiyi.acg.runtime.basemodules.MemoryModule;
import com.iqiyi.acg.runtime.basemodules.SystemModule;
import com.iqiyi.acg.runtime.baseutils.L;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import okio.BufferedSource;
import okio.Okio;

public class HomeFileCache {
    /**
     * Overwrites any existing file with contents. Returns without writing if the directory or the
     * file cannot be created.
     */
    private static void cacheString(File dir, String filename, String contents) {
        BufferedWriter bw = null;
        try {
            if (!dir.exists() && !dir.mkdirs()) {
                return;
            }
            File file = new File(dir + "/" + filename);
            if (!file.exists() && !file.createNewFile()) {
                return;
            }
            bw = new BufferedWriter(new FileWriter(file));
            bw.write(contents);
            bw.flush();
        } catch (Exception e) {
            L.e(e.getMessage());
        } finally {
            try {
                if (bw != null) {
                    bw.close();
                }
            } catch (Exception e) {
                L.e(e.getMessage());
            }
        }
    }

    /**
     * Joins lines without their line breaks, so text written with newlines comes back as one line.
     * Returns null if the file is missing or reading fails.
     */
    private static String getString(File dir, String filename) {
        String ret = null;
        BufferedReader br = null;
        try {
            File inputFile = new File(dir + "/" + filename);
            if (!inputFile.exists()) {
                return ret;
            }
            br = new BufferedReader(new FileReader(inputFile));
            StringBuilder sb = new StringBuilder();
            String tmp;
            while ((tmp = br.readLine()) != null) {
                sb.append(tmp);
            }
            ret = sb.toString();
        } catch (Exception e) {
            L.e(e.getMessage());
        } finally {
            try {
                if (br != null) br.close();
            } catch (IOException e) {
                L.e(e.getMessage());
            }
        }
        return ret;
    }

    /**
     * Package-private existence check; any exception is logged and reported as false.
     */
    static boolean isFileExist(File dir, String filename) {
        boolean success = false;
        try {
            File file = new File(dir + "/" + filename);
            success = file.exists();
        } catch (Exception e) {
            L.e("TAG", e);
        }
        return success;
    }

    /**
     * The key is also the file name. Returns "" when memoryModule is null, and null when neither
     * level holds the key.
     */
    public static String getCache(MemoryModule memoryModule, SystemModule systemModule, String key) {
        if (memoryModule == null) {
            return "";
        }
        String contents = (String) memoryModule.getCache(key);
        if (TextUtils.isEmpty(contents)) {
            contents = getString(systemModule.getCache(), key);
            // Only non-empty file contents are copied into memory, so an empty file is read again
            // on each call.
            if (!TextUtils.isEmpty(contents)) {
                memoryModule.setCache(key, contents);
            }
        }
        return contents;
    }

    public static void saveCache(MemoryModule memoryModule, SystemModule systemModule, String key, String value) {
        // Empty values are ignored, so saving "" cannot clear an entry.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        if (memoryModule != null) {
            memoryModule.setCache(key, value);
        }
        if (systemModule != null) {
            cacheString(systemModule.getCache(), key, value);
        }
    }

    /**
     * Reads the whole asset as UTF-8. Returns null if the asset cannot be opened or read.
     */
    public static String getCacheFromAssets(Context context, String fileName) {
        AssetManager am = context.getAssets();
        String cacheContent = null;
        BufferedSource buffer = null;
        try {
            buffer = Okio.buffer(Okio.source(am.open(fileName)));
            cacheContent = buffer.readUtf8();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (buffer != null) {
                try {
                    buffer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return cacheContent;
    }
}

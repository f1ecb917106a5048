/*
 * Persists a map of red-dot state to a JSON file named redDotSnapshot.json under a caller-given
 * directory and reads it back. store hands the map to a new background thread, which deletes any
 * old file, makes sure the directory exists, converts the map to text through RedDotHelper and
 * writes it. restoreFromSnapShot reads the same file on the calling thread and converts the text
 * back into a map. Every failure is swallowed, leaving either no file or an empty result.
 */
package com.iqiyi.acg.reddot;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class RedDotSynchronizer {

    public static void store(final Map<String, RedDotCore> finalSnapshot,
                             final String cachePath) {
        // Nothing is started for an empty path or a null or empty map, so an existing snapshot
        // stays on disk untouched.
        if (TextUtils.isEmpty(cachePath) || finalSnapshot == null || finalSnapshot.size() == 0) {
            return;
        }

        // Each call starts its own thread, and the map is read there by reference, so changes the
        // caller makes to it after store returns may end up in the file.
        Thread thread = new Thread() {
            @Override
            public void run() {
                saveSnapshot(cachePath, finalSnapshot);
            }
        };
        thread.start();
    }

    private static void saveSnapshot(String recordSavePath, Map<String, RedDotCore> finalSnapshot) {

        File file = new File(recordSavePath + File.separator + "redDotSnapshot.json");
        // The old file is removed before writing; if the conversion below yields empty text, no
        // snapshot is left and restore returns an empty map.
        if (file.exists()) {
            boolean ret = file.delete();
            if (!ret) {
                return;
            }
        }
        if (!file.getParentFile().exists()) {
            boolean ret = file.getParentFile().mkdirs();
            if (!ret) {
                return;
            }
        }

        String msg = RedDotHelper.convertToString(finalSnapshot);
        if (!TextUtils.isEmpty(msg)) {
            saveStringToFile(msg, file);
        }
    }

    private static void saveStringToFile(String data, File file) {

        // FileWriter here and new String(bytes) in readStringFromFile both use the platform
        // default charset, so writing and reading match on one device.
        FileWriter fw = null;
        try {
            fw = new FileWriter(file);
            fw.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fw != null) {
                try {
                    fw.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                try {
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static Map<String, RedDotCore> restoreFromSnapShot(String recordSavePath) {

        if (TextUtils.isEmpty(recordSavePath)) {
            return new HashMap<>();
        }

        File file = new File(recordSavePath + File.separator + "redDotSnapshot.json");
        // A missing, directory, unreadable or zero-length file gives an empty map rather than
        // null.
        if (!file.exists() || file.isDirectory() || !file.canRead() || file.length() <= 0) {

            return new HashMap<>();
        }

        String msg = readStringFromFile(file);
        if (!TextUtils.isEmpty(msg)) {
            return RedDotHelper.convertToMap(msg);
        } else {
            return new HashMap<>();
        }
    }

    private static String readStringFromFile(File file) {
        FileInputStream is = null;
        ByteArrayOutputStream bos = null;
        try {
            is = new FileInputStream(file);
            bos = new ByteArrayOutputStream();
            // Reads in 1024-byte chunks until read returns -1; a 2500-byte file takes reads of
            // 1024, 1024 and 452 bytes.
            byte[] b = new byte[1024];
            int n;
            while ((n = is.read(b)) > 0) {
                bos.write(b, 0, n);
            }
            String msg = new String(bos.toByteArray());
            return msg;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Reached only after an IOException; the caller treats null like empty text and returns an
        // empty map.
        return null;
    }
}

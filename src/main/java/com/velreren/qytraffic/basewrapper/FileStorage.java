package com.velreren.qytraffic.basewrapper;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The traffic SDK's small text files: each lives at files/<dir>/<name> in the app's storage.
 */
public class FileStorage {
    /** The file for the name under the folder; null for a null context. */
    public static File getFile(Context context, String dir, String name) {
        if (context == null) {
            return null;
        }
        File folder = new File(context.getFilesDir(), dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return new File(folder, name);
    }

    public static String read(File file) {
        return readFile(file, "");
    }

    public static String read(File file, String defaultValue) {
        return readFile(file, defaultValue);
    }

    public static String readFile(File file) {
        return readFile(file, "");
    }

    /** The file's text, or defaultValue when it is missing, empty or unreadable. */
    public static String readFile(File file, String defaultValue) {
        if (file == null || !file.exists() || file.length() == 0) {
            return defaultValue;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            ExceptionReporter.report(e);
            return defaultValue;
        }
    }

    public static boolean write(String content, String path) {
        return writeFile(content, path, false);
    }

    /** Writes the text (null as empty), appending or replacing; false when it fails. */
    public static boolean writeFile(String content, String path, boolean append) {
        if (path == null) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(path, append)) {
            out.write((content == null ? "" : content).getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            ExceptionReporter.report(e);
            return false;
        }
    }
}

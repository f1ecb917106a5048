package org.velreren.basecore.io;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import org.velreren.basecore.utils.ExceptionUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.GZIPInputStream;

/**
 * Reading, writing, copying and deleting files, and content URIs of the app's files.
 */
public final class FileUtils {
    private FileUtils() {
    }

    public static void silentlyCloseCloseable(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
    }

    public static boolean isFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    public static boolean isDirectoryExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isDirectory();
    }

    /** Whether the file exists and holds at most maxBytes. */
    public static boolean isFileSizeWithin(File file, long maxBytes) {
        return file != null && file.isFile() && file.length() <= maxBytes;
    }

    public static long getFileSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        File file = new File(path);
        return file.isFile() ? file.length() : 0;
    }

    public static String getFileExtension(String name) {
        if (name == null) {
            return "";
        }
        int slash = name.lastIndexOf('/');
        int dot = name.lastIndexOf('.');
        return dot > slash ? name.substring(dot + 1) : "";
    }

    public static String getFileNameWithoutExtension(String path) {
        if (path == null) {
            return "";
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** The file name under the app's files folder (or its sub folder). */
    public static File getFile(Context context, String folder, String name) {
        File dir = TextUtils.isEmpty(folder) ? context.getFilesDir() : new File(context.getFilesDir(), folder);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name);
    }

    public static boolean makeDirs(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean createFile(File file) {
        if (file == null) {
            return false;
        }
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            ExceptionUtils.printStackTrace(e);
            return false;
        }
    }

    public static File makeDIRAndCreateFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        return createFile(file) ? file : null;
    }

    public static boolean deleteFile(File file) {
        return file != null && file.exists() && file.delete();
    }

    /** Deletes the file, or the folder with everything in it. */
    public static boolean deleteFiles(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFiles(child);
                }
            }
        }
        return file.delete();
    }

    public static boolean renameFile(File from, File to, boolean overwrite) {
        if (from == null || to == null || !from.exists()) {
            return false;
        }
        if (to.exists()) {
            if (!overwrite) {
                return false;
            }
            deleteFiles(to);
        }
        return from.renameTo(to);
    }

    public static boolean copyToFile(File from, File to) {
        if (from == null || to == null || !from.isFile()) {
            return false;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(from);
            return copyToFile(in, to);
        } catch (IOException e) {
            ExceptionUtils.printStackTrace(e);
            return false;
        } finally {
            silentlyCloseCloseable(in);
        }
    }

    public static boolean copyToFile(InputStream in, File to) {
        if (in == null || to == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            createFile(to);
            out = new FileOutputStream(to);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            ExceptionUtils.printStackTrace(e);
            return false;
        } finally {
            silentlyCloseCloseable(out);
        }
    }

    public static byte[] file2Bytes(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            return readAll(in);
        } catch (IOException e) {
            ExceptionUtils.printStackTrace(e);
            return null;
        } finally {
            silentlyCloseCloseable(in);
        }
    }

    public static byte[] File2byte(String path) {
        return TextUtils.isEmpty(path) ? null : file2Bytes(new File(path));
    }

    /** The text of the file in the charset (UTF-8 when null), or null when it cannot be read. */
    public static String file2String(File file, String charset) {
        byte[] bytes = file2Bytes(file);
        if (bytes == null) {
            return null;
        }
        return new String(bytes, charset == null ? StandardCharsets.UTF_8 : Charset.forName(charset));
    }

    public static String file2String(File file) {
        return file2String(file, null);
    }

    public static String file2String(String path) {
        return TextUtils.isEmpty(path) ? null : file2String(new File(path), null);
    }

    public static String fileToString(String path) {
        return file2String(path);
    }

    public static StringBuilder readFile(File file, String charset) {
        String text = file2String(file, charset);
        return text == null ? null : new StringBuilder(text);
    }

    public static StringBuilder readFile(String path, String charset) {
        return TextUtils.isEmpty(path) ? null : readFile(new File(path), charset);
    }

    public static boolean string2File(String content, String path) {
        return string2File(content, path, false);
    }

    /** Writes the text as UTF-8, appending when append is set; the folders are made as needed. */
    public static boolean string2File(String content, String path, boolean append) {
        if (content == null || TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        Writer writer = null;
        try {
            createFile(file);
            writer = new OutputStreamWriter(new FileOutputStream(file, append), StandardCharsets.UTF_8);
            writer.write(content);
            writer.flush();
            return true;
        } catch (IOException e) {
            ExceptionUtils.printStackTrace(e);
            return false;
        } finally {
            silentlyCloseCloseable(writer);
        }
    }

    /** Appends the player's mobile-network play events (time--event lines) to their log file. */
    public static boolean mobilePlayEventToFile(Context context, String events) {
        return context != null && string2File(events, getFile(context, "player", "mobile_play_event.txt").getPath(), true);
    }

    public static boolean writeFile(File file, String content) {
        return file != null && string2File(content, file.getPath(), false);
    }

    public static String readAssetsFile(Context context, String name) {
        if (context == null || TextUtils.isEmpty(name)) {
            return null;
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            ExceptionUtils.printStackTrace(e);
            return null;
        } finally {
            silentlyCloseCloseable(in);
        }
    }

    /** The unzipped bytes of the gzip file res/raw/name, or null when there is none. */
    public static byte[] readGzipFromRawFile(Context context, String name) {
        if (context == null || TextUtils.isEmpty(name)) {
            return null;
        }
        int id = context.getResources().getIdentifier(name, "raw", context.getPackageName());
        if (id == 0) {
            return null;
        }
        InputStream in = null;
        try {
            in = new GZIPInputStream(context.getResources().openRawResource(id));
            return readAll(in);
        } catch (IOException e) {
            ExceptionUtils.printStackTrace(e);
            return null;
        } finally {
            silentlyCloseCloseable(in);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The authority of the app's file provider, as the manifest declares it. */
    private static String authority(Context context) {
        return context.getPackageName() + ".fileprovider";
    }

    /** A content URI of the file for other apps (a file URI before Android 7). */
    public static Uri getFileProviderUriFormFile(Context context, File file) {
        if (context == null || file == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, authority(context), file);
        }
        return Uri.fromFile(file);
    }

    public static Uri getFileProviderUriFormPathName(Context context, String path) {
        return TextUtils.isEmpty(path) ? null : getFileProviderUriFormFile(context, new File(path));
    }

    /** Lets every app that can handle the intent read and write the URI. */
    public static void applyUriPermission(Activity activity, Intent intent, Uri uri) {
        if (activity == null || intent == null || uri == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        List<ResolveInfo> infos = activity.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : infos) {
            activity.grantUriPermission(info.activityInfo.packageName, uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }

    public static void applyUriPermission(Activity activity, Intent intent, String path) {
        applyUriPermission(activity, intent, getFileProviderUriFormPathName(activity, path));
    }
    /**
     * Reads the one object that a file holds in Java serialization; null when the file is missing
     * or unreadable.
     */
    public static Object readSerObjectFromFile(String fileName) {
        File file = new File(fileName);
        if (!file.exists()) {
            return null;
        }
        java.io.ObjectInputStream ois = null;
        try {
            ois = new java.io.ObjectInputStream(new FileInputStream(file));
            return ois.readObject();
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
            return null;
        } finally {
            silentlyCloseCloseable(ois);
        }
    }
}

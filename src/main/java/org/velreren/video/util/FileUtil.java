/*
 * Reads and writes small text files, sending files on shared external storage through MediaStore
 * when StorageCheckor reports sandbox mode and using plain java.io otherwise. Both MediaStore
 * paths find a file by splitting its absolute path into a directory relative to the external
 * storage root and a display name, then query the row matching those two columns. Errors are
 * printed and swallowed: reads return what was read so far or an empty string, and writes simply
 * stop. A cached check tells whether the current process is the app's main process.
 */
package org.velreren.video.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import com.velreren.baselib.privacy.PrivacyApi;

import org.velreren.basecore.storage.StorageCheckor;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class FileUtil {
    /**
     * Cached result of isMainProcess; null until the first call, after which the comparison is not
     * repeated.
     */
    private static Boolean isMainProcess;
    /**
     * IOExceptions from close are printed, not thrown, so finally blocks can close several
     * resources one after another.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static String getFileContent(Context context, File file) {
        // Sandbox mode applies only to files isExternalFile accepts; app-specific and internal
        // paths keep direct file access.
        if (StorageCheckor.isSandboxModel() && isExternalFile(file)) {
            return readFromSandbox(context, file);
        }
        // Existence is checked only on the direct path; the sandbox read relies on the MediaStore
        // lookup instead.
        if (!file.exists()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(file));
            String line;
            while ((line = br.readLine()) != null) {
                // Line terminators are dropped, so a file holding "a\nb" is returned as "ab".
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(br);
        }
        return sb.toString();
    }

    /**
     * Strips the external root and the separator after it: /storage/emulated/0/Docs/x.txt gives
     * Docs/x.txt. A path outside the root is returned whole.
     */
    private static String getRelativePath(File file) {
        String rootPath = null;
        File externStorageRoot = Environment.getExternalStorageDirectory();
        if (externStorageRoot != null) {
            rootPath = externStorageRoot.getAbsolutePath();
        } else {
            rootPath = "/storage/emulated/0";
        }
        final String absolutePath = file.getAbsolutePath();
        if (absolutePath.startsWith(rootPath)) {
            return absolutePath.substring(rootPath.length() + 1);
        }
        return absolutePath;
    }

    private static boolean isExternalFile(final File inputFile) {
        String rootPath = null;
        File externStorageRoot = Environment.getExternalStorageDirectory();
        if (externStorageRoot != null) {
            rootPath = externStorageRoot.getAbsolutePath();
        } else {
            rootPath = "/storage/";
        }
        final String absolutePath = inputFile.getAbsolutePath();
        // Files under /Android/data stay on the direct path even inside the external root.
        return absolutePath.startsWith(rootPath) && !absolutePath.contains("/Android/data");
    }

    public static boolean isMainProcess(Context context) {
        if (isMainProcess == null) {
            ApplicationInfo ai = context.getApplicationInfo();
            // The main process name is ApplicationInfo.processName, or the package name when that
            // is empty, compared with the name PrivacyApi reports for the running process.
            String mainProcessName = ai != null && !TextUtils.isEmpty(ai.processName) ? ai.processName : context.getPackageName();
            isMainProcess = TextUtils.equals(mainProcessName, PrivacyApi.getCurrentProcessName(context));
        }
        return isMainProcess;
    }

    private static String readFromSandbox(Context context, File file) {
        BufferedReader br = null;
        ParcelFileDescriptor parcelFileDescriptor = null;
        Uri uri;
        // Gives a content Uri for a matching MediaStore row, otherwise a file Uri for the path
        // itself.
        uri = toUri(context, file);
        StringBuilder sb = new StringBuilder();
        try {
            parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
            if (parcelFileDescriptor == null) {
                return "";
            }
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            // Joins lines the same way as getFileContent, dropping separators.
            br = new BufferedReader(new FileReader(fileDescriptor));
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(br);
            // The reader is closed before the descriptor it wraps.
            closeQuietly(parcelFileDescriptor);
        }
        return sb.toString();
    }

    /**
     * Only the first row matching relative_path and display name is used. No match or a failed
     * query falls back to Uri.fromFile.
     */
    private static Uri toUri(Context context, File file) {
        String relativePath = getRelativePath(file);
        // Cuts the file name off the end, leaving the directory with its trailing slash:
        // Docs/x.txt becomes Docs/, the form matched against relative_path.
        relativePath = relativePath.substring(0, relativePath.length() - file.getName().length());

        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        Uri contentUri;
        try {
            cursor = resolver.query(MediaStore.Files.getContentUri("external"),
                    null, "relative_path" + "=? AND " + MediaStore.Files.FileColumns.DISPLAY_NAME + "=?",
                    new String[]{relativePath, file.getName()}, null);
            if (cursor != null && cursor.moveToNext()) {
                // The row's _ID is read as an int and appended to the external files Uri.
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
                contentUri = MediaStore.Files.getContentUri("external", id);
            } else {
                contentUri = Uri.fromFile(file);
            }
        } catch (Exception e) {
            contentUri = Uri.fromFile(file);
        } finally {
            // Cursor is Closeable, so closeQuietly also handles the null cursor of a failed query.
            closeQuietly(cursor);
        }

        return contentUri;
    }

    public static void writeToFile(Context context, File file, String content) {
        // Parent directories are created before the sandbox check, so they are made for MediaStore
        // writes too.
        File parentDir = file.getParentFile();
        if (!parentDir.exists()) {
            parentDir.mkdirs();
        }
        if (StorageCheckor.isSandboxModel() && isExternalFile(file)) {
            writeToSandbox(context, file, content);
            return;
        }
        BufferedWriter writer = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            // FileWriter without append truncates, so content replaces the file rather than
            // extending it.
            writer = new BufferedWriter(new FileWriter(file));
            writer.write(content);
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(writer);
        }
    }

    /**
     * Reuses the MediaStore row of the file, inserting one when none exists. Nothing is written
     * when the insert returns null.
     */
    private static void writeToSandbox(Context context, File file, String content) {
        // These values are used only when no row is found and a new one is inserted.
        final String title = "id";
        final String fileName = file.getName();
        final String mediaType = "text/plain";
        String relativePath = getRelativePath(file);
        // Same directory split as toUri: Docs/x.txt gives Docs/.
        relativePath = relativePath.substring(0, relativePath.length() - fileName.length());

        ContentValues values = new ContentValues();
        values.put(MediaStore.Files.FileColumns.MIME_TYPE, mediaType);
        values.put(MediaStore.Files.FileColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.Files.FileColumns.TITLE, title);
        values.put(MediaStore.Files.FileColumns.MEDIA_TYPE, 0);
        values.put(MediaStore.Files.FileColumns.RELATIVE_PATH, relativePath);

        ContentResolver resolver = context.getContentResolver();
        Uri uri = null;
        BufferedWriter writer = null;
        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            uri = toUri(context, file);
            // A non-content scheme means toUri found no row or its query failed, so a new row is
            // inserted with the values above.
            if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                uri = resolver.insert(MediaStore.Files.getContentUri("external"), values);
            }
            if (uri != null) {
                // Mode "wt" opens for writing and truncates, so the new content replaces any old
                // content.
                parcelFileDescriptor = resolver.openFileDescriptor(uri, "wt");
                if (parcelFileDescriptor == null) {
                    return;
                }
                FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                writer = new BufferedWriter(new FileWriter(fileDescriptor));
                writer.write(content);
                writer.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(writer);
            // Closed after the writer that wraps its descriptor.
            closeQuietly(parcelFileDescriptor);
        }
    }
}

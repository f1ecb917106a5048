package com.velreren.baselib.privacy.permission;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.velreren.baselib.privacy.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.dialog.AlertDialog2;

/**
 * The scene side of the permission screens: the system prompt, the scene notice (what the granted
 * permission is used for here) and whether it is shown, and saving files into the shared media.
 */
public final class PermissionSceneUtils {

    /** The system prompt is up; the answer comes to the activity's onRequestPermissionsResult. */
    public static final int RESULT_REQUESTING = 201;
    /** Nothing could be asked. */
    public static final int RESULT_FAILED = 203;

    static final String KEY_SCENE_DIALOG_ENABLE = "scene_dialog_enable";

    /** Told whether the user accepted the scene notice. */
    public interface SceneResultCallback {
        void onResult(boolean accept, String msg);
    }

    private PermissionSceneUtils() {
    }

    public static int requestPermissions(String sceneType, Map<String, String> bizParams, Activity activity,
                                         String[] permissions, int requestCode) {
        if (activity == null || activity.isFinishing() || permissions == null || permissions.length == 0) {
            return RESULT_FAILED;
        }
        try {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
            return RESULT_REQUESTING;
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
            return RESULT_FAILED;
        }
    }

    /** The scene notice is on unless the switch (in the privacy preferences) turns it off. */
    public static boolean isSceneDialogEnabled(Context context) {
        return SharedPreferencesFactory.get(context, KEY_SCENE_DIALOG_ENABLE, true, PermissionManager.SP_NAME);
    }

    /**
     * Shows the scene notice; accepting it records the scene as granted for the permission, so it
     * is not shown again for that scene.
     */
    public static void showSceneDialog(final String sceneType, Map<String, String> bizParams, final Activity activity,
                                       final String permission, String title, String content,
                                       final SceneResultCallback callback) {
        new AlertDialog2.Builder(activity)
                .setTitle(title)
                .setMessage(content)
                .setCancelable(false)
                .setPositiveButton(activity.getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Helper.setSceneGrantInner(activity, permission, sceneType);
                        dialog.dismiss();
                        callback.onResult(true, "scene accepted");
                    }
                })
                .setNegativeButton(activity.getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        callback.onResult(false, "scene refused");
                    }
                })
                .show();
    }

    public static void request(PermissionRequest request) {
        if (request != null) {
            requestSaveMedia(request.mediaSaveRequest);
        }
    }

    /**
     * Copies the request's file into the shared media (MediaStore; below Android 10 the public
     * folder, which needs the storage permission) and tells the callback on the main thread.
     */
    public static void requestSaveMedia(MediaSaveRequest request) {
        if (request == null) {
            return;
        }
        Uri uri = null;
        String path = request.sourcePath;
        boolean success = false;
        File source = TextUtils.isEmpty(request.sourcePath) ? null : new File(request.sourcePath);
        if (request.context != null && source != null && source.isFile()) {
            String name = TextUtils.isEmpty(request.fileName) ? source.getName() : request.fileName;
            boolean album = request.storageType == MediaSaveRequest.STORAGE_TYPE_ALBUM;
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    uri = insertMedia(request.context.getContentResolver(), source, name, request.mimeType, album);
                    success = uri != null;
                } else if (ContextCompat.checkSelfPermission(request.context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    File dir = Environment.getExternalStoragePublicDirectory(
                            album ? Environment.DIRECTORY_PICTURES : Environment.DIRECTORY_DOWNLOADS);
                    File target = new File(dir, name);
                    if ((dir.isDirectory() || dir.mkdirs()) && copy(new FileInputStream(source), new FileOutputStream(target))) {
                        uri = Uri.fromFile(target);
                        path = target.getAbsolutePath();
                        success = true;
                    }
                }
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
                success = false;
            }
        }
        final boolean result = success;
        final Uri resultUri = uri;
        final String resultPath = path;
        final MediaSaveRequest.Callback callback = request.callback;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(result, resultUri, resultPath);
                }
            });
        }
    }

    private static Uri insertMedia(ContentResolver resolver, File source, String name, String mimeType, boolean album)
            throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        if (!TextUtils.isEmpty(mimeType) && !mimeType.endsWith("/*")) {
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        }
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, album ? Environment.DIRECTORY_PICTURES : Environment.DIRECTORY_DOWNLOADS);
        Uri collection = album ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Downloads.EXTERNAL_CONTENT_URI;
        Uri uri = resolver.insert(collection, values);
        if (uri == null) {
            return null;
        }
        OutputStream out = resolver.openOutputStream(uri);
        if (out == null || !copy(new FileInputStream(source), out)) {
            resolver.delete(uri, null, null);
            return null;
        }
        return uri;
    }

    private static boolean copy(InputStream in, OutputStream out) throws Exception {
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.flush();
            return true;
        } finally {
            in.close();
            out.close();
        }
    }
}

/*
 * Lets web pages pick or capture files, show full-screen video and report page titles. File
 * selection starts in onShowFileChooser, the openFileChooser overloads or openCustomFileChooser.
 * Each one stores a callback or an accept type, then startActivityForResult routes to video
 * capture, the camera, the gallery or a camera/gallery popup, asking for runtime permissions first
 * when needed. The host activity must forward its results to onActivityResult and
 * onRequestPermissionsResult, which resume the flow by request code. Codes 6425 and 6426 deliver
 * URIs to the stored callbacks, 6427 pushes the chosen file to the page as Base64 through a
 * JavaScript call, and 200004 handles the Android 13 photo picker. Camera output, video output and
 * renamed copies all live in tempDir, which onDestroy empties on a background thread.
 */
package com.iqiyi.webcontainer.interactive;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.iqiyi.qywebcontainer.R;
import com.iqiyi.webcontainer.utils.PermissionChecker2;
import com.iqiyi.webcontainer.utils.QYWebviewBusinessUtil;
import com.iqiyi.webcontainer.webview.BaseWebChromeClient;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.log.Logger;
import com.iqiyi.webview.util2.PermissionHelper;
import com.iqiyi.webview.webcore.pemission.PermissionNotificationManager;
import org.velreren.basecore.utils.StringUtils;

import app.webcontainer.ui.WebContainerConfig;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.widget.commonwebview.webviewutils.QYWebViewUtils;
import org.velreren.context.permission.PermissionPopupWindow;

public class InteractiveWebChromeClient extends BaseWebChromeClient {
    private static final String TAG = InteractiveWebChromeClient
            .class.getSimpleName();

    /**
     * 100 MiB (100 * 1024 * 1024 = 104,857,600 bytes), passed as EXTRA_SIZE_LIMIT to the video
     * capture intent built in createVideoIntent.
     */
    private static final Long VIDEO_SIZE_LIMIT = 100 * 1024 * 1024L;
    /**
     * When false, startActivityForResult opens the gallery directly instead of the camera/gallery
     * popup, unless the accept type or the configuration has already routed the request to video
     * or camera capture.
     */
    private boolean needCamera = true;

    /**
     * Set by setIsNeedSupportUploadForKitKat. When true and the OS release begins with 4.4,
     * openFileChooser passes 0 instead of 1 to the bridge's setIsSupportUpload before checking
     * isSupport.
     */
    private boolean uploadForKitKat = false;

    /**
     * When true, gallery picks answered under request codes 6425 and 6426 are copied into tempDir
     * under a timestamped name by getRenameFileUri, and the page receives the copy's URI instead
     * of the original one.
     */
    private boolean ignoreFileName = true;

    /**
     * Receives each page title after onReceivedTitle has blanked error-looking titles. It is
     * registered through setIBaseWebChromeClient.
     */
    public static class TitleCallback {
        public void onTitleChanged(WebView webView, String title) {
            throw null;
        }
    }

    private TitleCallback titleCallback;
    /**
     * Path of the camera output file, set by createCameraIntent or createPreCameraIntent.
     * onActivityResult treats a file at this path larger than 512 bytes as a fresh photo.
     */
    private String tempPicturePath;
    /**
     * Multi-URI callback for the Lollipop-and-later chooser. onShowFileChooserTemp copies it from
     * pendingFilePathCallback, and it is cleared after request code 6426 is handled.
     */
    private ValueCallback<Uri[]> filePathCallback;

    /**
     * Single-URI callback for the older openFileChooser path. It is answered and then cleared
     * under request code 6425.
     */
    private ValueCallback<Uri> uploadCallback;
    /**
     * Working directory from initTempRootFile for camera output, video output and renamed copies.
     * It stays null if no cache directory could be found.
     */
    private File tempDir;
    /**
     * Path of the recorded video target from createVideoIntent. onActivityResult checks its size
     * under request code 6426.
     */
    private String tempVideoPath;

    private String acceptType = "*/*";

    /**
     * Supplies the host activity, the WebView, the configuration flags and the full-screen layout
     * that every flow in this class reads.
     */
    private QYWebviewCorePanel corePanel;

    /**
     * Saved by onShowCustomView so that onHideCustomView can tell the WebView the full-screen view
     * is gone.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;

    // for file upload
    private UploadSupportBridge uploadBridge;

    /**
     * Held between onShowFileChooser and onShowFileChooserTemp. When fileChooserParams is set,
     * onShowFileChooserFailed answers it with null and then clears it.
     */
    private ValueCallback<Uri[]> pendingFilePathCallback = null;
    private WebChromeClient.FileChooserParams fileChooserParams = null;


    /**
     * In createVideoIntent only the value "1" sends camera-facing extra 1; any other value sends
     * 0.
     */
    private String cameraFacing = "1";

    /**
     * The panel must already hold its host activity, because initTempRootFile reads that
     * activity's application context to choose tempDir.
     */
    public InteractiveWebChromeClient(@NonNull QYWebviewCorePanel corePanel) {
        this.corePanel = corePanel;
        uploadBridge = new UploadSupportBridge(this);
        // 获取临时文件目录
        initTempRootFile();
    }

    /**
     * Targets a 480x800 box: each side is divided by its limit and rounded, and the larger ratio
     * wins. A 1920x1080 image gives round(4.0)=4 and round(1.35)=1, so 4. A 500x700 image passes
     * the size check but both ratios round to 1, so it is decoded at full size.
     */
    private int calculateInSampleSize(int outWidth, int outHeight) {
        int inSampleSize = 1;
        if (outWidth > 480 || outHeight > 800) { // 宽高大于 480 * 800 的图片的进行压缩
            final int widthRatio = Math.round((float) outWidth / 480);
            final int heightRatio = Math.round((float) outHeight / 800);

            // Choose the larger ratio as inSampleSize value.
            inSampleSize = Math.max(widthRatio, heightRatio);
        }
        return inSampleSize;
    }

    /**
     * Closes the object if it is not null, and logs and swallows any IOException. Callers use it
     * in finally blocks so that one failing close does not stop the later ones.
     */
    private void closeObject(Closeable object) {
        try {
            if (object != null) {
                object.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every capture reuses the fixed name TEMP_.jpg in tempDir, so a new photo overwrites the
     * previous one. The camera is given the URI from FileUtils.getFileProviderUriFormPathName as
     * its EXTRA_OUTPUT target.
     */
    private Intent createCameraIntent() {
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File tempPicture = new File(tempDir, "TEMP_".concat(".jpg"));
        Uri fileUri = FileUtils.getFileProviderUriFormPathName(corePanel.mHostActivity.
                getApplicationContext(), tempPicture.getPath());
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

        // onActivityResult later checks the size of the file at this path to decide whether the
        // camera produced a picture.
        tempPicturePath = tempPicture.getPath();
        return intentCamera;
    }

    /**
     * Builds an ACTION_GET_CONTENT picker that is limited to openable content and filtered by
     * acceptType. toGallery wraps it in a chooser.
     */
    private Intent createCaptureIntent() {
        Intent intentGallery = new Intent(Intent.ACTION_GET_CONTENT);
        intentGallery.addCategory(Intent.CATEGORY_OPENABLE);
        intentGallery.setType(acceptType);
        return intentGallery;
    }

    /**
     * Same output setup as createCameraIntent, plus the camera-facing extra. toCamera picks this
     * version when the configuration's useFrontCamera flag is set.
     */
    private Intent createPreCameraIntent() {
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File tempPicture = new File(tempDir, "TEMP_".concat(".jpg"));
        Uri fileUri = FileUtils.getFileProviderUriFormPathName(corePanel.mHostActivity.
                getApplicationContext(), tempPicture.getPath());
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        tempPicturePath = tempPicture.getPath();
        intentCamera.putExtra("android.intent.extras.CAMERA_FACING", 1);//设置为前置摄像头

        return intentCamera;
    }

    /**
     * Dismissing fires the popup's dismiss listener, which fails the pending chooser unless
     * popupChoiceMade is already true. The click handlers set that flag before calling toCamera or
     * toGallery, and both of those call this method.
     */
    private void dismissChooseImagePopWindow() {
        if (chooseImagePopup != null && chooseImagePopup.isShowing()) {
            chooseImagePopup.dismiss();
        }
    }

    /**
     * Toggles the orientation instead of forcing one: portrait becomes landscape, and any other
     * orientation becomes portrait. onShowCustomView and onHideCustomView each call it once, so
     * together they flip and then flip back.
     */
    private void fullScreen() {
        if (corePanel.mHostActivity == null) {
            return;
        }

        if (corePanel.mHostActivity.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {
            // 当前为竖屏, 则横屏
            corePanel.mHostActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            corePanel.mHostActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Turns a picked URI into one the later steps can query. Document URIs from the external
     * storage, downloads and media providers are mapped to file or content URIs. A file URI that
     * points at an image is swapped for its media store content URI when one is found. Other URIs
     * come back unchanged, and null stays null.
     */
    @SuppressLint("NewApi")
    private Uri getFileUri(Context context, Uri originFileUri) {
        if (originFileUri == null) {
            return null;
        }

        // DocumentsContract exists only from KitKat on, so older systems go straight to the
        // file-URI step below.
        boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        if (isKitKat && DocumentsContract.isDocumentUri(context, originFileUri)) {
            if ("com.android.externalstorage.documents".equals(originFileUri.getAuthority())) {
                String docId = DocumentsContract.getDocumentId(originFileUri);
                // Document ids have the form type:rest, so primary:DCIM/a.jpg splits into the type
                // primary and the relative path DCIM/a.jpg.
                String[] split = docId.split(":");
                String type = split[0];

                // Only the primary volume is mapped, against the directory StorageCheckor returns
                // for an empty subpath. Other volumes, or a null directory, keep the original URI.
                if ("primary".equals(type)) {
                    File dirs = StorageCheckor.getInternalStorageFilesDir(context, "");
                    if (dirs == null) {
                        return originFileUri;
                    }
                    String path = dirs.getAbsolutePath() + "/" + split[1];
                    originFileUri = Uri.parse("file://" + path);
                }

            } else if ("com.android.providers.downloads.documents".equals(originFileUri.getAuthority())) {
                String id = DocumentsContract.getDocumentId(originFileUri);
                // The download id is parsed as a long, with 0 as the default when it is not
                // numeric, and appended to the public downloads content URI.
                return ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), StringUtils.toLong((Object) id, 0L));
            } else if ("com.android.providers.media.documents".equals(originFileUri.getAuthority())) {
                String docId = DocumentsContract.getDocumentId(originFileUri);
                String[] split = docId.split(":");
                String type = split[0];

                Uri contentUri = null;
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    // Media types other than image, video and audio end the method with null, and
                    // callers pass that on as a null result.
                    return null;
                }

                if (contentUri != null) {
                    return ContentUris.withAppendedId(contentUri, Long.parseLong(split[1]));
                }
            }
        }

        // file 类型的图片路径, 尝试换成媒体库的 content uri
        String path = Uri.decode(originFileUri.getPath());
        // Only file-scheme paths with an image extension are looked up. The query matches the DATA
        // column exactly against the decoded path.
        if (!StringUtils.isEmpty(originFileUri.getScheme())
                && originFileUri.getScheme().equals("file") && isImage(path)) {
            Uri uri_temp = null;
            int img_id = 0;
            ContentResolver cr = context.getContentResolver();
            StringBuffer buff = new StringBuffer();
            buff.append("(")
                    .append(MediaStore.Images.ImageColumns.DATA).append("=")
                    .append("?").append(")");
            Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                    MediaStore.Images.ImageColumns._ID}, buff.toString(), new String[]{path}, null);

            // When several rows match, the loop leaves img_id at the last one. With no rows it
            // stays 0, and the original URI is returned.
            if (cur != null) {
                cur.moveToFirst();
                while (!cur.isAfterLast()) {
                    img_id = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                    cur.moveToNext();
                }
                cur.close();
            }

            if (img_id > 0) {
                uri_temp = Uri
                        .parse("content://media/external/images/media/" + img_id);

                Logger.verbose(TAG, "uri_temp is ", uri_temp);
            }

            return uri_temp != null ? uri_temp : originFileUri;
        }

        return originFileUri;
    }

    /**
     * Maps the EXIF orientation tag to a clockwise rotation of 90, 180 or 270. Mirrored or unknown
     * values, and files whose EXIF data cannot be read, give 0.
     */
    private int getPictureDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case 0x03: //ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case 0x06: //ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case 0x08: //ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return degree;
    }

    /**
     * Inserts a WEBVIEW_yyyyMMdd_HHmmss stamp before the extension, so TEMP_.mp4 becomes
     * TEMP_WEBVIEW_<yyyyMMdd>_<HHmmss>.mp4. For pictures it only returns the new File, which
     * getRenamePicture then writes. For videos it renames on disk and falls back to the old file
     * if the rename fails.
     */
    private File getRenameFile(String tempPath, boolean isPicture) {
        SimpleDateFormat sdf = new SimpleDateFormat("'WEBVIEW'_yyyyMMdd_HHmmss", Locale.CHINA);
        String time = sdf.format(new Date());
        File tempFile;
        if (isPicture) {
            String newPath = tempPath.replace(".jpg", time + ".jpg");
            tempFile = new File(newPath);
        } else {
            String newPath = tempPath.replace(".mp4", time + ".mp4");
            tempFile = new File(newPath);
            File oldFile = new File(tempPath);
            if (oldFile.renameTo(tempFile)) {
                Logger.verbose(TAG, "rename video file success");
            } else {
                tempFile = oldFile;
            }
        }
        return tempFile;
    }

    /**
     * Copies the picked file into tempDir under a WEBVIEW_ timestamp name that keeps the original
     * extension, and returns a file URI to the copy. It returns null when no path can be resolved
     * or when the copy's length differs from the source's, so callers send a null result instead
     * of a partial file.
     */
    private Uri getRenameFileUri(Context context, Uri originUri, boolean isPicture) {
        if (originUri == null) {
            return null;
        }

        String path;
        if (isPicture) {
            path = queryAbsolutePath(context, originUri);
        } else {
            path = queryAbsoluteVideoPath(context, originUri);
        }

        if (TextUtils.isEmpty(path)) {
            return null;
        }

        // The extension is taken from the last dot, dot included, so /x/a.png keeps .png. A path
        // without a dot gets no extension.
        int prefix = path.lastIndexOf('.');
        String pre = prefix != -1 ? path.substring(prefix) : "";

        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("'WEBVIEW'_yyyyMMdd_HHmmss", Locale.CHINA);
        String newName = format.format(date) + pre;

        File originFile = new File(path);

        File targetFile = new File(tempDir, newName);

        copyFile(originFile, targetFile);
        if (!targetFile.exists() || targetFile.length() != originFile.length()) {
            return null;
        }
        path = targetFile.getAbsolutePath();

        Logger.verbose(TAG, "path = ", path);
        path = Uri.decode(path);
        return Uri.parse("file://" + path);
    }

    /**
     * Decodes the camera photo at half size (inSampleSize 2), rotates it upright by its EXIF
     * angle, and writes it as an 80-quality JPEG to the stamped name from getRenameFile. The TEMP_
     * source is left in place; onActivityResult deletes it after the result is delivered.
     */
    private File getRenamePicture() {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPurgeable = true;
        opts.inSampleSize = 2;

        Bitmap myBitmap = BitmapFactory.decodeFile(tempPicturePath, opts);
        int degree = getPictureDegree(tempPicturePath);
        if (degree != 0) {
            Matrix m = new Matrix();
            m.reset();
            m.setRotate(degree);
            myBitmap = Bitmap.createBitmap(myBitmap, 0, 0, myBitmap.getWidth(), myBitmap.getHeight(), m, true);
        }
        File tempFile = getRenameFile(tempPicturePath, true);

        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(tempFile));
            myBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
            bos.close();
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
        }
        return tempFile;
    }

    /**
     * 初始化文件存储存储的地址
     */
    private void initTempRootFile() {
        // Prefers the app/download cache directory from StorageCheckor and falls back to the
        // context's cache directory. A webview subdirectory inside it becomes tempDir; when
        // neither directory exists, tempDir stays null.
        File pathFile = StorageCheckor.getInternalStorageCacheDir(corePanel.mHostActivity.getApplicationContext(), "app/download");
        if (pathFile == null) {
            pathFile = corePanel.mHostActivity.getApplicationContext().getCacheDir();
        }
        if (pathFile == null) {
            Logger.verbose(TAG, "webview path = null");
            return;
        }
        File file = new File(pathFile, "webview");

        if (!file.exists()) {
            file.mkdirs();
            Logger.verbose(TAG, "webview path = ", file.getAbsolutePath());
        }
        tempDir = file;
    }

    /**
     * Treats titles that start like an HTTP error code, a not-found page title or a URL, or that
     * end in .js or contain .html, as not real titles, and onReceivedTitle blanks them.
     * Surrounding spaces are trimmed first, and null counts as a normal title.
     */
    private boolean isErrorTitle(String title) {
        if (title == null) {
            return false;
        }

        title = title.trim();

        if (title.startsWith("502") || title.startsWith("404")
                || title.startsWith("找不到网页".trim())
                || title.startsWith("http://") || title.startsWith("https://")
                || title.endsWith(".js") || title.contains(".html")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Compares the text after the last dot with jpg, jpeg, png, gif and bmp, ignoring case. When
     * there is no dot, lastIndexOf gives -1, so the whole path is compared.
     */
    private boolean isImage(String path) {
        if (StringUtils.isEmptyStr(path)) {
            return false;
        }

        int i = path.lastIndexOf('.');
        String subPath = path.substring(i + 1);
        return subPath.equalsIgnoreCase("jpg") || subPath.equalsIgnoreCase("jpeg") ||
                subPath.equalsIgnoreCase("png") || subPath.equalsIgnoreCase("gif") ||
                subPath.equalsIgnoreCase("bmp");
    }

    /**
     * Ends an abandoned chooser. When fileChooserParams is set, the pending callback receives
     * null; both pending fields are then cleared, so a second call does nothing.
     */
    private void onShowFileChooserFailed() {
        if (fileChooserParams != null) {
            pendingFilePathCallback.onReceiveValue(null);
        }
        fileChooserParams = null;
        pendingFilePathCallback = null;
    }

    /**
     * Moves the pending callback into filePathCallback, takes the first accept type from the
     * params as acceptType, and routes the request under code 6426. getAcceptTypes is wrapped in a
     * Throwable catch so a failure only logs. With no accept types, the previous acceptType is
     * kept.
     */
    @SuppressLint("NewApi")
    private void onShowFileChooserTemp() {
        filePathCallback = pendingFilePathCallback;
        String[] acceptTypes = null;
        try {
            if (fileChooserParams != null) {
                acceptTypes = fileChooserParams.getAcceptTypes();
            }
        } catch (Throwable e) {
            Logger.error(TAG, "cant find getAcceptTypes method " + e.getMessage());
            ExceptionUtils.printStackTrace(e);
        }
        if (acceptTypes != null && acceptTypes.length > 0) {
            acceptType = acceptTypes[0];
        }
        startActivityForResult(6426);
    }

    /**
     * Reads the DATA column of the first row the resolver returns. If the query yields nothing or
     * rejects the column, a file-scheme URI falls back to its own path, and any other URI gives
     * null.
     */
    private String queryAbsolutePath(Context context, Uri contentUri) {
        if (contentUri == null) {
            return null;
        }
        String proj[] = {MediaStore.Images.Media.DATA};
        String result = null;
        Cursor cursor = null;

        try {
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(proj[0]);
                result = cursor.getString(columnIndex);
                return result;
            }
        } catch (IllegalArgumentException ex) {
            Logger.debug(TAG, ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (ContentResolver.SCHEME_FILE.equals(contentUri.getScheme())) {
            result = contentUri.getPath();
            return result;
        }
        return null;
    }

    /**
     * Same lookup and fallback as queryAbsolutePath, projecting the same DATA column.
     * getRenameFileUri calls it for non-picture copies.
     */
    private String queryAbsoluteVideoPath(Context context, Uri contentUri) {
        if (contentUri == null) {
            return null;
        }

        String proj[] = {MediaStore.Images.Media.DATA};
        String result = null;
        Cursor cursor = null;

        try {
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(proj[0]);
                result = cursor.getString(columnIndex);
                return result;
            }

        } catch (IllegalArgumentException ex) {
            Logger.debug(TAG, ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (ContentResolver.SCHEME_FILE.equals(contentUri.getScheme())) {
            result = contentUri.getPath();
            return result;
        }

        return null;
    }

    /**
     * Request code used to resume after a popup choice or a permission grant. Each to* method
     * stores the code it was called with, and it defaults to 6426.
     */
    private int pictureRequestCode = 6426;
    /**
     * Set by the popup click handler before the popup is dismissed, so the dismiss listener can
     * tell a choice apart from a cancel.
     */
    private boolean popupChoiceMade = false;
    /**
     * The camera and gallery items start capture with the saved request code. A tap on the root
     * layout only dismisses the popup, which leaves popupChoiceMade false and so fails the
     * chooser.
     */
    private View.OnClickListener popupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.web_avatar_popup_menu_choice_one) {
                popupChoiceMade = true;
                toCamera(pictureRequestCode);
            } else if (v.getId() == R.id.web_avatar_popup_menu_choice_two) {
                popupChoiceMade = true;
                toGallery(pictureRequestCode);
            } else if (v.getId() == R.id.web_avatar_root_layout) {
                dismissChooseImagePopWindow();
            }
        }
    };

    private PopupWindow chooseImagePopup;

    /**
     * The popup and its listeners are built once and then reused. popupChoiceMade is reset on
     * every show, so each showing counts as a cancel until an item is tapped.
     */
    private void showChooseImagePopWindow(int code) {
        if (corePanel == null) {
            return;
        }

        pictureRequestCode = code;
        if (chooseImagePopup == null) {
            View contentView = LayoutInflater.from(corePanel.mHostActivity)
                    .inflate(R.layout.web_child_choose_image_layout, null);
            chooseImagePopup = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
            contentView.findViewById(R.id.web_avatar_popup_menu_choice_one).setOnClickListener(popupClickListener);
            contentView.findViewById(R.id.web_avatar_popup_menu_choice_two).setOnClickListener(popupClickListener);
            contentView.findViewById(R.id.web_avatar_root_layout).setOnClickListener(popupClickListener);
            //监听弹窗消失
            chooseImagePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (!popupChoiceMade) {
                        onShowFileChooserFailed();
                    }
                }
            });
        }

        popupChoiceMade = false;
        chooseImagePopup.showAtLocation(corePanel, Gravity.CENTER, 0, 0);
    }

    /**
     * Video capture with the camera facing set by cameraFacing, the 100 MiB size limit and the
     * high-quality setting (1). It writes to the fixed TEMP_.mp4 in tempDir and stores that path
     * in tempVideoPath for onActivityResult.
     */
    protected Intent createVideoIntent() {
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
        if ("1".equals(cameraFacing)) {
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1);//设置为前置摄像头
        } else {
            intent.putExtra("android.intent.extras.CAMERA_FACING", 0);
        }
        intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, VIDEO_SIZE_LIMIT);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        File tempPicture = new File(tempDir, "TEMP_".concat(".mp4"));
        Uri fileUri = FileUtils.getFileProviderUriFormPathName(corePanel.mHostActivity.
                getApplicationContext(), tempPicture.getPath());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

        tempVideoPath = tempPicture.getPath();
        return intent;
    }

    private void startActivityForResult(int requestCode) {
        if (StringUtils.isEmpty(acceptType)) {
            acceptType = "*/*";
        }
        if ((corePanel.getWebViewConfiguration() != null && corePanel.getWebViewConfiguration().recordVideo)
                || acceptType.contains("video")) {
            // 需要开启录音
            toRecordAudio(true, requestCode);
        } else if (acceptType.contains("camera")) {
            // capture=camera 直接打开相机
            toCamera(requestCode);
        } else if (!needCamera) {
            toGallery(requestCode);
        } else {
            showChooseImagePopWindow(requestCode);
        }
    }

    //判断是否支持WB H5人脸验证
    private boolean supportWBH5FaceVerify() {
        // Returns the configuration's face-verify flag, and false when the panel or its
        // configuration is missing. onPermissionRequest passes the result to PermissionChecker2.
        if (corePanel != null && corePanel.getWebViewConfiguration() != null && corePanel.getWebViewConfiguration().supportWBH5FaceVerify) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Explanation popups shown while a runtime permission dialog is open. cameraPermissionPopup
     * also serves the combined camera and microphone request, and onRequestPermissionsResult
     * dismisses both popups on the main thread.
     */
    private PopupWindow cameraPermissionPopup;
    private PopupWindow storagePermissionPopup;

    // 无相机权限时先显示权限说明弹窗再申请权限
    private void toCamera(int requestCode) {
        // When this call comes from the popup, popupChoiceMade is already true, so this dismissal
        // does not fail the chooser.
        dismissChooseImagePopWindow();
        pictureRequestCode = requestCode;
        // Without camera permission, an explanation popup is posted to the UI thread and the
        // permission is requested with code 101. Once it is granted, onRequestPermissionsResult
        // calls back here with the saved pictureRequestCode.
        if (ContextCompat.checkSelfPermission(corePanel.mHostActivity.getApplicationContext(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            corePanel.mHostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    cameraPermissionPopup = PermissionPopupWindow.createPermissionPopupWindow(corePanel.mHostActivity.getWindow().getDecorView(),
                            PermissionNotificationManager.getInstance().getPermissionNotificationTitle(corePanel.mHostActivity, Manifest.permission.CAMERA),
                            PermissionNotificationManager.getInstance().getPermissionNotificationMessage(corePanel.mHostActivity, Manifest.permission.CAMERA));
                }
            });
            ActivityCompat.requestPermissions(corePanel.mHostActivity, new String[]{Manifest.permission.CAMERA}, 101);

        } else {
            // With permission granted, the capture intent is wrapped in ACTION_CHOOSER and started
            // with the caller's request code, so the result comes back through onActivityResult.
            Intent intentChooser = new Intent(Intent.ACTION_CHOOSER);
            if (corePanel.getWebViewConfiguration() != null && corePanel.getWebViewConfiguration().useFrontCamera) {
                intentChooser.putExtra(Intent.EXTRA_INTENT, createPreCameraIntent());
            } else {
                intentChooser.putExtra(Intent.EXTRA_INTENT, createCameraIntent());
            }
            corePanel.mHostActivity.startActivityForResult(intentChooser, requestCode);
        }
    }

    /**
     * 系统相册
     */
    private void toGallery(int requestCode) {
        // On Android 13 and later, the system photo picker is used with no storage permission
        // check.
        dismissChooseImagePopWindow();
        pictureRequestCode = requestCode;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            toStartGalleryForAndroid13();
            return;
        }
        // Earlier versions need READ_EXTERNAL_STORAGE; request code 102 resumes in
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(corePanel.mHostActivity.getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            corePanel.mHostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    storagePermissionPopup = PermissionPopupWindow.createPermissionPopupWindow(corePanel.mHostActivity.getWindow().getDecorView(),
                            PermissionNotificationManager.getInstance().getPermissionNotificationTitle(corePanel.mHostActivity, Manifest.permission.READ_EXTERNAL_STORAGE),
                            PermissionNotificationManager.getInstance().getPermissionNotificationMessage(corePanel.mHostActivity, Manifest.permission.READ_EXTERNAL_STORAGE));
                }
            });
            ActivityCompat.requestPermissions(corePanel.mHostActivity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 102);
        } else {
            Intent intentChooser = new Intent(Intent.ACTION_CHOOSER);
            intentChooser.putExtra(Intent.EXTRA_INTENT, createCaptureIntent());
            corePanel.mHostActivity.startActivityForResult(intentChooser, requestCode);
        }
    }

    @RequiresApi(33)
    private void toStartGalleryForAndroid13() {
        // The picker result comes back as 200004 when the saved code is the default 6426, and
        // under the caller's code otherwise, so 6427 stays 6427. Only images can be picked, and a
        // failed launch is only logged.
        Intent intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
        intent.setType("image/*");
        try {
            corePanel.mHostActivity.startActivityForResult(intent, pictureRequestCode == 6426 ? 200004 : pictureRequestCode);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * With isRecordScreen true, camera and microphone are checked together and both are requested
     * with code 5. The permission callback re-enters with false, which skips the check and starts
     * the video intent.
     */
    private void toRecordAudio(boolean isRecordScreen, int requestCode) {
        pictureRequestCode = requestCode;
        if (isRecordScreen && !PermissionHelper.hasAllPermissions(corePanel.mHostActivity.getApplicationContext(),
                new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})) {
            corePanel.mHostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    cameraPermissionPopup = PermissionPopupWindow.createPermissionPopupWindow(corePanel.mHostActivity.getWindow().getDecorView(),
                            PermissionNotificationManager.getInstance().getPermissionNotificationTitle(corePanel.mHostActivity, Manifest.permission.CAMERA),
                            PermissionNotificationManager.getInstance().getPermissionNotificationMessage(corePanel.mHostActivity, Manifest.permission.CAMERA));
                }
            });
            ActivityCompat.requestPermissions(corePanel.mHostActivity, new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO}, 5);
        } else {
            Intent intentChooser = new Intent(Intent.ACTION_CHOOSER);
            intentChooser.putExtra(Intent.EXTRA_INTENT, createVideoIntent());
            corePanel.mHostActivity.startActivityForResult(intentChooser, requestCode);
        }
    }

    /**
     * Hands the file to the page by loading a javascript: URL that calls the page's uploader
     * onupload function with the Base64 body and the type. Base64 output uses only letters,
     * digits, +, / and =, so it cannot end the single-quoted string early.
     */
    private void updateBase64File(String content, String type) {

        String loadUrl = "javascript:IqiyiUploader.onupload({\"_content\":'" + content +
                "',\"_type\":\"" + type + "\"})";
        Logger.verbose(TAG, loadUrl);
        if (corePanel != null) {
            corePanel.loadUrlWithOutFilter(loadUrl);
        }

    }

    /**
     * Sends a file unchanged to the page; code 6427 uses it for GIFs and non-images. Files over 2
     * MiB (2,097,152 bytes) are refused with a toast. Smaller files are read in 1 KiB chunks,
     * Base64-encoded without line breaks, and passed to updateBase64File.
     */
    private void uploadFile(String path, String type) {
        File file = new File(path);
        long filesize = file.length();
        Logger.verbose(TAG, "file size = ",
                String.valueOf((float) (filesize / 1024.0f) / 1024.0f));
        if (filesize > 2 * 1024 * 1024L) {
            QYWebViewUtils.defaultLongTimeToast(corePanel.mHostActivity.getApplicationContext(),
                    corePanel.mHostActivity.getApplicationContext().getString(R.string.file_too_large));
            return;
        }

        byte[] buffer = new byte[1024];
        FileInputStream fis = null;
        ByteArrayOutputStream bos = null;
        try {
            bos = new ByteArrayOutputStream();
            fis = new FileInputStream(file);
            int read = 0;
            while ((read = fis.read(buffer)) > 0) {
                bos.write(buffer, 0, read);
            }

            bos.flush();
            bos.close();

            byte[] bytes = bos.toByteArray();
            String content = Base64.encodeToString(bytes, Base64.NO_WRAP);
            updateBase64File(content, type);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeObject(fis);
            closeObject(bos);
        }
    }

    /**
     * The first decode reads only the bounds, to size inSampleSize; the second decode loads the
     * reduced bitmap. JPEG quality then starts at 100 and drops by 10 until the output fits. The
     * lowest quality tried is 10, and that result is sent whatever its size.
     */
    private void uploadNormalPicture(String path) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            bitmap = BitmapFactory.decodeFile(path, opt);

            int outWidth = opt.outWidth;
            int outHeight = opt.outHeight;

            opt.inSampleSize = calculateInSampleSize(outWidth, outHeight);
            opt.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(path, opt);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int options = 100;

            if (bitmap != null) {

                do {
                    baos.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
                    options -= 10;
                }

                while (baos.toByteArray().length / 1024 > 200 && options > 0);

                baos.flush();
                baos.close();

                byte[] data = baos.toByteArray();
                String content = Base64.encodeToString(data, Base64.NO_WRAP);
                updateBase64File(content, "jpg");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Returns an empty full-size FrameLayout, so nothing is drawn while a video loads.
     */
    @Override
    public View getVideoLoadingProgressView() {
        FrameLayout loadingLayout = new FrameLayout(corePanel.mHostActivity.getApplicationContext());
        loadingLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return loadingLayout;
    }

    /**
     * The host activity must pass every result here. Each branch handles one request code and
     * ignores the others. Camera output is recognised by a file over 512 bytes at the temp path;
     * otherwise the intent's data URI is used.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // 6425 answers the single-URI callback. A non-OK result sends null, and the callback is
        // cleared afterwards in every case.
        if (requestCode == 6425) {
            if (uploadCallback != null && resultCode == Activity.RESULT_OK) {
                Uri fileUri = null;
                // A TEMP_.jpg over 512 bytes takes precedence over intent data, because the camera
                // writes to the EXTRA_OUTPUT file instead of returning data.
                if (!StringUtils.isEmpty(tempPicturePath) && new File(tempPicturePath).length() > 512) {
                    File picture = getRenamePicture();
                    fileUri = Uri.fromFile(picture);
                    uploadCallback.onReceiveValue(fileUri);
                    // Deleting the TEMP_ source keeps a later gallery pick from being mistaken for
                    // a new photo by the size check above.
                    boolean result = new File(tempPicturePath).delete();
                    Logger.verbose(TAG, "delete tempPicture: ", result);
                } else if (intent != null) {
                    Uri uri = intent.getData();
                    fileUri = getFileUri(corePanel.mHostActivity.getApplicationContext(), uri);
                    if (ignoreFileName) {
                        fileUri = getRenameFileUri(corePanel.mHostActivity.getApplicationContext(), fileUri, true);
                    }
                    if (fileUri != null) {
                        Logger.verbose(TAG, "path = ", fileUri.toString());
                    }

                    uploadCallback.onReceiveValue(fileUri);
                }
            } else if (uploadCallback != null) {
                uploadCallback.onReceiveValue(null);
            }
            uploadCallback = null;
        }

        // 6426 answers the multi-URI callback in this order: camera photo, then recorded video
        // (only when the panel has a configuration), then the picked URI.
        if (requestCode == 6426) {
            if (filePathCallback != null && resultCode == Activity.RESULT_OK) {
                Uri[] results = null;
                if (!StringUtils.isEmpty(tempPicturePath) && new File(tempPicturePath).length() > 512) {
                    File picture = getRenamePicture();
                    Uri fileUri = Uri.fromFile(picture);
                    if (fileUri != null) {
                        results = new Uri[]{fileUri};
                        filePathCallback.onReceiveValue(results);
                    } else {
                        filePathCallback.onReceiveValue(null);
                    }
                    boolean result = new File(tempPicturePath).delete();
                    Logger.verbose(TAG, "delete tempPicture: ", result);
                } else if (!StringUtils.isEmpty(tempVideoPath) && new File(tempVideoPath).length() > 512
                        && corePanel.getWebViewConfiguration() != null) {// 说明开启了录音
                    File video = getRenameFile(tempVideoPath, false);
                    Uri fileUri = Uri.fromFile(video);
                    if (fileUri != null) {
                        results = new Uri[]{fileUri};
                        filePathCallback.onReceiveValue(results);
                    } else {
                        filePathCallback.onReceiveValue(null);
                    }
                    boolean result = new File(tempVideoPath).delete();
                    Logger.verbose(TAG, "delete tempPicture: ", result);
                } else if (intent != null) {
                    Uri uri = intent.getData();
                    Uri fileUri = getFileUri(corePanel.mHostActivity.getApplicationContext(), uri);
                    // Without READ_EXTERNAL_STORAGE, a picked URI is refused with a toast and the
                    // pending chooser is failed.
                    if (ContextCompat.checkSelfPermission(corePanel.mHostActivity,
                            Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        QYWebViewUtils.defaultLongTimeToast(corePanel.mHostActivity.getApplicationContext(),
                                corePanel.mHostActivity.getApplicationContext().getString(R.string.permission_not_grannted_storage));
                        onShowFileChooserFailed();
                    } else {
                        // With a recordVideo configuration, the pick is copied using the video
                        // path lookup. Otherwise ignoreFileName decides whether it is copied under
                        // a timestamped picture name.
                        if (corePanel.getWebViewConfiguration() != null && corePanel.getWebViewConfiguration().recordVideo) {
                            fileUri = getRenameFileUri(corePanel.mHostActivity.getApplicationContext(), fileUri, false);
                        } else if (ignoreFileName) {
                            fileUri = getRenameFileUri(corePanel.mHostActivity.getApplicationContext(), fileUri, true);
                        }

                        if (fileUri != null) {
                            results = new Uri[]{fileUri};
                            filePathCallback.onReceiveValue(results);
                            Logger.verbose(TAG, "path = ", fileUri.toString());
                        } else {
                            filePathCallback.onReceiveValue(null);
                        }
                    }
                }
            } else if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
            }
            filePathCallback = null;
        }

        // 6427 is the custom chooser: no callback is involved, non-OK results are ignored, and the
        // file goes to the page as Base64.
        if (requestCode == 6427) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }

            if (!StringUtils.isEmpty(tempPicturePath) && new File(tempPicturePath).length() > 512) {
                File picture = getRenamePicture();
                uploadNormalPicture(picture.getAbsolutePath());
                boolean result = new File(tempPicturePath).delete();
                Logger.verbose(TAG, "delete tempPicture: ", result);
            } else if (intent != null && intent.getData() != null) {
                Uri uri = intent.getData();
                Uri fileUri = getFileUri(corePanel.mHostActivity.getApplicationContext(), uri);
                String path = queryAbsolutePath(corePanel.mHostActivity.getApplicationContext(), fileUri);

                // An unresolved path is refused, and with an image accept type a non-image
                // extension is refused too. Because && binds tighter than ||, an empty path is
                // refused whatever the accept type.
                if (StringUtils.isEmpty(path) || acceptType.contains("image")
                        && !isImage(path)) {
                    // 选择文件不合法
                    QYWebViewUtils.defaultLongTimeToast(corePanel.mHostActivity.getApplicationContext(), corePanel.mHostActivity.getApplicationContext().getString(R.string.not_support_type));
                    Logger.verbose(TAG, "not_support_type path = ", path);
                    return;
                }

                int index = path.lastIndexOf('.');
                String subPath = path.substring(index + 1);

                // Non-GIF images are scaled and recompressed by uploadNormalPicture. GIFs and
                // non-image files go through uploadFile, with the extension sent as the type.
                if (subPath.equalsIgnoreCase("gif") || !isImage(path)) {
                    // gif不进行压缩处理
                    uploadFile(path, subPath);
                } else {
                    uploadNormalPicture(path);
                }
            }
        }

        // 200004 comes from the Android 13 photo picker when the default code 6426 was requested.
        // It answers filePathCallback with the single picked URI, or with null.
        if (requestCode == 200004) {
            if (filePathCallback != null && resultCode == Activity.RESULT_OK) {
                if (intent != null) {
                    Uri uri = intent.getData();
                    Uri fileUri = getFileUri(corePanel.mHostActivity.getApplicationContext(), uri);
                    if (fileUri != null) {
                        Uri[] results = new Uri[]{fileUri};
                        filePathCallback.onReceiveValue(results);
                        Logger.verbose(TAG, "path = ", fileUri.toString());
                    } else {
                        filePathCallback.onReceiveValue(null);
                    }
                }

            } else if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
            }
        }
    }

    /**
     * Deletes each file directly inside tempDir on a new background thread, so the caller is not
     * blocked. Subdirectories are not searched.
     */
    public void onDestroy() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // delete cache
                if (tempDir.exists()) {
                    File[] files = tempDir.listFiles();
                    if (files != null) {
                        for (File file : files) {
                            Logger.verbose(TAG, "delete file ", file.getName());
                            file.delete();
                        }
                    }
                }
            }
        }, "delteFile");
        thread.start();
    }

    /**
     * After the base handling, calls the lifecycle callback of the global WebContainerConfig
     * provider when both the provider and its callback are set.
     */
    @Override
    protected void onGeolocationPermissionRequested(boolean ensureCalledOnce) {
        super.onGeolocationPermissionRequested(ensureCalledOnce);
        if (WebContainerConfig.getInstance().provider != null &&
                WebContainerConfig.getInstance().provider.getLifecycleCallback() != null) {
            WebContainerConfig.getInstance().provider.getLifecycleCallback().callback();
        }
    }


    /**
     * Undoes onShowCustomView: it flips the orientation back, tells the saved callback the view is
     * hidden, and restores the WebView while clearing and hiding the full-screen layout. The
     * container activity class uses its own layout and status bar; any other host uses the panel's
     * layout.
     */
    @Override
    public void onHideCustomView() {
        fullScreen();

        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
        }

        if (corePanel == null || corePanel.mHostActivity == null) {
            return;
        } else if (corePanel.mHostActivity instanceof QYWebContainer) {
            if (((QYWebContainer) corePanel.mHostActivity).mFullScreenVideoLayout == null) {
                return;
            }

            if (corePanel.getWebview() != null) {
                corePanel.getWebview().setVisibility(View.VISIBLE);
            }
            ((QYWebContainer) corePanel.mHostActivity).mFullScreenVideoLayout.setKeepScreenOn(false);
            ((QYWebContainer) corePanel.mHostActivity).mFullScreenVideoLayout.removeAllViews();
            ((QYWebContainer) corePanel.mHostActivity).mFullScreenVideoLayout.setVisibility(View.GONE);
            if (((QYWebContainer) corePanel.mHostActivity).mStatusBarView != null) {
                ((QYWebContainer) corePanel.mHostActivity).mStatusBarView.setVisibility(View.VISIBLE);
            }
        } else {
            if (corePanel.getmFullScreenVideoLayout() != null) {
                if (corePanel.getWebview() != null) {
                    corePanel.getWebview().setVisibility(View.VISIBLE);
                }
                corePanel.getmFullScreenVideoLayout().setKeepScreenOn(false);
                corePanel.getmFullScreenVideoLayout().removeAllViews();
                corePanel.getmFullScreenVideoLayout().setVisibility(View.GONE);
            }
        }

        super.onHideCustomView();
    }

    /**
     * Origins on a trusted domain go straight to the base handling. Other origins reach it only
     * when PermissionChecker2, given the face-verify flag, allows the request; otherwise the
     * request is denied.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onPermissionRequest(PermissionRequest request) {
        if (QYWebviewBusinessUtil.isTrustedDomainUrl(request.getOrigin().toString())) {
            super.onPermissionRequest(request);
        } else {
            if (PermissionChecker2.isPermissionAllowed(supportWBH5FaceVerify(), request)) {
                super.onPermissionRequest(request);
            } else {
                request.deny();
            }
        }

    }

    /**
     * When loading reaches 100 and the panel reports an empty layout, a script clears the page
     * body. The try/catch inside the script keeps a missing body from raising a page error.
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (newProgress == 100 && corePanel.isEmptyLayout()) {
            Logger.debug(TAG, "newProgress == 100 && commonWebView is empty");
            corePanel.loadUrl("javascript:try{document.body.innerHTML=\"\";}catch(e){}");
        }
    }

    /**
     * Error-looking titles become an empty string before they reach the base class, the panel and
     * titleCallback, so none of them shows a URL or an error code as the title.
     */
    @Override
    public void onReceivedTitle(WebView view, String title) {

        if (isErrorTitle(title)) {
            title = "";
        }
        super.onReceivedTitle(view, title);
        corePanel.onTitleChange(title);

        if (titleCallback != null) {
            titleCallback.onTitleChanged(view, title);
        }
    }

    /**
     * The host activity must forward permission results here. Each case first dismisses its
     * explanation popup on the main thread. On a grant it re-enters the capture path; on a denial
     * it shows a toast and fails the pending chooser.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 5:
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (cameraPermissionPopup != null) {
                            cameraPermissionPopup.dismiss();
                        }
                    }
                });
                // Only grantResults[0], the camera result, decides the outcome for code 5. An
                // empty array skips both branches.
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (corePanel != null) {
                            toRecordAudio(false, pictureRequestCode);
                        }
                    } else {
                        QYWebViewUtils.defaultLongTimeToast(corePanel.mHostActivity.getApplicationContext(),
                                "因录屏权限未开启，该功能尚无法使用，去设置中开启。");
                        onShowFileChooserFailed();
                    }
                }
                break;
            case 101:
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (cameraPermissionPopup != null) {
                            cameraPermissionPopup.dismiss();
                        }
                    }
                });
                // For code 101 an empty array counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    toCamera(pictureRequestCode);
                } else {
                    QYWebViewUtils.defaultLongTimeToast(corePanel.mHostActivity.getApplicationContext(),
                            corePanel.mHostActivity.getApplicationContext().getString(R.string.permission_not_grannted_camera));
                    onShowFileChooserFailed();
                }
                break;
            case 102:
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (storagePermissionPopup != null) {
                            storagePermissionPopup.dismiss();
                        }
                    }
                });
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A storage grant restarts the gallery under the default chooser code 6426.
                    toGallery(6426);
                } else {
                    QYWebViewUtils.defaultLongTimeToast(corePanel.mHostActivity.getApplicationContext(),
                            corePanel.mHostActivity.getApplicationContext().getString(R.string.permission_not_grannted_storage));
                    onShowFileChooserFailed();
                }
                break;
        }
    }

    /**
     * Needs a host activity and a WebView. It flips the orientation, hides the WebView, and moves
     * the video view into a full-screen layout that keeps the screen on. The callback is saved at
     * the end so that onHideCustomView can report the exit.
     */
    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        if (corePanel == null || corePanel.mHostActivity == null) {
            return;
        }

        if (corePanel.getWebview() == null) {
            return;
        }

        fullScreen();

        if (corePanel.mHostActivity instanceof QYWebContainer) {
            corePanel.getWebview().setVisibility(View.GONE);
            if (((QYWebContainer) corePanel.mHostActivity).mFullScreenVideoLayout == null) {
                return;
            }
            ((QYWebContainer) corePanel.mHostActivity).mFullScreenVideoLayout.setVisibility(View.VISIBLE);
            if (((QYWebContainer) corePanel.mHostActivity).mStatusBarView != null) {
                ((QYWebContainer) corePanel.mHostActivity).mStatusBarView.setVisibility(View.GONE);
            }
            ((QYWebContainer) corePanel.mHostActivity).mFullScreenVideoLayout.addView(view);
            ((QYWebContainer) corePanel.mHostActivity).mFullScreenVideoLayout.setKeepScreenOn(true);

        } else {
            if (corePanel.getmFullScreenVideoLayout() != null) {
                corePanel.getWebview().setVisibility(View.GONE);
                corePanel.getmFullScreenVideoLayout().setVisibility(View.VISIBLE);
                corePanel.getmFullScreenVideoLayout().addView(view);
                corePanel.getmFullScreenVideoLayout().setKeepScreenOn(true);
            }
        }

        customViewCallback = callback;
        super.onShowCustomView(view, callback);
    }

    /**
     * Returning true tells WebView that this class handles the callback. When the bridge reports
     * no support, the method returns true and starts nothing; before Lollipop it returns false.
     * Otherwise the params and callback are held and onShowFileChooserTemp routes the request.
     */
    @SuppressLint("NewApi")
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     WebChromeClient.FileChooserParams fileChooserParams) {

        Logger.verbose(TAG, "onShowFileChooser");
        uploadBridge.setIsSupportUpload(1);
        if (!uploadBridge.isSupport()) {
            return true;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }

        this.fileChooserParams = fileChooserParams;
        this.pendingFilePathCallback = filePathCallback;
        onShowFileChooserTemp();
        return true;
    }

    /**
     * Only sets acceptType, checks for an application context and routes under request code 6427.
     * The result goes to the page as Base64 instead of to a callback.
     */
    public void openCustomFileChooser(String acceptType, String capturemethod) {
        this.acceptType = acceptType;
        if (corePanel.mHostActivity.getApplicationContext() == null) {
            return;
        }
        startActivityForResult(6427);
    }

    /**
     * Stores the accept type, then continues in the one-argument openFileChooser.
     */
    @Override
    public void openFileChooser(ValueCallback<Uri> uploadCallback, String acceptType, String capture) {
        Logger.verbose(TAG, "openFileChooser 4.1");
        this.acceptType = acceptType;
        openFileChooser(uploadCallback);
    }

    /**
     * Registers the receiver of cleaned titles from onReceivedTitle.
     */
    public void setIBaseWebChromeClient(TitleCallback titleCallback) {
        this.titleCallback = titleCallback;
    }

    public void setIsIgnoreFileName(boolean ignore) {
        ignoreFileName = ignore;
    }

    /**
     * Read by startActivityForResult when choosing between the popup and the gallery.
     */
    public void setIsNeedSupportCamera(boolean isNeeded) {
        needCamera = isNeeded;
    }

    /**
     * Enabling this also exposes uploadBridge to page script under the name
     * CheckSupportUploadContainer when the WebView exists.
     */
    public void setIsNeedSupportUploadForKitKat(boolean support) {
        uploadForKitKat = support;
        if (support && corePanel != null && corePanel.getWebview() != null) {
            corePanel.getWebview().addJavascriptInterface(uploadBridge, "CheckSupportUploadContainer");
        }
    }

    /**
     * Stores the accept type, then continues in the one-argument openFileChooser.
     */
    public void openFileChooser(ValueCallback<Uri> uploadCallback, String acceptType) {
        Logger.verbose(TAG, "openFileChooser 3.0");
        this.acceptType = acceptType;
        openFileChooser(uploadCallback);
    }

    /**
     * Support depends on the first three characters of the OS release string, so 4.4.2 gives 4.4.
     * With uploadForKitKat that case passes 0 to the bridge; every other case passes 1.
     */
    private void openFileChooser(ValueCallback<Uri> uploadCallback) {
        Logger.verbose(TAG, "openFileChooser");
        String version = Build.VERSION.RELEASE;
        String ver = version.substring(0, 3);

        if (ver.equals("4.4") && uploadForKitKat) {
            uploadBridge.setIsSupportUpload(0);
        } else {
            uploadBridge.setIsSupportUpload(1);
        }
        if (!uploadBridge.isSupport()) {
            return;
        }
        // The callback is stored only after the support check passes, and onActivityResult answers
        // it under request code 6425.
        this.uploadCallback = uploadCallback;
        startActivityForResult(6425);
    }

    /**
     * Copies the whole of saveFile into hisFile with a single channel transferTo, and only logs
     * errors. Callers therefore check the target's length afterwards, as getRenameFileUri does.
     */
    private void copyFile(File saveFile, File hisFile) {
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        FileChannel inputChannel = null;
        FileChannel outChannel = null;

        try {
            inputStream = new FileInputStream(saveFile);
            outputStream = new FileOutputStream(hisFile);
            inputChannel = inputStream.getChannel();
            outChannel = outputStream.getChannel();

            inputChannel.transferTo(0, inputChannel.size(), outChannel);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeObject(inputStream);
            closeObject(inputChannel);
            closeObject(outputStream);
            closeObject(outChannel);
        }
    }

    /**
     * Returns tempDir, which is null if initTempRootFile found no cache directory.
     */
    public File getTempFile() {
        return tempDir;
    }
}

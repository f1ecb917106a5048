/*
 * Connects saved capture files to the system gallery. insertImageToGallery adds a bitmap to
 * MediaStore and broadcasts a scan request for the source file. deleteFromGallery removes a
 * content URI and can trigger a rescan of the public Pictures folder.
 */
package com.iqiyi.commonwidget.capture.editorsaver;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;

public class MediaGalleryUtils {
    public static String insertImageToGallery(Context context, String srcPath, String title, Bitmap src) {
        // MediaStore stores its own copy of the bitmap and returns the new content URI as a
        // string, or null when the insert fails; the caller treats null as failure.
        String url = MediaStore.Images.Media.insertImage(context.getContentResolver(),
                src, title,
                "示例应用");
        // 通知图库更新(通过广播的形式执行，通知系统扫描新增的文件，保证系统图库及时收到通知并获取新增图片)
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(srcPath);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);

        return url;
    }

    /**
     * Returns true only when the resolver reports at least one deleted row, and the rescan runs
     * only after such a success.
     */
    public static boolean deleteFromGallery(Context context, String uri, boolean rescan) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        int deleteRows = context.getContentResolver().delete(Uri.parse(uri), null, null);
        boolean success = deleteRows > 0;
        if (rescan && success) {
            scanGallery(context);
        }
        return success;
    }

    private static void scanGallery(Context context) {
        String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
        // Scans the whole Pictures directory path rather than one file, with no completion
        // callback.
        MediaScannerConnection.scanFile(context, new String[]{dir}, null, null);
    }

}

/*
 * Saves a picture from a URL as a JPEG in a subfolder of the public Pictures directory. saveImage
 * posts its work to the main thread and checks the picture permission there. With permission it
 * goes straight to loadAndSaveImage; without it, it requests permission with a
 * StoragePermissionCallback, which calls loadAndSaveImage once permission is granted. The image
 * loader hands a Bitmap to saveBitmap, which writes the file and asks the media scanner to index
 * it. Success and most failures end in a toast, and one instance is shared through a lazily loaded
 * holder class.
 */
package com.iqiyi.acg.biz.cartoon.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.iqiyi.acg.permission.AcgPermission;
import com.iqiyi.acg.permission.PermissionRequest2;
import com.iqiyi.acg.runtime.baseutils.MainThreadHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;

/**
 * Description: 保存图片
 */

public class ImageSaver {
    /**
     * Broadcasts a media-scanner request for the file URI so the saved picture is indexed by the
     * media store and appears in gallery apps.
     */
    private void scanMediaFile(String filePath, Context context) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(filePath);
        Uri contentUri = Uri.fromFile(file);
        scanIntent.setData(contentUri);
        context.sendBroadcast(scanIntent);
    }

    private ImageSaver() {
    }

    public static ImageSaver getInstance() {
        return ImageSaverHolder.instance;
    }

    public void saveImage(final String imageUrl, final Activity activity) {
        // Posted to the main thread, so the permission check and request run there whatever thread
        // the caller is on; saveImage itself returns at once.
        MainThreadHandler.getInstance().post(() -> {
            if (AcgPermission.hasPicturePermission(activity)) {
                loadAndSaveImage(imageUrl, activity);
            } else {
                PermissionRequest2 permissionRequest = AcgPermission.with(activity);
                permissionRequest.requestPicture();
                // The callback keeps this instance, the URL and the activity so the save can
                // resume once the user grants permission.
                permissionRequest.request(new StoragePermissionCallback(this, imageUrl, activity));
            }
        });
    }

    /**
     * Package-private so StoragePermissionCallback can call it after permission is granted.
     */
    void loadAndSaveImage(String imageUrl, Context context) {
        ImageLoader.loadImage(context, imageUrl, new AbstractImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(int i) {
                Toast.makeText(context, "保存失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccessResponse(Bitmap bitmap, String s) {
                // A successful load that still delivers no bitmap is treated as a failed save.
                if (bitmap == null) {
                    Toast.makeText(context, "保存失败", Toast.LENGTH_LONG).show();
                    return;
                }
                saveBitmap(bitmap, context);
            }
        });
    }

    private void saveBitmap(Bitmap image, Context activity) {
        // 首先保存图片
        try {
            //如果手机已插入sd卡
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                // Unmounted external storage ends the save silently, with no toast.
                return;
            }
            // The file is named after the current time in milliseconds plus ".jpg".
            String fileName = System.currentTimeMillis() + ".jpg";
            File parentFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "漫画相册");
            // Starts as true so an existing folder passes; only a failed mkdirs stops the save,
            // and it does so without a toast.
            boolean result = true;
            if (!parentFile.exists()) {
                result = parentFile.mkdirs();
            }
            if (!result) {
                return;
            }
            File file = new File(parentFile, fileName);
            String fileAbsolutePath = file.getAbsolutePath();
            try {
                // JPEG quality 100 is the highest setting. An exception while writing shows the
                // failure toast and returns before the media scan.
                OutputStream output = new FileOutputStream(file);
                //通过io流的方式来压缩保存图片
                image.compress(Bitmap.CompressFormat.JPEG, 100, output);
                output.close();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(activity, "保存失败", Toast.LENGTH_LONG).show();
                return;
            }

            // Runs only after the stream has closed, so the scanner indexes the complete file.
            scanMediaFile(fileAbsolutePath, activity);
            Toast.makeText(activity, "保存成功", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, "保存失败", Toast.LENGTH_LONG).show();
        }
    }

    private static class ImageSaverHolder {
        private static final ImageSaver instance = new ImageSaver();
    }
}

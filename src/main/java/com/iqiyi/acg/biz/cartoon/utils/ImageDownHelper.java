/*
 * Saves a remote image into a subfolder of the public Pictures directory once storage permissions
 * are granted. downloadImage asks for read and write storage through RxPermissions, and a grant
 * hands off to loadAndSave. loadAndSave fetches a Bitmap with ImageLoader. saveBitmap writes it as
 * a JPEG and then calls scanMediaFile so the media scanner indexes the new file. The helper is a
 * singleton, so the closeButton field is shared by every call, and toasts report the outcome to
 * the user.
 */
package com.iqiyi.acg.biz.cartoon.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.iqiyi.acg.runtime.baseutils.RxPermissions;
import io.reactivex.Observer;

import java.io.File;
import java.io.FileOutputStream;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;

public class ImageDownHelper {

    /**
     * Holds the Disposable of the most recent permission subscription; onError and onComplete
     * dispose whatever it holds at that moment.
     */
    private io.reactivex.disposables.Disposable closeButton;
    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and JVM class initialization
     * makes that creation happen once even across threads.
     */
    private static class InstanceHolder {
        private static final ImageDownHelper INSTANCE = new ImageDownHelper();
    }

    public static final ImageDownHelper getInstance() {
        return ImageDownHelper.InstanceHolder.INSTANCE;
    }

    /**
     * Takes an Activity because RxPermissions is built on one. A grant goes to loadAndSave; a
     * denial shows a toast that points the user to the app's storage permission in settings.
     */
    public void downloadImage(final String downUrl, final Activity context) {
        RxPermissions rxPermissions = new RxPermissions(context);
        rxPermissions     // 请求所需要的权限
                .request(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        closeButton = d;
                    }

                    @Override
                    public void onNext(Boolean isGranted) {
                        if (isGranted) {
                            // The user has granted all requested permissions.
                            loadAndSave(downUrl, context);
                        } else {
                            // At least one of the requested permissions has been denied.
                            // 授权未通过
                            ToastUtils.show(context, "请到设置-应用-权限中开启存储权限");

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        com.iqiyi.acg.runtime.baseutils.rx.RxUtils.dispose(closeButton);
                    }

                    @Override
                    public void onComplete() {
                        com.iqiyi.acg.runtime.baseutils.rx.RxUtils.dispose(closeButton);
                    }
                });

    }

    /**
     * Asynchronous: the outcome arrives on the listener. A load error and a null bitmap both end
     * in the same failure toast, and only a non-null bitmap reaches saveBitmap.
     */
    public void loadAndSave(String url, final Context context) {
        ImageLoader.loadImage(context, url, new AbstractImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(int i) {
                Toast.makeText(context, "保存失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccessResponse(Bitmap bitmap, String s) {
                if (bitmap != null) {
                    saveBitmap(bitmap, context);
                } else {
                    Toast.makeText(context, "保存失败", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Returns silently, with no toast, when external storage is not mounted. If the folder is
     * missing and mkdirs fails, nothing is written and no toast is shown.
     */
    private void saveBitmap(Bitmap bitmapPic, Context context) {
        try {
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                return;
            }

            // The name is the current time in milliseconds plus ".jpg", so two saves in the same
            // millisecond would target the same file.
            String fileName = System.currentTimeMillis() + ".jpg";

            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                    ,"示例应用");
            boolean result = true;
            if (!dir.exists()) {
                result = dir.mkdirs();
            }

            if (result) {
                File file = new File(dir, fileName);
                String path = file.getAbsolutePath();
                // Any exception from opening, compressing or closing shows the failure toast and
                // returns before the media scan.
                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    try {
                        bitmapPic.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    } finally {
                        // The finally block closes the stream even when compress throws.
                        fileOutputStream.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context,"保存失败",Toast.LENGTH_LONG).show();
                    return;
                }
                // The scan runs only after a successful write, so the gallery never indexes a
                // partial file.
                scanMediaFile(path,context);
                Toast.makeText(context,"保存成功",Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context,"保存失败",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 更新系统相册
     */
    private void scanMediaFile(String path, Context context) {
        // Broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE with a file Uri, asking the media scanner to
        // index the saved image so it appears in the system gallery.
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(path);
        Uri uri = Uri.fromFile(f);
        scanIntent.setData(uri);
        context.sendBroadcast(scanIntent);
    }

    /**
     * Private, so getInstance is the only way to obtain the helper.
     */
    private ImageDownHelper() {
    }
}

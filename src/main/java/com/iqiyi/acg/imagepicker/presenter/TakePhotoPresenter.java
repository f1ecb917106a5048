/*
 * Copies a photo file into the shared image collection on a background thread and reports the
 * stored image's details to a callback. saveImageToGallery creates a MediaStore entry and copies
 * the bytes into it. It then asks the media scanner to index the entry, deletes the source file,
 * and builds an ImageItem from the stored file's path plus the source's measured dimensions. The
 * single disposable field tracks the current save, so a new save cancels one still running.
 * clear() cancels it and drops the callback. Event pingbacks are also sent, merged with common
 * parameters.
 */
package com.iqiyi.acg.imagepicker.presenter;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.basemodules.PingbackSender;
import com.iqiyi.acg.runtime.baseutils.media.MediaFileUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.dataloader.beans.imagepicker.ImageItem;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.Map;

public class TakePhotoPresenter extends AcgBaseMvpModulePresenter {
    /**
     * Subscription of the save in flight; it is replaced on each subscribe and disposed on error,
     * on completion, by a newer save or by clear().
     */
    private Disposable disposable;

    /**
     * Receives results; clear() sets it to null, so every callback site checks it first.
     */
    private PhotoCallback listener;


    public TakePhotoPresenter(@NonNull Context context, PhotoCallback listener) {
        super(context);
        this.listener = listener;
        // mPingbackModule belongs to the base presenter; here it is built without a page source,
        // unlike the lazy fallback in sendBabelPingBack.
        mPingbackModule = new PingbackSender();
    }

    /**
     * Disposing stops delivery of a running save, and nulling the listener keeps any late callback
     * from reaching the old owner.
     */
    public void clear() {
        RxUtils.dispose(disposable);
        listener = null;
    }

    public void sendBabelPingBack(Map<String, String> map) {
        if (mPingbackModule == null) {
            mPingbackModule = new PingbackSender(getRPageSource());
        }
        // Common parameters are built first and the caller's map is merged over them, so a key in
        // map overrides a common value of the same name.
        Map<String, String> clickPingbackParameter = mPingbackModule.buildCommonParams(AppGlobals.appContext);
        clickPingbackParameter.putAll(map);
        mPingbackModule.sendEventPingback(clickPingbackParameter);
    }

    public void saveImageToGallery(final Context context, final String filePath) {
        // A missing context or path is reported through onError as a NullPointerException instead
        // of being thrown, and no work is started.
        if (context == null || TextUtils.isEmpty(filePath)) {
            if (listener != null) {
                listener.onError(new NullPointerException());
            }
            return;
        }
        // Only one save is tracked, so a still-running earlier save is cancelled and its result is
        // never delivered.
        if (RxUtils.isNotDisposed(disposable)) {
            RxUtils.dispose(disposable);
        }
        Observable.just(filePath)
                .map(f -> {
                    File file = new File(f);
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.TITLE, file.getName());
                    values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, file.getName());
                    // RELATIVE_PATH exists from Android Q (API 29); there the entry goes under
                    // Pictures, while older versions use the provider's default location.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                    }
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                    // MediaStore dates are in seconds but File.lastModified() returns
                    // milliseconds, e.g. 5000 ms is stored as 5.
                    values.put(MediaStore.Images.Media.DATE_ADDED, file.lastModified() / 1000);
                    values.put(MediaStore.Images.Media.DATE_MODIFIED, file.lastModified() / 1000);
                    // If insert returns null, RxJava's map turns the null into a
                    // NullPointerException sent to onError, so the copy step never runs.
                    Uri imageUri = context.getApplicationContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    return imageUri;
                }).map(uri -> {
            // only read the image dimensions, without decoding the pixels
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Bounds are read from the source path before that file is deleted further down;
            // outWidth and outHeight are -1 if decoding fails.
            BitmapFactory.decodeFile(filePath, options);
            // The copy comes before the delete, so afterwards the bytes exist only in the
            // MediaStore entry.
            MediaFileUtils.copyFileToUri(context, new File(filePath), uri);
            notifyMediaScanner(context, uri);
            MediaFileUtils.deleteFile(filePath);
            // The item describes the stored copy, not the deleted source: its path comes from the
            // entry's DATA column, or from the URI's own path as a fallback.
            File file = new File(queryFilePath(context, uri));
            ImageItem imageItem = new ImageItem();
            imageItem.path = file.getAbsolutePath();
            imageItem.name = file.getName();
            imageItem.size = file.length();
            imageItem.addTime = file.lastModified();
            imageItem.width = options.outWidth;
            imageItem.height = options.outHeight;
            imageItem.mimeType = "image/jpeg";
            return imageItem;
        }).compose(RxUtils.asyncTransformer())
                .subscribe(new Observer<ImageItem>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so that a later save or clear() can cancel this one.
                        disposable = d;
                    }

                    @Override
                    public void onNext(ImageItem imageItem) {
                        if (listener != null) {
                            listener.onSuccess(imageItem);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        RxUtils.dispose(disposable);
                        if (listener != null) {
                            listener.onError(e);
                        }
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(disposable);
                    }
                });
    }

    /**
     * Looks up the filesystem path recorded for a content URI. With no cursor, no row or a null
     * value, it returns the URI's encoded path instead, e.g. /external/images/media/42 for a media
     * content URI ending in 42.
     */
    private static String queryFilePath(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return uri.getEncodedPath();
        }
        try {
            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
            return uri.getEncodedPath();
        } finally {
            // Closed in finally so that both return paths release the cursor.
            cursor.close();
        }
    }

    /**
     * Requests indexing in two ways: a scan through MediaScannerConnection and the scan-file
     * broadcast carrying the content URI.
     */
    private void notifyMediaScanner(Context context, Uri uri) {
        if (context == null || uri == null) {
            return;
        }
        MediaScannerConnection.scanFile(context,
                new String[]{uri.getEncodedPath()}, new String[]{"image/jpeg"}, null);
        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

    /**
     * Result contract for saveImageToGallery; onError also receives the NullPointerException from
     * the argument check, which is delivered synchronously.
     */
    public interface PhotoCallback {
        void onSuccess(ImageItem imageItem);
        void onError(Throwable e);
    }
}

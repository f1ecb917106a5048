/*
 * Prepares a reader page for sharing. shareComicImage takes a finished Fresco data source, writes
 * its static bitmap as a PNG in the external cache dir and closes the image reference. It then
 * asks ShareComponent, on the main thread, to show the share dialog with the default channels.
 * imagePostProcessor is a separate Fresco postprocessor that returns a new bitmap with the
 * acg_share_bottom drawable, scaled to the source width, drawn below the source.
 */
package com.iqiyi.acg.comic.creader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.DeviceUtils;
import com.iqiyi.acg.runtime.baseutils.Md5Utils;
import com.iqiyi.dataloader.beans.share.CommonShareBean;
import com.iqiyi.dataloader.utils.ShareParamsFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ShareImageHelper {

    /**
     * The first two overrides only delegate; the third builds the combined bitmap.
     */
    private static final BasePostprocessor imagePostProcessor = new BasePostprocessor() {

        @Override
        public void process(Bitmap destBitmap, Bitmap sourceBitmap) {
            super.process(destBitmap, sourceBitmap);
        }

        @Override
        public void process(Bitmap bitmap) {
            super.process(bitmap);
        }

        @Override
        public CloseableReference<Bitmap> process(Bitmap sourceBitmap, PlatformBitmapFactory bitmapFactory) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // On low-memory devices the footer is decoded at half size in RGB_565, and the same
            // options are used when the result bitmap is allocated.
            if (DeviceUtils.isLowMemoryDevice()) {
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inSampleSize = 2;
            }
            Bitmap tempBitmap = BitmapFactory.decodeResource(AppGlobals.appContext.getResources(), R.drawable.acg_share_bottom, options);
            if (tempBitmap.getWidth() == 0 || tempBitmap.getHeight() == 0) return null;
            // This is the footer's height once scaled to the source width: a 1080x1920 source with
            // a 720x180 footer gives 1080*180/720 = 270, so the output is 1080x2190.
            int tempWidth = sourceBitmap.getWidth() * tempBitmap.getHeight() / tempBitmap.getWidth();
            int newWidth = sourceBitmap.getWidth();
            int newHeight = sourceBitmap.getHeight() + tempWidth;
            CloseableReference<Bitmap> newBmpRef = bitmapFactory.createBitmap(newWidth, newHeight, options);
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(tempBitmap, sourceBitmap.getWidth(),
                    (int) (sourceBitmap.getWidth() * tempBitmap.getHeight() * 1.0f / tempBitmap.getWidth()), true);
            try {
                Canvas canvas = new Canvas(newBmpRef.get());
                Rect sourceRect = new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
                Rect tempRect = new Rect(0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight());
                Rect tempDestRect = new Rect(0, sourceBitmap.getHeight(), scaledBitmap.getWidth(), sourceBitmap.getHeight() + tempWidth);
                // The source keeps its own rectangle at the top, and the footer fills the band of
                // height tempWidth below it.
                canvas.drawBitmap(sourceBitmap, sourceRect, sourceRect, null);
                canvas.drawBitmap(scaledBitmap, tempRect, tempDestRect, null);
                // The clone is the reference returned to Fresco; the finally block closes the
                // local one, so the bitmap lives as long as the returned clone.
                return CloseableReference.cloneOrNull(newBmpRef);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                CloseableReference.closeSafely(newBmpRef);
                try {
                    // Only the decoded footer is recycled here.
                    tempBitmap.recycle();
                } catch (Exception e) {
                    AcgLog2.warn(getClass().getSimpleName(), "exception occurred when recycling temp");
                }
            }
            return null;
        }
    };

    static void shareComicImage(DataSource<CloseableReference<CloseableImage>> dataSource, final String extensionId, final Context context) {
        // getResult may be null, and only a CloseableStaticBitmap yields a bitmap; any other
        // result writes no file and returns early below.
        CloseableReference<CloseableImage> closeableImage = dataSource.getResult();
        CloseableImage image = null;
        if (closeableImage != null) {
            image = closeableImage.get();
        }
        Bitmap shareBitmap = null;
        if (image instanceof CloseableStaticBitmap) {
            CloseableStaticBitmap staticBitmap = (CloseableStaticBitmap) image;
            shareBitmap = staticBitmap.getUnderlyingBitmap();
        }
        String shareImagePath = "";
        if (shareBitmap != null) {
            File staticFile = null;
            FileOutputStream imageFileOs = null;
            try {
                File dir = AppGlobals.appContext.getExternalCacheDir();
                if (dir != null && dir.exists()) {
                    String md5 = Md5Utils.md5(extensionId);
                    // The name comes from the MD5 of extensionId, so sharing the same id again
                    // overwrites the same file.
                    staticFile = new File(dir.getAbsolutePath(), "shareComic" + md5 + ".png");
                    if (staticFile.exists() || staticFile.createNewFile()) {
                        imageFileOs = new FileOutputStream(staticFile);
                        shareBitmap.compress(Bitmap.CompressFormat.PNG, 100, imageFileOs);
                        imageFileOs.flush();
                        shareImagePath = staticFile.getAbsolutePath();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (staticFile != null) {
                    // The file is marked for deletion on VM exit whether or not the write
                    // succeeded.
                    staticFile.deleteOnExit();
                }

                if (imageFileOs != null) {
                    try {
                        imageFileOs.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // The image reference is closed once the PNG is written; the bitmap is not used after
        // this.
        CloseableReference.closeSafely(closeableImage);
        // An empty path means there was no bitmap, no cache dir or a failed write, so nothing is
        // shared.
        if (TextUtils.isEmpty(shareImagePath)) {
            return;
        }
        CommonShareBean.ComicReaderImageBean imageBean = new CommonShareBean.ComicReaderImageBean(shareImagePath);
        CommonShareBean shareBean = new CommonShareBean(imageBean, null, null);
        ArrayList<String> shareList = ShareParamsFactory.getDefaultShareChannels();
        final Bundle bundle = new Bundle();
        bundle.putSerializable("EXTRA_COMMON_SHARE_BEAN", shareBean);
        bundle.putStringArrayList("EXTRA_SHARE_ITEM_LIST", shareList);
        Runnable shareRunnable = new Runnable() {
            @Override
            public void run() {
                March.newRequest("ShareComponent", context,
                        "ACTION_SHOW_SHARE_DIALOG_WITH_COMMON_SHARE_BEAN")
                        .setParams(bundle)
                        .build()
                        .execute();
            }
        };
        // The dialog request is posted to the Android main thread, so this method may run on
        // whichever thread delivered the data source result.
        AndroidSchedulers.mainThread().scheduleDirect(shareRunnable);
    }

}

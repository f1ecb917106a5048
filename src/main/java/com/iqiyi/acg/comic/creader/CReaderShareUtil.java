/*
 * Builds a shareable picture from a comic image URL and opens the share dialog with it. sharePic
 * starts a Fresco fetch from an io-scheduler task, and the shared postprocessor redraws the
 * decoded image with a bottom banner drawable, scaled to the image width, placed beneath it.
 * handleFetchResult writes the processed bitmap as a PNG into the external cache directory and
 * releases the image reference. Only if a file path was obtained does it post a March request to
 * the share component on the main thread, offering the items "qq", "wechat", "wechat_pyq" and
 * "sina".
 */
package com.iqiyi.acg.comic.creader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.baseconstants.AppConstants;
import com.iqiyi.acg.runtime.baseutils.Md5Utils;
import com.iqiyi.acg.runtime.baseutils.DeviceUtils;
import com.iqiyi.acg.runtime.baseutils.L;
import com.iqiyi.dataloader.beans.share.CommonShareBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class CReaderShareUtil {
    private static BasePostprocessor mShareProcessor = new BasePostprocessor() {
        @Override
        public void process(Bitmap dstBitmap, Bitmap srcBitmap) {
            super.process(dstBitmap, srcBitmap);
        }

        @Override
        public void process(Bitmap bitmap) {
            super.process(bitmap);
        }

        @Override
        public CloseableReference<Bitmap> process(Bitmap sourceBitmap, PlatformBitmapFactory bitmapFactory) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // On low-spec devices the banner is decoded as RGB_565 at half size in each dimension,
            // cutting its memory to about an eighth; it is scaled back up to the image width
            // further down.
            if (DeviceUtils.isLowSpecDevice()) {
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inSampleSize = 2;
            }
            Bitmap shareBottomBitmap = BitmapFactory.decodeResource(AppConstants.mAppContext.getResources(), R.drawable.acg_share_bottom, options);
            // A zero banner dimension would divide by zero in the height calculation below, so the
            // postprocessor returns null instead.
            if (shareBottomBitmap.getWidth() == 0 || shareBottomBitmap.getHeight() == 0) {
                return null;
            }
            int targetStandardWidth = sourceBitmap.getWidth();
            // The banner height is scaled by the same factor as its width. Example: a 1080x1600
            // image and a 750x150 banner give 150*1080/750 = 216, so the output bitmap is
            // 1080x1816.
            int standardShareBottomHeight = shareBottomBitmap.getHeight() * sourceBitmap.getWidth()/shareBottomBitmap.getWidth();
            int srcBitmapHeight = sourceBitmap.getHeight();

            int targetHeight = srcBitmapHeight + standardShareBottomHeight;

            CloseableReference<Bitmap> bitmapCloseableReference = bitmapFactory.createBitmap(targetStandardWidth, targetHeight, options);
            // The banner is rescaled to exactly the image width, so it can be copied into the
            // bottom strip without further horizontal stretching.
            Bitmap sourceShareButtomBitmap = Bitmap.createScaledBitmap(shareBottomBitmap, sourceBitmap.getWidth(),
                    (int) (sourceBitmap.getWidth() * shareBottomBitmap.getHeight()*1.0f/shareBottomBitmap.getWidth()), true);
            try {
                Canvas canvas = new Canvas(bitmapCloseableReference.get());

                Rect srcBitmapRect = new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());

                Rect sourceShareButtomBitmapRect = new Rect(0, 0, sourceShareButtomBitmap.getWidth(), sourceShareButtomBitmap.getHeight());
                // The destination strip starts right at the bottom edge of the source image, e.g.
                // rows 1600 to 1816 in the example above.
                Rect shareBottomBitmaptargetRect = new Rect(0, sourceBitmap.getHeight(), sourceShareButtomBitmap.getWidth(), sourceBitmap.getHeight()+standardShareBottomHeight);
                // Using the same rectangle as source and destination copies the image unscaled
                // into the top of the canvas.
                canvas.drawBitmap(sourceBitmap, srcBitmapRect, srcBitmapRect, null);
                canvas.drawBitmap(sourceShareButtomBitmap, sourceShareButtomBitmapRect, shareBottomBitmaptargetRect, null);
                // The caller receives its own clone of the reference; the finally block closes the
                // local one, so the new bitmap stays alive only through that clone.
                return CloseableReference.cloneOrNull(bitmapCloseableReference);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                CloseableReference.closeSafely(bitmapCloseableReference);
                try {
                    // The decoded banner is recycled whether drawing succeeded or failed, since it
                    // is decoded afresh for every processed image.
                    shareBottomBitmap.recycle();
                } catch (Exception e) {
                    L.e(getClass().getSimpleName(), "exception occurred when recycling temp", new Object[0]);
                }
            }
            return null;
        }
    };

    public static void sharePic(final String url, final Context context) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setPostprocessor(mShareProcessor)
                .build();
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline()
                        .fetchDecodedImage(imageRequest, AppConstants.mAppContext);
                // CallerThreadExecutor runs these callbacks on the thread that delivers the
                // result, with no hop to another executor; the dialog is moved to the main thread
                // separately.
                dataSource.subscribe(new DataSubscriber<CloseableReference<CloseableImage>>() {
                    @Override
                    public void onNewResult(DataSource<CloseableReference<CloseableImage>> dataSource) {
                        handleFetchResult(dataSource, url, context);
                        // onNewResult can fire for intermediate results, so the data source is
                        // closed only once it reports finished; failure and cancellation close it
                        // at once.
                        if (dataSource.isFinished()) {
                            dataSource.close();
                        }
                    }

                    @Override
                    public void onFailure(DataSource<CloseableReference<CloseableImage>> dataSource) {
                        dataSource.close();
                    }

                    @Override
                    public void onCancellation(DataSource<CloseableReference<CloseableImage>> dataSource) {
                        dataSource.close();
                    }

                    @Override
                    public void onProgressUpdate(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    }
                }, CallerThreadExecutor.getInstance());
            }
        });

    }

    private static void handleFetchResult(DataSource<CloseableReference<CloseableImage>> dataSource, String url, final Context context) {
        CloseableImage image = null;
        // The result may be null or may not be a static bitmap; either way no file is written and
        // no dialog appears.
        CloseableReference<CloseableImage> imageCloseableReference = dataSource.getResult();
        if (imageCloseableReference != null) {
            image = imageCloseableReference.get();
        }
        Bitmap bitmap = null;
        if (image instanceof CloseableStaticBitmap) {
            bitmap = ((CloseableStaticBitmap) image)
                    .getUnderlyingBitmap();
        }
        String path = "";
        if (bitmap != null) {
            FileOutputStream fos = null;
            File tempFile = null;
            try {
                File tempDir = AppConstants.mAppContext.getExternalCacheDir();
                if (tempDir != null && tempDir.exists()) {
                    // The name comes from the MD5 of the URL, so sharing the same URL again reuses
                    // and overwrites the same file.
                    String fileName = Md5Utils.getMD5(url);
                    tempFile = new File(tempDir.getAbsolutePath(), "shareComic" + fileName + ".png");
                    // Writing goes ahead only if the file already exists or could be created;
                    // otherwise path stays empty, which later suppresses the dialog.
                    if (tempFile.exists() || tempFile.createNewFile()) {
                        fos = new FileOutputStream(tempFile);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.flush();
                        path = tempFile.getAbsolutePath();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (tempFile != null) {
                    // The file is only marked for removal when the VM exits, so it remains
                    // readable by the share dialog.
                    tempFile.deleteOnExit();
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // The image reference is released only after compress has finished reading the bitmap it
        // keeps alive.
        CloseableReference.closeSafely(imageCloseableReference);

        if (!TextUtils.isEmpty(path)) {
            CommonShareBean bean = new CommonShareBean(path, null, null);
            ArrayList<String> shareItemList = new ArrayList<>();
            shareItemList.add("qq");
            shareItemList.add("wechat");
            shareItemList.add("wechat_pyq");
            shareItemList.add("sina");
            final Bundle bundle = new Bundle();
            bundle.putSerializable("EXTRA_COMMON_SHARE_BEAN", bean);
            bundle.putStringArrayList("EXTRA_SHARE_ITEM_LIST", shareItemList);
            // The dialog request is posted to the main thread because this method runs on
            // whichever thread delivered the fetch result.
            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    March.RequestBuilder request = March.obtain("ShareComponent", context, "ACTION_SHOW_SHARE_DIALOG_WITH_COMMON_SHARE_BEAN");
                    request.setParams(bundle);
                    request.build().run();
                }
            });


        }
    }
}

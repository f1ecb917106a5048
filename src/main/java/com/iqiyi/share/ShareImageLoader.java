/*
 * Loads share images for the share SDK as Bitmaps and reports through a callback. A URL whose
 * Fresco request has source type -1 is decoded directly as a file path. Any other URL is fetched
 * as encoded bytes through the Fresco pipeline, and the subscriber then decodes the file from
 * Fresco's main or small disk cache, or the fetched bytes when no cache file exists. The second
 * loadImage adapts the SDK's listener to the first, and onNewResult and onFailure close the data
 * source when done.
 */
package com.iqiyi.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.PooledByteBufferInputStream;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.velreren.share.imagecallback.ImageLoadCallback;

import java.io.File;

import org.velreren.wrapper.IOnShareImageLoaderListener;

public class ShareImageLoader implements com.velreren.share.util.ShareImageLoader {

    /**
     * The callback must be non-null, since it is called without a check. A null or empty URL fails
     * at once with that URL.
     */
    public void loadImage(final Context context, final String url, final ImageLoadCallback onImageLoaderListener) {
        if (TextUtils.isEmpty(url)) {
            onImageLoaderListener.onLoadFailed(url);
            return;
        }
        final ImageRequest imageRequest = ImageRequest.fromUri(url);
        // Source type -1: the URL is treated as a plain file path, and a null bitmap or a decode
        // exception leads to onLoadFailed.
        if(imageRequest.getSourceUriType() == -1){
            Bitmap bitmap = null;
            try{
                bitmap = BitmapFactory.decodeFile(url);
            }catch (Exception ex){
                ex.printStackTrace();
            }
            if(bitmap!=null)
                onImageLoaderListener.onLoadSuccess(url,bitmap);
            else
                onImageLoaderListener.onLoadFailed(url);
            return;
        }
        // Encoded bytes are fetched rather than a decoded image, so decoding happens here with
        // BitmapFactory.
        DataSource<CloseableReference<PooledByteBuffer>> dataSource = Fresco.getImagePipeline().fetchEncodedImage(imageRequest, context);
        DataSubscriber<CloseableReference<PooledByteBuffer>> dataSubscriber = new DataSubscriber<CloseableReference<PooledByteBuffer>>() {
            @Override
            public void onNewResult(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                try {
                    // The encoded cache key comes from the same request and context, so the lookup
                    // finds this URL's entry if a disk cache holds it. The main cache is tried
                    // before the small image cache.
                    CacheKey encodedCacheKey = DefaultCacheKeyFactory.getInstance()
                            .getEncodedCacheKey(imageRequest, context);
                    BinaryResource binaryResource = ImagePipelineFactory.getInstance()
                            .getMainFileCache().getResource(encodedCacheKey);
                    if (binaryResource == null) {
                        binaryResource = ImagePipelineFactory.getInstance()
                                .getSmallImageFileCache().getResource(encodedCacheKey);
                    }
                    // When no cached file is found, the fetched bytes are decoded; if that yields
                    // nothing, the bundled ic_copyright drawable is reported as a success so
                    // sharing can continue.
                    if(binaryResource == null || ((FileBinaryResource)binaryResource).getFile() == null){
                        CloseableReference<PooledByteBuffer> ref = dataSource.getResult();
                        Bitmap fetched = null;
                        try {
                            if (ref != null) {
                                fetched = BitmapFactory.decodeStream(new PooledByteBufferInputStream(ref.get()));
                            }
                        } finally {
                            // The byte reference is closed after decoding, whether or not decoding
                            // succeeded.
                            CloseableReference.closeSafely(ref);
                        }
                        onImageLoaderListener.onLoadSuccess(url, fetched != null ? fetched : BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_copyright));
                        return;
                    }
                    // The cast assumes a file-backed resource. Any exception, including a failed
                    // cast or a failed decode, lands in the catch and reports onLoadFailed.
                    File file = ((FileBinaryResource)binaryResource).getFile();
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    if (bitmap != null) {
                        onImageLoaderListener.onLoadSuccess(url, bitmap);
                    } else {
                        onImageLoaderListener.onLoadFailed(url);
                    }
                }catch (Exception ex){
                    onImageLoaderListener.onLoadFailed(url);
                }finally {
                    // Closed after every outcome of this callback, so the request's resources are
                    // released.
                    dataSource.close();
                }
            }

            @Override
            public void onFailure(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                try {
                    onImageLoaderListener.onLoadFailed(url);
                } finally {
                    dataSource.close();
                }
            }

            @Override
            public void onCancellation(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
            }

            @Override
            public void onProgressUpdate(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
            }
        };
        // Callbacks run on the UI thread through UiThreadImmediateExecutorService, immediately
        // when the result is already delivered there.
        dataSource.subscribe(dataSubscriber, UiThreadImmediateExecutorService.getInstance());
    }

    @Override
    public void loadImage(Context context, final String url, boolean gif, final IOnShareImageLoaderListener shareListener) {
        loadImage(context, url, new ImageLoadCallback() {
            @Override
            public void onLoadFailed(String url) {
                if (shareListener != null) {
                    shareListener.onLoadFailed(url);
                }
            }

            @Override
            public void onLoadSuccess(String url, Bitmap loadedBitmap) {
                if (shareListener != null) {
                    shareListener.onLoadSuccess(url, loadedBitmap);
                }
            }
        });
    }

}

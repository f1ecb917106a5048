/*
 * Fetches an image through Fresco's pipeline and hands the result to a listener chosen by its
 * interface. An OnBitmapLoadListener gets an RGB_565 copy of a decoded static bitmap, and an
 * OnBitmapFileListener gets the encoded image's file from the main or small disk cache. The String
 * overload checks the context and url, stores them, then delegates to the Uri overload. That
 * overload stores the listener in mImageDownloadListener and subscribes either this object or an
 * anonymous subscriber on the UI-thread executor. Each reported outcome clears the field, and
 * since it holds only one listener, a newer call replaces an older one.
 */
package org.velreren.basecore.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;

/**
 * 下载一个URL图片: 根据监听器类型, 返回磁盘缓存文件或Bitmap
 */
public class LargeImageDownloadUtil extends BaseDataSubscriber<CloseableReference<CloseableImage>> {
    private final String TAG = "LargeImageDownloadUtil";
    /**
     * Listener of the latest request; it is set in the Uri overload and nulled after each reported
     * outcome, so later callbacks find it null.
     */
    private OnImageLoadListener mImageDownloadListener;
    private Context mContext;
    private String mUrl;

    /**
     * A listener that implements only this base interface starts no fetch in the Uri overload, so
     * it never gets a callback.
     */
    public interface OnImageLoadListener {
        // 所有类型文件加载失败, 都返回这个回调, 不区分文件类型
        void onBitmapLoadFail();
    }

    public interface OnBitmapLoadListener extends OnImageLoadListener {
        // 加载静态图片成功, 返回RGB_565格式的bitmap副本
        void onBitmapLoaded(Bitmap loadedBitmap);
    }

    public interface OnBitmapFileListener extends OnImageLoadListener {
        // 加载成功, 返回磁盘缓存中的图片文件
        void onBitmapLoaded(File loadedfile);
    }

    public void loadImageForListener(final Context context, final String url, final OnImageLoadListener listener) {
        ImageLoaderLazyInitializer.getLazyInitializer().checkInit();

        // mUrl and mContext keep the last requested url and its application context.
        mUrl = url;
        // A null context or url returns without any callback to the listener.
        if (null == context) {
            return;
        }
        // The null check on uri catches only a null url; any non-null string parses to a Uri.
        Uri uri = (null == url ? null : Uri.parse(url));
        if (null == uri) {
            return;
        }
        // The request itself is made with the caller's context, not this application context.
        mContext = context.getApplicationContext();

        loadImageForListener(context, uri, listener);
    }

    @Override
    protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
        // A failure is reported once, then the listener is dropped.
        if (mImageDownloadListener != null) {
            mImageDownloadListener.onBitmapLoadFail();
            mImageDownloadListener = null;
        }
    }

    @Override
    protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
        CloseableReference<CloseableImage> closeableReference = dataSource.getResult();
        // A null result returns early, with the listener still set and the data source still open.
        if (closeableReference == null) {
            return;
        }
        try {
            // Only bitmap listeners are served here. A result that is not a static bitmap is
            // reported as a failure.
            if (mImageDownloadListener != null && mImageDownloadListener instanceof OnBitmapLoadListener) {
                CloseableImage closeableImage = closeableReference.get();
                // Only a CloseableStaticBitmap is served; it is copied as a mutable RGB_565 bitmap
                // so the caller keeps its own pixels after the pooled reference is closed below.
                // RGB_565 has no alpha channel.
                if (closeableImage instanceof CloseableStaticBitmap) {
                    CloseableStaticBitmap staticBitmap = (CloseableStaticBitmap) closeableImage;
                    ((OnBitmapLoadListener) mImageDownloadListener).onBitmapLoaded(staticBitmap.getUnderlyingBitmap().copy(Bitmap.Config.RGB_565, true));
                } else {
                    mImageDownloadListener.onBitmapLoadFail();
                }
            }
        } catch (Exception e) {
            // Here an exception is only logged, so the listener gets no failure callback.
            ILog.e(TAG, "Get bitmap failed. {}", e);
        } finally {
            // Closing the source and the reference releases the pipeline's bitmap; the copy handed
            // out above is not affected.
            dataSource.close();
            CloseableReference.closeSafely(closeableReference);
            mImageDownloadListener = null;
        }
    }

    public void loadImageForListener(final Context context, final Uri uri, final OnImageLoadListener listener) {
        ImageLoaderLazyInitializer.getLazyInitializer().checkInit();

        // If Fresco is not initialized, nothing is fetched and the listener is never called.
        if (Fresco.hasBeenInitialized()) {
            final ImagePipeline imagePipeline;
            DataSource<CloseableReference<CloseableImage>> dataSource;
            DataSource<CloseableReference<PooledByteBuffer>>
                    dataGifSource;

            // The listener is stored before subscribing, because callbacks may run right after
            // subscribe on the UI thread.
            mImageDownloadListener = listener;
            if (listener instanceof OnBitmapLoadListener) {
                imagePipeline = Fresco.getImagePipeline();
                dataSource = imagePipeline.fetchDecodedImage(ImageRequest.fromUri(uri), context);
                dataSource.subscribe(this, UiThreadImmediateExecutorService.getInstance());
            } else if (listener instanceof OnBitmapFileListener) {
                imagePipeline = Fresco.getImagePipeline();
                // The encoded buffer itself is never read; the file is found afterwards in the
                // disk cache by its encoded cache key.
                dataGifSource = imagePipeline.fetchEncodedImage(ImageRequest.fromUri(uri), context);
                dataGifSource.subscribe(new BaseDataSubscriber<CloseableReference<PooledByteBuffer>>() {

                    @Override
                    protected void onFailureImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                        if (mImageDownloadListener != null) {
                            mImageDownloadListener.onBitmapLoadFail();
                            mImageDownloadListener = null;
                        }
                    }

                    @Override
                    protected void onNewResultImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                        final CloseableReference<PooledByteBuffer> bufferReference =
                                (null == dataSource ? null : dataSource.getResult());
                        // A null buffer returns early without reporting or clearing the listener.
                        if (bufferReference == null) {
                            return;
                        }
                        FileBinaryResource binaryResource;
                        try {
                            File fileGif = null;
                            // look up the encoded image in the main or the small disk cache
                            CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(
                                    ImageRequest.fromUri(uri), context);
                            // The main cache is checked first; the small-image cache only when the
                            // main cache lacks the key. Both results are cast to
                            // FileBinaryResource.
                            if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
                                binaryResource = (FileBinaryResource) ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
                                if (binaryResource != null) {
                                    fileGif = binaryResource.getFile();
                                }
                            } else if (ImagePipelineFactory.getInstance().getSmallImageFileCache().hasKey(cacheKey)) {
                                binaryResource = (FileBinaryResource) ImagePipelineFactory.getInstance().getSmallImageFileCache().getResource(cacheKey);
                                if (binaryResource != null) {
                                    fileGif = binaryResource.getFile();
                                }
                            }

                            // The file is null when neither cache has the key or the resource came
                            // back null, and that is reported as a failure.
                            if (fileGif != null) {
                                ((OnBitmapFileListener) mImageDownloadListener).onBitmapLoaded(fileGif);
                            } else {
                                mImageDownloadListener.onBitmapLoadFail();
                            }
                        } catch (Exception e) {
                            // Unlike the decoded-bitmap path, an exception here also reports a
                            // failure.
                            ILog.e(TAG, "Get bitmap failed. {}", e);
                            if (mImageDownloadListener != null) {
                                mImageDownloadListener.onBitmapLoadFail();
                            }
                        } finally {
                            // Closes the source and the buffer, then drops the listener so only
                            // one outcome is reported.
                            dataSource.close();
                            CloseableReference.closeSafely(bufferReference);
                            mImageDownloadListener = null;
                        }
                    }
                }, UiThreadImmediateExecutorService.getInstance());
            }
        }
    }
}

/*
 * Static facade that sends each image load to one of several loader backends, picked per request
 * by an ImageLoaderSelector, and that exposes maintenance of the Fresco image pipeline's caches.
 * init builds the selector and always registers a legacy loader, plus Glide and Fresco loaders
 * when the config enables them, all sharing one tracker for timing statistics. Load entry points
 * build an ImageRequest, let the selector pick a loader and hand the work to it; if init has not
 * run, several of them first create a fallback selector from a default Fresco-enabled config. All
 * state lives in unsynchronized static fields.
 */
package org.velreren.basecore.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.facebook.cache.common.CacheKey;
import com.facebook.common.logging.FLog;
import com.facebook.common.logging.LoggingDelegate;
import com.facebook.common.memory.MemoryTrimType;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpNetworkFetcher;
import com.facebook.imagepipeline.cache.CountingMemoryCache;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.CloseableImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import okhttp3.OkHttpClient;

import org.velreren.basecore.imageloader.impl.fresco.BaseFrescoImageLoaderImpl;
import org.velreren.basecore.imageloader.impl.fresco.FrescoImageLoaderImpl;
import org.velreren.basecore.imageloader.impl.fresco.QTPFrescoImageLoaderImpl;
import org.velreren.basecore.imageloader.impl.glide.GlideImageLoaderImpl;
import org.velreren.basecore.imageloader.impl.legacy.LegacyImageLoaderImpl;
import org.velreren.basecore.imageloader.statistics.ExceptionDeliver;

public class ImageLoader {

    private static final String TAG = "ImageLoader";

    /**
     * Set only by init, and only when Fresco is enabled and the config supplies one; while it is
     * null the clear and trim methods send no report.
     */
    private static ExceptionDeliver mExceptionDeliver;

    /**
     * Created by init, or lazily by the load methods when init never ran; calling init again
     * replaces it, so previously registered loaders are dropped.
     */
    private static ImageLoaderSelector sLoaderSelector;

    /**
     * Assigned only by init; until then the config getters return their defaults of 0, null or
     * false.
     */
    private static ImageLoaderConfig mLoaderConfig;

    /**
     * One shared instance is handed to every loader that init registers, so all backends record
     * timings into the same statistics.
     */
    public static final ImageLoaderTracker sImageLoaderTracker = new ImageLoaderTracker();

    /**
     * Mirrors the last value passed to setPauseWork; the selector keeps its own copy.
     */
    private static boolean mPauseFlag;

    /**
     * Called at the top of most public entry points before any loader or pipeline is touched.
     */
    private static void checkInit() {
        ImageLoaderLazyInitializer.getLazyInitializer().checkInit();
    }

    public static void clearAllCaches() {
        checkInit();
        if (Fresco.hasBeenInitialized()) {
            // Fresco's clearCaches empties both the memory and the disk caches; the surrounding
            // check skips everything, report included, when Fresco is not up.
            ImagePipelineFactory.getInstance().getImagePipeline().clearCaches();
            if (mExceptionDeliver != null) {
                // A fresh Exception is created so the report carries the caller's stack trace;
                // code 10 and the "trim_memory" tag are shared by all three cache reports.
                mExceptionDeliver.deliver(10,
                        "trim_memory",
                        "ImageLoader#clearAllCaches()",
                        new Exception(),
                        false);
            }
        }
    }

    public static void clearMemoryCaches() {
        checkInit();
        if (Fresco.hasBeenInitialized()) {
            ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
            if (mExceptionDeliver != null) {
                mExceptionDeliver.deliver(10,
                        "trim_memory",
                        "ImageLoader#clearMemoryCaches()",
                        new Exception(),
                        false);
            }
        }
    }

    /**
     * Copies in 1024-byte chunks and returns true only when the source exists, is a regular
     * readable file and the copy finishes. A missing or unreadable source returns false without
     * opening the destination. Any exception, such as an unwritable destination, is printed and
     * yields false, and an existing destination is overwritten.
     */
    public static boolean copyFile(String oldPath, String newPath) {
        boolean result = false;
        try {
            int byteread = 0;
            File oldFile = new File(oldPath);
            if (oldFile.exists() && oldFile.isFile() && oldFile.canRead()) {
                try (FileInputStream inStream = new FileInputStream(oldPath);
                     FileOutputStream fs = new FileOutputStream(newPath)) {
                    byte[] buffer = new byte[1024];
                    while ((byteread = inStream.read(buffer)) != -1) {
                        fs.write(buffer, 0, byteread);
                    }
                    inStream.close();
                    fs.flush();
                    fs.close();
                }
                result = true;
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Unlike the clear methods, neither evict method checks Fresco.hasBeenInitialized before using
     * the pipeline.
     */
    public static void evictFromDiskCache(String uri) {
        checkInit();
        Fresco.getImagePipeline().evictFromDiskCache(Uri.parse(uri));
    }

    public static void evictFromMemoryCache(String uri) {
        checkInit();
        Fresco.getImagePipeline().evictFromMemoryCache(Uri.parse(uri));
    }

    /**
     * Returns false for a path that does not exist, and also when building or probing the File
     * throws; a null path, for example, makes new File throw and is caught here.
     */
    public static boolean fileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 兼容老代码使用
     */
    public static void getBitmapRawData(final Context context,
                                        final String url, final boolean fullQuality,
                                        final AbstractImageLoader.ImageListener listener) {
        checkInit();
        // The short form always fetches with NETWORK_ONLY.
        getBitmapRawData(context, url, fullQuality, listener, AbstractImageLoader.FetchLevel.NETWORK_ONLY);
    }

    /**
     * Returns 0 until init has stored a config.
     */
    public static int getMaxBitmapSize() {
        if (mLoaderConfig != null) {
            return mLoaderConfig.getMaxBitmapSize();
        }
        return 0;
    }

    /**
     * Returns the byte size of Fresco's bitmap counting memory cache, or 0 when Fresco is not
     * initialized or no cache exists.
     */
    public static int getMemoryCacheSize() {
        checkInit();
        int memory = 0;
        if (Fresco.hasBeenInitialized()) {
            CountingMemoryCache<CacheKey, CloseableImage> memoryCache = ImagePipelineFactory
                    .getInstance().getBitmapCountingMemoryCache();
            if (memoryCache != null) {
                memory = memoryCache.getSizeInBytes();
            }
        }
        return memory;
    }

    @Deprecated
    public static OkHttpNetworkFetcher getNetworkFetcher() {
        return BaseFrescoImageLoaderImpl.getNetworkFetcher();
    }

    public static boolean getPauseFlag() {
        return mPauseFlag;
    }

    public static String getWhiteListData() {
        if (mLoaderConfig != null) {
            return mLoaderConfig.getWhiteListData();
        }
        return null;
    }

    /**
     * Order matters here: the selector must exist before any setLoader call, and each loader gets
     * the tracker before its init runs.
     */
    public static void init(ImageLoaderConfig loaderConfig) {
        mLoaderConfig = loaderConfig;
        sLoaderSelector = new ImageLoaderSelector(loaderConfig);

        // This client is shared by the legacy and Glide loaders; the Fresco loader gets a
        // separately created client.
        OkHttpClient okHttpClient = OkHttpClientFactory.createDefaultOkHttpClient(loaderConfig);
        AbstractImageLoader legacyLoader = new LegacyImageLoaderImpl(okHttpClient);
        legacyLoader.setImageLoaderTracker(sImageLoaderTracker);
        legacyLoader.init(loaderConfig);
        sLoaderSelector.setLoader(AbstractImageLoader.ImageLoaderType.LEGACY_LOADER, legacyLoader);

        // Set after the legacy loader's init, so that init runs with the previous debug flag,
        // while the Glide and Fresco loaders see the new one.
        ILog.sDebug = loaderConfig.debug();

        if (loaderConfig.glideEnable()) {
            GlideImageLoaderImpl glideLoader = new GlideImageLoaderImpl(okHttpClient);
            glideLoader.setImageLoaderTracker(sImageLoaderTracker);
            glideLoader.init(loaderConfig);
            sLoaderSelector.setLoader(AbstractImageLoader.ImageLoaderType.GLIDE_LOADER, glideLoader);
        }

        if (loaderConfig.frescoEnable()) {
            BaseFrescoImageLoaderImpl frescoLoader;
            // requestNetEnable picks the Fresco variant built on a QTPClientFactory client;
            // otherwise the plain Fresco loader with its own OkHttp client is used.
            if (loaderConfig.requestNetEnable()) {
                frescoLoader = new QTPFrescoImageLoaderImpl(QTPClientFactory.createDefaultOkHttpClient(loaderConfig));
            } else {
                frescoLoader = new FrescoImageLoaderImpl(OkHttpClientFactory.createDefaultOkHttpClient(loaderConfig));
            }
            // The MD5-key setting is applied only on the Fresco path; without Fresco the tracker
            // keeps its default of true.
            sImageLoaderTracker.setNeedMD5Key(loaderConfig.isNeedMD5Key());
            frescoLoader.setImageLoaderTracker(sImageLoaderTracker);
            frescoLoader.init(loaderConfig);
            // Replaced only by a non-null value, so a later init whose config has no deliverer
            // keeps the earlier one.
            if (loaderConfig.getExceptionDeliver() != null) {
                mExceptionDeliver = loaderConfig.getExceptionDeliver();
            }
            sLoaderSelector.setLoader(AbstractImageLoader.ImageLoaderType.FRESCO_LOADER, frescoLoader);
        }
    }

    /**
     * 兼容老代码使用
     */
    @Deprecated
    public static void initFresco(@NonNull final Context context) {
        // Leaves the selector and the static config untouched and only starts Fresco through the
        // chosen implementation's static initFresco, using a default config built from the
        // context.
        checkInit();

        ImageLoaderConfig loaderConfig = new ImageLoaderConfig.ImageLoaderConfigBuilder(context)
                .frescoEnable(true)
                .build();
        if (loaderConfig.frescoEnable()) {
            // As in init, requestNetEnable on the default config decides between the QTP client
            // and a plain OkHttp client.
            if (loaderConfig.requestNetEnable()) {
                QTPFrescoImageLoaderImpl.initFresco(context, QTPClientFactory.createDefaultOkHttpClient(loaderConfig), loaderConfig);
                if (ILog.sDebug) {
                    ILog.i(TAG, "baseline net lib");
                }
            } else {
                FrescoImageLoaderImpl.initFresco(context, OkHttpClientFactory.createDefaultOkHttpClient(loaderConfig), loaderConfig);
                if (ILog.sDebug) {
                    ILog.i(TAG, "image okhttp");
                }
            }
        }
    }

    /**
     * Reports false until init has stored a config.
     */
    public static boolean isCaplistOpen() {
        if (mLoaderConfig != null) {
            return mLoaderConfig.isCaplistOpen();
        }
        return false;
    }

    public static void loadImage(ImageView draweeView) {
        checkInit();
        // -1 means no default icon, since loadImage(ImageView, int) applies the icon only when it
        // is positive.
        loadImage(draweeView, -1);
    }

    /**
     * The local copy's path is localDir + md5(url) + ".cnt", joined with no separator, so localDir
     * must end with one. For example, "/data/cache/" and a URL whose MD5 hex is h give
     * "/data/cache/h.cnt". If that file exists, it is loaded through the general path and the
     * listener receives results for the file path; otherwise the URL is fetched and the path is
     * handed to the loader as a backup location.
     */
    public static void loadImageWithLocalCacheDir(final Context context, final String url, String localDir,
                                                  final ImageView draweeView,
                                                  final AbstractImageLoader.ImageListener imgListener,
                                                  final boolean fullQuality) {

        // A null URL or directory returns without invoking the listener.
        if (url == null || localDir == null) {
            return;
        }

        //本地缓存文件路径
        final String cnFileName = localDir + ImageLoaderTracker.md5(url)+ ".cnt";
        boolean isExist = fileIsExists(cnFileName);
        if (isExist) {
            //通过本地文件路径加载图片,走通用流程
            loadImage(context, cnFileName, draweeView, imgListener, fullQuality);
            return;
        }

        //走通用图片加载流程
        checkInit();
        ImageRequest imageRequest = new ImageRequest.ImageRequestBuilder()
                .with(context).uri(url)
                .listener(imgListener)
                .isFullQuality(fullQuality)
                .localBackUpFilePath(cnFileName)
                .into(draweeView).build();
        if (sLoaderSelector == null) {
            ImageLoaderConfig loaderConfig = new ImageLoaderConfig.ImageLoaderConfigBuilder(context)
                    .frescoEnable(true)
                    .build();
            sLoaderSelector = new ImageLoaderSelector(loaderConfig);
        }
        AbstractImageLoader loader = sLoaderSelector.selectLoader(imageRequest);
        if (loader != null) {
            // The wrapper forwards both callbacks to the caller's listener, so a null imgListener
            // is tolerated here.
            loader.loadImage(context, draweeView, url, new AbstractImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(int errorCode) {
                    if (imgListener != null) {
                        imgListener.onErrorResponse(errorCode);
                    }
                }

                @Override
                public void onSuccessResponse(Bitmap bitmap, String url) {
                    if (imgListener != null) {
                        imgListener.onSuccessResponse(bitmap, url);
                    }
                }
            }, fullQuality, cnFileName);
        }
    }

    public  static void setFBLogDelegate(LoggingDelegate loggingDelegate) {
    }

    public static void setLogLevel(int level) {
        ILog.setLogLevel(level);
    }

    public static void setPauseWork(boolean pauseFlag) {
        checkInit();
        FLog.d(TAG, "setPauseWork pauseFlag = " + (pauseFlag ? "true" : "false"));
        mPauseFlag = pauseFlag;
        // No null check here, so a selector must already exist, created by init or by an earlier
        // load call.
        sLoaderSelector.setPauseLoad(pauseFlag);
    }

    /**
     * Ignored until init has stored a config.
     */
    public static void setWhiteListData(String data) {
        if (mLoaderConfig != null) {
            mLoaderConfig.setWhiteListData(data);
        }
    }

    public static void submitRequest(ImageRequest request) {
        checkInit();
        // The fallback config is built from the request's context, so request must not be null.
        if (sLoaderSelector == null) {
            ImageLoaderConfig loaderConfig = new ImageLoaderConfig.ImageLoaderConfigBuilder(request.getContext())
                    .frescoEnable(true)
                    .build();
            sLoaderSelector = new ImageLoaderSelector(loaderConfig);
        }

        AbstractImageLoader loader = sLoaderSelector.selectLoader(request);
        // When the selector finds no loader, the request is dropped with no callback.
        if (loader != null) {
            loader.submitRequest(request);
        }
    }

    public static void trimMemoryCache(int level) {
        checkInit();
        if (Fresco.hasBeenInitialized()) {
            CountingMemoryCache<CacheKey, CloseableImage> memoryCache = ImagePipelineFactory
                    .getInstance().getBitmapCountingMemoryCache();
            // Any level below 1 (0 or negative) trims as close-to-heap-limit; 1 and above trim as
            // low-memory-while-in-background. The level is also included in the report text.
            if (level < 1) {
                memoryCache.trim(MemoryTrimType.OnCloseToDalvikHeapLimit);
            } else {
                memoryCache.trim(MemoryTrimType.OnSystemLowMemoryWhileAppInBackground);
            }
            if (mExceptionDeliver != null) {
                mExceptionDeliver.deliver(10,
                        "trim_memory",
                        "ImageLoader#trimMemoryCache() level = " + level,
                        new Exception(),
                        false);
            }
        }
    }

    /**
     * 请在需要获取bitmap原始数据的地方调用此接口
     */
    public static void getBitmapRawData(final Context context,
                                        final String url, final boolean fullQuality,
                                        final AbstractImageLoader.ImageListener listener,
                                        final AbstractImageLoader.FetchLevel fetchLevel) {
        // Builds a request with no target view, used only so the selector can choose a loader; the
        // bitmap arrives through listener, fetched according to fetchLevel.
        checkInit();
        ImageRequest imageRequest = new ImageRequest.ImageRequestBuilder()
                .with(context)
                .uri(url)
                .isFullQuality(fullQuality)
                .listener(listener)
                .build();
        if (sLoaderSelector == null) {
            ImageLoaderConfig loaderConfig = new ImageLoaderConfig.ImageLoaderConfigBuilder(context)
                    .frescoEnable(true)
                    .build();
            sLoaderSelector = new ImageLoaderSelector(loaderConfig);
        }
        AbstractImageLoader loader = sLoaderSelector.selectLoader(imageRequest);
        if (loader != null) {
            loader.loadImage(context, url, listener, fullQuality, fetchLevel);
        }
    }

    public static void loadImage(ImageView draweeView, int detaultIcon) {
        checkInit();
        if (null == draweeView) {
            return;
        }

        // A positive icon is shown right away and also set as the request's placeholder; 0 or -1
        // leaves the view unchanged.
        if (detaultIcon > 0) {
            draweeView.setImageResource(detaultIcon);
        }

        // The URL is taken from the view's tag when it is a String; otherwise the request goes out
        // with an empty URL.
        String url = "";
        if (draweeView.getTag() instanceof String) {
            url = (String) draweeView.getTag();
        }
        ImageRequest imageRequest = new ImageRequest.ImageRequestBuilder()
                .with(draweeView.getContext())
                .uri(url)
                .listener(null)
                .isFullQuality(false)
                .placeholder(detaultIcon)
                .into(draweeView)
                .build();
        // Unlike the listener variants, this path goes through submitRequest, so the loader
        // receives the whole ImageRequest.
        submitRequest(imageRequest);
    }

    public static void loadImage(ImageView draweeView,
                                 AbstractImageLoader.ImageListener imgListener) {
        checkInit();
        // Defaults to reduced quality.
        loadImage(draweeView, imgListener, false);

    }

    public static void loadImage(ImageView draweeView,
                                 final AbstractImageLoader.ImageListener imgListener,
                                 boolean isFullQuality) {
        checkInit();
        if (null == draweeView) {
            return;
        }

        String url = "";
        // Same tag-as-URL rule as loadImage(ImageView, int).
        if (draweeView.getTag() instanceof String) {
            url = (String) draweeView.getTag();
        }
        loadImage(draweeView.getContext(), url, draweeView, imgListener, isFullQuality);
    }

    public static void loadImage(Context context, String url,
                                 AbstractImageLoader.ImageListener imgListener) {
        checkInit();
        // Defaults to reduced quality.
        loadImage(context, url, imgListener, false);

    }

    public static void loadImage(final Context context, final String url,
                                 final AbstractImageLoader.ImageListener imgListener,
                                 boolean isFullQuality) {
        checkInit();
        // A null view means the result is delivered only through the listener.
        loadImage(context, url, null, imgListener, isFullQuality);
    }

    /** Fetches the bitmap of url with no target view; the result arrives through imgListener. */
    public static void loadBitmap(Context context, String url, boolean isFullQuality,
                                  AbstractImageLoader.ImageListener imgListener) {
        loadImage(context, url, imgListener, isFullQuality);
    }

    /**
     * Common end point of most load overloads: the request is built only so the selector can pick
     * a loader, and the loader is then called directly with the raw parameters and a null backup
     * path.
     */
    public static void loadImage(final Context context, final String url, final ImageView draweeView,
                                  final AbstractImageLoader.ImageListener imgListener,
                                  boolean isFullQuality) {
        checkInit();
        ImageRequest imageRequest = new ImageRequest.ImageRequestBuilder()
                .with(context).uri(url)
                .listener(imgListener)
                .isFullQuality(isFullQuality)
                .into(draweeView)
                .build();
        if (sLoaderSelector == null) {
            ImageLoaderConfig loaderConfig = new ImageLoaderConfig.ImageLoaderConfigBuilder(context)
                    .frescoEnable(true)
                    .build();
            sLoaderSelector = new ImageLoaderSelector(loaderConfig);
        }
        AbstractImageLoader loader = sLoaderSelector.selectLoader(imageRequest);
        if (loader != null) {
            loader.loadImage(context, draweeView, url, imgListener, isFullQuality, null);
        }
    }
}

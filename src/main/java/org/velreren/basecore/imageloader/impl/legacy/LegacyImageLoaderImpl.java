package org.velreren.basecore.imageloader.impl.legacy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ILog;
import org.velreren.basecore.imageloader.ImageLoaderTracker;
import org.velreren.basecore.imageloader.ImageLoaderConfig;

/**
 * The loader that needs no image pipeline: a bitmap comes from the memory cache, else from a local
 * file or resource, else over the given OkHttp client, decoded at the screen's size at most
 * (full quality: as it is); it is shown in the view only while the view still asks for that url.
 * While paused, network loads wait.
 */
public class LegacyImageLoaderImpl extends AbstractImageLoader {
    private static final String TAG = "LegacyImageLoaderImpl";
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private final OkHttpClient mHttpClient;
    private final ImageMemoryCache mMemoryCache = new ImageMemoryCache(4, true);
    private final ExecutorService mExecutor;
    private final Object mPauseLock = new Object();

    public LegacyImageLoaderImpl(OkHttpClient httpClient) {
        mHttpClient = httpClient;
        ThreadPoolExecutor executor = new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);
        mExecutor = executor;
    }

    @Override
    public synchronized void init(ImageLoaderConfig config) {
        super.init(config);
        ILog.i(TAG, "init(), debug=", ILog.sDebug);
    }

    @Override
    protected void loadImageImpl(Context context, ImageView view, String url, ImageListener listener,
                                 boolean fullQuality, String localBackupPath) {
        load(context, view, url, listener, fullQuality, FetchLevel.FULL_FETCH, localBackupPath);
    }

    @Override
    protected void fetchBitmapRawDataImpl(Context context, String url, ImageListener listener,
                                          boolean fullQuality, FetchLevel fetchLevel) {
        load(context, null, url, listener, fullQuality, fetchLevel, null);
    }

    private void load(final Context context, final ImageView view, final String url,
                      final ImageListener listener, final boolean fullQuality,
                      final FetchLevel fetchLevel, final String localBackupPath) {
        if (url == null || url.isEmpty()) {
            deliver(view, url, null, listener);
            return;
        }
        mImgLoaderTracker.onLoadStart(url, ImageLoaderTracker.LOADER_BY_LEGACY);
        if (view != null) {
            view.setTag(url);
        }
        final String key = url + (fullQuality ? "#full" : "");
        Bitmap cached = fetchLevel == FetchLevel.NETWORK_ONLY ? null : mMemoryCache.get(key);
        if (cached != null && !cached.isRecycled()) {
            deliver(view, url, cached, listener);
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = decode(context, url, fullQuality, fetchLevel, localBackupPath);
                } catch (IOException | RuntimeException e) {
                    ILog.e(TAG, "load failed, url=", url, e);
                }
                if (bitmap != null) {
                    mMemoryCache.put(key, bitmap);
                }
                final Bitmap result = bitmap;
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(view, url, result, listener);
                    }
                });
            }
        });
    }

    private Bitmap decode(Context context, String url, boolean fullQuality, FetchLevel fetchLevel,
                          String localBackupPath) throws IOException {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (url.startsWith("/")) {
            return decodeFile(url, fullQuality);
        }
        if ("file".equals(scheme)) {
            return decodeFile(uri.getPath(), fullQuality);
        }
        if ("res".equals(scheme) || "android.resource".equals(scheme) || "content".equals(scheme)) {
            Uri source = "res".equals(scheme)
                    ? Uri.parse("android.resource://" + context.getPackageName() + "/" + uri.getLastPathSegment())
                    : uri;
            try (InputStream in = context.getContentResolver().openInputStream(source)) {
                return in == null ? null : BitmapFactory.decodeStream(in);
            }
        }
        waitWhilePaused();
        Request.Builder request = new Request.Builder().url(url);
        if (fetchLevel == FetchLevel.NETWORK_ONLY) {
            request.cacheControl(CacheControl.FORCE_NETWORK);
        }
        try (Response response = mHttpClient.newCall(request.build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return null;
            }
            byte[] data = body.bytes();
            if (localBackupPath != null) {
                java.io.FileOutputStream out = new java.io.FileOutputStream(localBackupPath);
                try {
                    out.write(data);
                } finally {
                    out.close();
                }
            }
            BitmapFactory.Options options = boundsOptions(fullQuality);
            if (options.inJustDecodeBounds) {
                BitmapFactory.decodeByteArray(data, 0, data.length, options);
                options = sampledOptions(options);
            }
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        }
    }

    private Bitmap decodeFile(String path, boolean fullQuality) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = boundsOptions(fullQuality);
        if (options.inJustDecodeBounds) {
            BitmapFactory.decodeFile(path, options);
            options = sampledOptions(options);
        }
        return BitmapFactory.decodeFile(path, options);
    }

    private static BitmapFactory.Options boundsOptions(boolean fullQuality) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = !fullQuality;
        return options;
    }

    /** A power of two that brings the picture within the screen's size. */
    private static BitmapFactory.Options sampledOptions(BitmapFactory.Options bounds) {
        android.util.DisplayMetrics dm = android.content.res.Resources.getSystem().getDisplayMetrics();
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= dm.widthPixels && bounds.outHeight / (sample * 2) >= dm.heightPixels) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return options;
    }

    private void deliver(ImageView view, String url, Bitmap bitmap, ImageListener listener) {
        mImgLoaderTracker.onLoadComplete(url, bitmap != null, ImageLoaderTracker.LOADER_BY_LEGACY);
        if (bitmap == null) {
            if (listener != null) {
                listener.onErrorResponse(-1);
            }
            return;
        }
        if (view != null && url != null && url.equals(view.getTag())) {
            view.setImageBitmap(bitmap);
        }
        if (listener != null) {
            listener.onSuccessResponse(bitmap, url);
        }
    }

    private void waitWhilePaused() {
        synchronized (mPauseLock) {
            while (isPauseNetwork()) {
                try {
                    mPauseLock.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    @Override
    protected void setPauseNetwork(boolean pause) {
        super.setPauseNetwork(pause);
        synchronized (mPauseLock) {
            mPauseLock.notifyAll();
        }
    }
}

package org.velreren.basecore.imageloader.impl.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.io.InputStream;

import okhttp3.OkHttpClient;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ILog;
import org.velreren.basecore.imageloader.ImageLoaderConfig;
import org.velreren.basecore.imageloader.ImageLoaderTracker;

/**
 * The Glide loader: Glide fetches over the given OkHttp client; a bitmap is shown in the view only
 * while the view still asks for that url (its String tag), and the listener hears the result.
 * Full quality keeps the picture's own size; NETWORK_ONLY skips Glide's caches.
 */
public class GlideImageLoaderImpl extends AbstractImageLoader {
    private static final String TAG = "GlideImageLoaderImpl";

    private final OkHttpClient mHttpClient;
    private Context mAppContext;

    public GlideImageLoaderImpl(OkHttpClient httpClient) {
        mHttpClient = httpClient;
    }

    @Override
    public synchronized void init(ImageLoaderConfig config) {
        super.init(config);
        mAppContext = config.getGlobalContext();
        if (mAppContext != null && mHttpClient != null) {
            Glide.get(mAppContext).getRegistry().replace(GlideUrl.class, InputStream.class,
                    new OkHttpUrlLoader.Factory(mHttpClient));
        }
    }

    @Override
    protected void loadImageImpl(Context context, ImageView view, String url, ImageListener listener,
                                 boolean fullQuality) {
        if (view != null) {
            view.setTag(url);
        }
        load(context, view, url, listener, fullQuality, FetchLevel.FULL_FETCH);
    }

    @Override
    protected void fetchBitmapRawDataImpl(Context context, String url, ImageListener listener,
                                          boolean fullQuality, FetchLevel fetchLevel) {
        load(context, null, url, listener, fullQuality, fetchLevel);
    }

    private void load(Context context, final ImageView view, final String url,
                      final ImageListener listener, boolean fullQuality, FetchLevel fetchLevel) {
        mImgLoaderTracker.onLoadStart(url, ImageLoaderTracker.LOADER_BY_GLIDE);
        ILog.i(TAG, "load(), url=", url);
        RequestBuilder<Bitmap> request = Glide.with(context.getApplicationContext()).asBitmap().load(url);
        if (fetchLevel == FetchLevel.NETWORK_ONLY) {
            request = request.diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
        }
        int size = fullQuality ? Target.SIZE_ORIGINAL : Math.max(1,
                context.getResources().getDisplayMetrics().widthPixels);
        request.into(new CustomTarget<Bitmap>(size, fullQuality ? Target.SIZE_ORIGINAL : size) {
            @Override
            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                mImgLoaderTracker.onLoadComplete(url, true, ImageLoaderTracker.LOADER_BY_GLIDE);
                if (view != null && url != null && url.equals(view.getTag())) {
                    view.setImageBitmap(bitmap);
                }
                if (listener != null) {
                    listener.onSuccessResponse(bitmap, url);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                mImgLoaderTracker.onLoadComplete(url, false, ImageLoaderTracker.LOADER_BY_GLIDE);
                if (listener != null) {
                    listener.onErrorResponse(-1);
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    @Override
    protected void setPauseNetwork(boolean pause) {
        super.setPauseNetwork(pause);
        if (mAppContext == null) {
            return;
        }
        if (pause) {
            Glide.with(mAppContext).pauseRequests();
        } else {
            Glide.with(mAppContext).resumeRequests();
        }
    }
}

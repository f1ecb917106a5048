/*
 * Loads images from file or http urls into Bitmaps or view backgrounds, keeping decoded bitmaps in
 * a url-keyed cache of weak references shared through the single instance. Each load checks that
 * cache first, then reads a local file or sends an http request, runs an IConvert on the raw bytes
 * to decode them, caches the result and hands it to an IQueryCallBack, either on the calling
 * thread or posted to the main thread. Work that starts on the main thread is moved to a
 * background task, and work that starts elsewhere runs inline. Background loads tag the view with
 * the url they asked for, so a late result for an older url is not applied. They also wrap the
 * bitmap in drawables that compare equal by url.
 */
package org.velreren.basecard.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LruCache;
import androidx.core.view.ViewCompat;

import com.iqiyi.monitor.LensSysTrace;
import org.velreren.basecore.utils.StringUtils;
import com.iqiyi.acg.runtime.baseutils.DeviceUtils;
import java.lang.ref.WeakReference;

import org.velreren.basecard.common.Keep;
import org.velreren.basecard.common.R;
import org.velreren.basecard.common.exception.CardRuntimeException;
import org.velreren.basecard.common.http.CardHttpRequest;
import org.velreren.basecard.common.http.IQueryCallBack;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.thread.SafeRunnable;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.taskmanager.RunnableTask;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.net.convert.IResponseConvert;

@Keep
public class UrlBitmapFetcher {
    private static final String TAG = "UrlBitmapFetcher";
    /**
     * Entry limit for mLruCache. Each url counts as one entry, whatever the bitmap's byte size.
     */
    private static final int MAX_CACHE_SIZE = 256;

    /**
     * View tag key under which setBackgroundDrawable stores the url most recently requested for
     * that view's background.
     */
    private static int BACKGROUND_ID = R.id.view_background_tag;
    /**
     * Stays -1 until getSwitchToFresco first reads the preference. After that it holds the stored
     * value, and only 1 turns the switch on.
     */
    private int mSwitchToFresco = -1;
    public static final UrlBitmapFetcher INSTANCE = new UrlBitmapFetcher();
    /**
     * Shared DefaultBackgroundBitmapConvert instance, which decodes and also shrinks images wider
     * than the screen, offered for callers to pass as backConvert.
     */
    public static IConvert<Bitmap> DEFAULT_BITMAP_CONVERT = new DefaultBackgroundBitmapConvert();



    /**
     * Values are weak references, so a cached bitmap can be collected once nothing else holds it.
     * getBitmap then returns null, and the next load reads and decodes again.
     */
    private LruCache<String, WeakReference<Bitmap>> mLruCache = new LruCache<>(MAX_CACHE_SIZE);
    /**
     * Used to post callbacks to the main thread when a result arrives on another thread.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper());
    /**
     * Optional hook told about each background drawable this class builds or sets. When it is
     * null, nothing is reported.
     */
    private IBigBitmapListener mListener;
    private IConvert<Bitmap> mDefaultBitmapConvert;

    {
        // Decoding without the screen-width clamp of DefaultBackgroundBitmapConvert. loadBitmap
        // uses it whenever a caller passes no convert.
        mDefaultBitmapConvert = new DefaultBitmapConvert();

    }

    /**
     * Private, so INSTANCE is the only instance and every caller shares one cache and one
     * preference read.
     */
    private UrlBitmapFetcher() {

    }

    /**
     * Delivers a result on the main thread. If already there it runs inline; otherwise it is
     * posted through mUIHandler and runs after this method returns. A null callback is ignored.
     */
    private <T> void callOnUiThread(final IQueryCallBack<T> callBack, final Exception e, final T data) {
        if (callBack == null) {
            return;
        }
        if (isMainThread()) {
            callBack.onResult(e, data);
        } else {
            mUIHandler.post(new SafeRunnable() {
                @Override
                public void onSafeRun() {
                    callBack.onResult(e, data);
                }
            });
        }
    }

    /**
     * Delivers a result synchronously on whatever thread is running. A null callback is ignored.
     */
    private <T> void callQueryCallBackOnCurrentThread(final IQueryCallBack<T> callBack, Exception e, T data) {
        if (callBack != null) {
            callBack.onResult(e, data);
        }
    }

    /**
     * Returns the sample factor before rounding, and -1 turns a limit off. lowerBound is the least
     * factor that keeps the decoded pixel count at or below maxNumOfPixels. upperBound is the most
     * a side may shrink before it drops under minSideLength. Example: a 4000x3000 image on a
     * 1080x1920 screen, as passed by decodeBitmap, gives lowerBound = ceil(sqrt(12,000,000 /
     * 2,073,600)) = 3 and upperBound = min(floor(4000/1920), floor(3000/1920)) = 1, so 3 is
     * returned.
     */
    private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength,
                                                int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w
                * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math
                .floor(w / minSideLength), Math.floor(h / minSideLength));
        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }
        // When the two ranges overlap, the side-length limit wins if it is set, else the pixel
        // limit. With neither limit set, no subsampling happens.
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    /**
     * Rounds the initial factor up to a power of two when it is at most 8, and up to a multiple of
     * 8 above that. For example, 3 becomes 4, 5 becomes 8, 12 becomes 16 and 1 stays 1.
     */
    public static int computeSampleSize(BitmapFactory.Options options,
                                        int minSideLength, int maxNumOfPixels) {
        int initialSize = computeInitialSampleSize(options, minSideLength,
                maxNumOfPixels);
        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    /**
     * Builds a background drawable from the bitmap already cached for url, or from bytes when none
     * is cached, and caches what it decodes. bytes may be null when the cache already holds the
     * bitmap, as on the cache-hit path of loadBitmapDrawable. Returns null when decoding yields
     * nothing or throws.
     */
    private Drawable convertInternal(String url, byte[] bytes, float[] radii, Resources resources, Rect padding,
                             boolean ninePatch) {
        Bitmap bmp = getBitmap(url);
        if (bmp == null) {
            try {
                bmp = decodeBitmap(CardContext.getContext(), bytes);
            } catch (Exception e) {
                CardLog.e("convertInternal", e);
            }
            if (bmp != null) {
                putBitmap(url, bmp);
            }
        }

        if (bmp == null) {
            return null;
        }

        IUrlDrawable drawable;
        // Eight radii are one x/y pair per corner. Any other length, or null, falls through to the
        // nine-patch or plain drawable.
        if (radii != null && radii.length == 8) {
            RoundedBitmapDrawable roundedBitmapDrawable = new RoundedBitmapDrawable(resources, bmp);
            drawable = roundedBitmapDrawable;
            roundedBitmapDrawable.setRadii(radii);
        } else if (ninePatch){
            drawable = NinePatchBitmapFactory.createNinePatchDrawable(resources, bmp, padding);
        } else {
            drawable = new BitmapDrawable(resources, bmp);
        }
        // This url is what the drawables' equals compares, and what setBackgroundDrawable checks
        // to skip reloading the same background.
        drawable.setUrl(url);
        return drawable.getDrawable();
    }

    /**
     * Decodes in two passes. The first reads only the image bounds; then the sample size is chosen
     * against the screen and the real decode runs. Running out of memory returns null, while other
     * errors propagate to the caller.
     */
    public static Bitmap decodeBitmap(Context context, byte[] data) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int w = metrics.widthPixels;
            int h = metrics.heightPixels;
            int densityDpi = metrics.densityDpi;
            // The longer screen side becomes the minimum side length and the full screen area the
            // pixel cap, so a large image is subsampled toward screen size.
            int screen = w > h ? w : h;
            int maxNumPixels = w * h;
            int sampleSize = computeSampleSize(options, screen, maxNumPixels);
            options.inTargetDensity = densityDpi;
            options.inSampleSize = sampleSize;
            options.inJustDecodeBounds = false;
            options.inDither = true;
            options.inPurgeable = true;
            options.inInputShareable = true;
            // RGB_565 stores 2 bytes per pixel instead of 4 and has no alpha. It is used only when
            // the stored preference is true.
            if (getBitmapConfigSwitch()) {
                options.inPreferredConfig = Bitmap.Config.RGB_565;
            }
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (OutOfMemoryError error) {
            return null;
        }
    }

    private static boolean getBitmapConfigSwitch() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "fresco_bitmap_rgb565", false);
    }

    public static UrlBitmapFetcher getInstance() {
        return INSTANCE;
    }

    /**
     * Read lazily and kept in the field, so later changes to the preference are not seen by this
     * instance.
     */
    private boolean getSwitchToFresco() {
        if (mSwitchToFresco == -1) {
            mSwitchToFresco = SharedPreferencesFactory.get(QyContext.getAppContext(), "switch_to_fresco_cache", 0);
        }
        return mSwitchToFresco == 1;
    }

    private static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Chooses the source for a background. When url is already cached, backConvert gets null bytes
     * and finds the cached bitmap itself. Urls starting with file are read from disk, and
     * everything else goes to the network. The choice runs on a background task when called from
     * the main thread, and inline otherwise.
     */
    private void loadBitmapDrawable(final Context context, final String url,
                                    final IQueryCallBack<Drawable> uiQueryCallBack,
                                    final IConvert<Drawable> backConvert,
                                    final boolean callOnUiThread) {
        Runnable task = new SafeRunnable() {
            @Override
            public void onSafeRun() {
                if (UrlBitmapFetcher.getInstance().getBitmap(url) != null) {
                    loadBitmapFromCache(uiQueryCallBack, backConvert, callOnUiThread);
                } else if (url != null && url.startsWith("file")) {
                    loadDrawableFromFile(url, uiQueryCallBack, backConvert, callOnUiThread);
                } else {
                    loadBitmapFromNetwork(context, url, Drawable.class,
                            uiQueryCallBack, backConvert, callOnUiThread);
                }
            }
        };
        if (isMainThread()) {
            new RunnableTask(task).postAsync();
        } else {
            task.run();
        }
    }

    /**
     * backConvert receives null bytes and must find its bitmap elsewhere. Any exception it throws
     * goes to the callback in place of a result.
     */
    private void loadBitmapFromCache(IQueryCallBack<Drawable> uiQueryCallBack,
                                     IConvert<Drawable> backConvert,
                                     boolean callOnUiThread) {
        Drawable ret = null;
        Exception exception = null;
        try {
            ret = backConvert.convert(null);
        } catch (Exception e) {
            exception = e;
        }
        if (callOnUiThread) {
            callOnUiThread(uiQueryCallBack, exception, ret);
        } else {
            callQueryCallBackOnCurrentThread(uiQueryCallBack, exception, ret);
        }
    }

    private void loadBitmapFromFile(@NonNull final String url,
                                    final IQueryCallBack<Bitmap> queryCallBack,
                                    final IConvert<Bitmap> backConvert,
                                    final boolean callOnUiThread) {
        final String mPath = Uri.parse(url).getPath();
        Runnable task = new SafeRunnable() {
            @Override
            public void onSafeRun() {
                Exception exception = null;
                Bitmap ret = null;
                try {
                    byte[] bytes = FileUtils.File2byte(mPath);
                    ret = backConvert.convert(bytes);
                    if (ret != null) {
                        getInstance().putBitmap(url, ret);
                    }
                } catch (Exception e) {
                    exception = e;
                    // Debug builds rethrow, so the failure surfaces instead of only reaching the
                    // callback.
                    if (CardContext.isDebug()) {
                        throw e;
                    }
                }
                if (callOnUiThread) {
                    callOnUiThread(queryCallBack, exception, ret);
                } else {
                    callQueryCallBackOnCurrentThread(queryCallBack, exception, ret);
                }
            }
        };
        if (isMainThread()) {
            new RunnableTask(task).postAsync();
        } else {
            task.run();
        }
    }

    /**
     * Adapts backConvert to the client's IResponseConvert so response bytes become T, and a null
     * result counts as failed data. Results are relayed to queryCallBack on the chosen thread
     * without caching; callers handle caching themselves.
     */
    private <T> void loadBitmapFromNetwork(Context context, final String url, Class<T> clazz,
                                           final IQueryCallBack<T> queryCallBack,
                                           @NonNull IConvert<T> backConvert,
                                           final boolean callOnUiThread) {
        CardHttpRequest.getHttpClient().sendRequest(context, url, clazz, new IQueryCallBack<T>() {
            @Override
            public void onResult(Exception exception, T t) {
                if (callOnUiThread) {
                    callOnUiThread(queryCallBack, exception, t);
                } else {
                    callQueryCallBackOnCurrentThread(queryCallBack, exception, t);
                }
            }
        }, new IResponseConvert<T>() {
            @Override
            public T convert(byte[] datas, String s) {
                return backConvert.convert(datas);
            }

            @Override
            public boolean isSuccessData(T t) {
                return t != null;
            }
        });
    }

    /**
     * Works like loadBitmapFromFile but on the current thread and without caching. Its only caller
     * already runs it on a background task or on a non-main thread. A null backConvert yields a
     * null drawable with no exception.
     */
    private void loadDrawableFromFile(@NonNull final String url,
                                      final IQueryCallBack<Drawable> queryCallBack,
                                      final IConvert<Drawable> backConvert,
                                      final boolean callOnUiThread) {
        final String mPath = Uri.parse(url).getPath();
        Drawable ret = null;
        Exception exception = null;
        try {
            byte[] bytes = FileUtils.File2byte(mPath);
            if (backConvert != null) {
                ret = backConvert.convert(bytes);
            }

        } catch (Exception e) {
            exception = e;
            if (CardContext.isDebug()) {
                throw e;
            }
        }
        if (callOnUiThread) {
            callOnUiThread(queryCallBack, exception, ret);
        } else {
            callQueryCallBackOnCurrentThread(queryCallBack, exception, ret);
        }
    }

    @Nullable
    protected Bitmap getBitmap(String url) {
        // A null url, a missing entry and a collected bitmap all return null.
        if (url == null) {
            return null;
        }
        final WeakReference<Bitmap> ref = mLruCache.get(url);
        return ref != null ? ref.get() : null;
    }

    /**
     * API not recommended
     */
    @Deprecated
    public void loadBitmap(final ImageView view, final String url) {
        if (view == null) {
            return;
        }
        if (StringUtils.isEmpty(url)) {
            view.setImageDrawable(null);
            return;
        }
        // The tag marks the url this view now wants. The callback applies a result only if the tag
        // still matches, so a slow load for an earlier url cannot overwrite a newer one.
        view.setTag(url);
        Bitmap bitmap = getInstance().getBitmap(url);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else {
            loadBitmap(view.getContext(), url, new IQueryCallBack<Bitmap>() {
                @Override
                public void onResult(Exception exception, Bitmap rs) {
                    if (TextUtils.equals(String.valueOf(view.getTag()), url)) {
                        // A failed load leaves the previous image in place.
                        if (rs != null) {
                            view.setImageBitmap(rs);
                        }
                    }
                }
            });
        }
    }

    /**
     * The bitmap is held weakly, so the cache alone never keeps it alive. A second put for the
     * same url replaces the older entry.
     */
    public void putBitmap(String url, Bitmap bitmap) {
        if (mLruCache.size() > (MAX_CACHE_SIZE * 1.25)) {
            mLruCache.trimToSize(MAX_CACHE_SIZE);
        }
        mLruCache.put(url, new WeakReference<>(bitmap));
    }

    /**
     * Sets a view's background from url, and skips the work when the current background already
     * came from that url. The requested url is kept in the BACKGROUND_ID tag, and the result is
     * applied only if the tag still holds that url when it arrives. The callback and the convert
     * both reach the view through weak references, so a pending load does not keep the view alive.
     * If the view is collected, the result is dropped but backgroundCallback still runs.
     */
    public void setBackgroundDrawable(@NonNull final View view, final String url, final float[] radii,
                                      final boolean ninePatch,
                                      final IQueryCallBack<Drawable> backgroundCallback, final boolean callOnUiThread) {
        Drawable drawable = view.getBackground();
        if (drawable instanceof IUrlDrawable) {
            if (TextUtils.equals(((IUrlDrawable) drawable).getUrl(), url)) {
                // A same-url hit reports the existing background synchronously, even when
                // callOnUiThread is true.
                callQueryCallBackOnCurrentThread(backgroundCallback, null, view.getBackground());
                //相同背景已经加载好，不需要再加载
                CardLog.d(TAG, "background had loaded");
                return;
            } else if (TextUtils.isEmpty(url)) {
                ViewCompat.setBackground(view, null);
                view.setTag(BACKGROUND_ID, null);
                callQueryCallBackOnCurrentThread(backgroundCallback, new IllegalArgumentException("url is null"), null);
                return;
            }
        }
        if (CardContext.isDebug()) {
            final String temp = String.valueOf(view.getTag(BACKGROUND_ID));
            if (TextUtils.equals(url, temp)) {
                //有同一背景URL已经在加载中
                CardLog.d(TAG, "background is loading");
            }
        }
        CardLog.d(TAG, "start load background: ", url);
        // The tag is set before the empty check, so an empty url also cancels a pending load for
        // this view, because that load's url will no longer match the tag.
        view.setTag(BACKGROUND_ID, url);
        if (TextUtils.isEmpty(url)) {
            callQueryCallBackOnCurrentThread(backgroundCallback, new IllegalArgumentException("url is null"), null);
            return;
        }


        // On a cache hit or a file load, the convert below reaches convertInternal with cached
        // data or file bytes; on a network load, it gets the response bytes. The final true makes
        // the inner callback run on the main thread, and it then re-dispatches per callOnUiThread.
        loadBitmapDrawable(CardContext.getContext(), url, new WeakViewCallBack<Drawable>() {
            @Override
            public void onResult(Exception exception, Drawable drawable) {
                CardLog.d(TAG, "onResult background: ", url);
                View waitView = getView();
                if (waitView != null) {
                    Drawable old = waitView.getBackground();
                    // Drawables compare equal by class and url, so a result for the url already
                    // shown is not set again. In that case backgroundCallback is not called.
                    if (old instanceof IUrlDrawable && old.equals(drawable)) {
                        return;
                    } else if (TextUtils.equals(String.valueOf(waitView.getTag(BACKGROUND_ID)), url)) {
                        CardLog.d(TAG,"setBackground : ", url);
                        ViewCompat.setBackground(waitView, drawable);
                        if (mListener != null) {
                            mListener.collectBigBitmap(waitView, drawable, url);
                        }
                    }
                }
                if (callOnUiThread) {
                    callOnUiThread(backgroundCallback, exception, drawable);
                } else {
                    callQueryCallBackOnCurrentThread(backgroundCallback, exception, drawable);
                }
            }
        }.setView(view), new WeakViewConvert<Drawable>() {
            @Override
            public Drawable convert(byte[] bytes) {
                // When the view is gone, the bytes are dropped and the callback receives null.
                View waitView = mViewWeakReference != null ? mViewWeakReference.get() : null;
                if (waitView != null) {
                    // getPadding is the view's padding captured by setView, and it is used by the
                    // nine-patch path.
                    Drawable drawable = convertInternal(url, bytes, radii, waitView.getResources(), getPadding(), ninePatch);
                    // Reports the drawable as soon as it is built, before it is set on the view. A
                    // null drawable is reported too.
                    if (mListener != null) {
                        mListener.collectBigBitmap(waitView, drawable, url);
                    }
                    return drawable;
                }
                return null;
            }
        }.setView(view), true);
    }

    public void setBigBitmapListener(IBigBitmapListener listener) {
        mListener = listener;
    }


    /**
     * Called off the main thread on the file and background paths. bytes may be null, as on the
     * cache-hit path of loadBitmapDrawable.
     */
    public interface IConvert<T> {
        /**
         * 将[]byte转换到指定类型对象
         * @return 指定类型的对象
         */
        T convert(byte[] bytes);
    }


    /**
     * Reloads using the view's tag as the url. It works only in debug builds and throws everywhere
     * else.
     */
    public void loadBitmap(ImageView view) {
        if (CardContext.isDebug()) {
            loadBitmap(view, String.valueOf(view.getTag()));
        } else {
            throw new UnsupportedOperationException();
        }
    }


    /**
     * 从url获取图片
     * url可以为file://  http:// 等格式
     *
     * @param url         图片地址
     * @param queryCallBack 图片获取成功后回调
     * @param backConvert   对图片的获取结果转换的对象。其参数为例在子线程中执行
     * @param callOnUiThread 表示获取结果回调在哪个线程带回
     */
    @LensSysTrace
    public void loadBitmap(final Context context, final String url, final IQueryCallBack<Bitmap> queryCallBack,
                           IConvert<Bitmap> backConvert, final boolean callOnUiThread) {
        // A null convert falls back to the plain decoding default.
        if (backConvert == null) {
            backConvert = mDefaultBitmapConvert;
        }
        // A cache hit is delivered at once, without calling backConvert.
        Bitmap bitmap = getInstance().getBitmap(url);
        if (bitmap != null) {
            if (callOnUiThread) {
                callOnUiThread(queryCallBack, null, bitmap);
            } else {
                callQueryCallBackOnCurrentThread(queryCallBack, null, bitmap);
            }
        } else if (url != null && url.startsWith("f")) {
            loadBitmapFromFile(url, queryCallBack, backConvert, callOnUiThread);
        } else if (url != null && url.startsWith("h")) {
            loadBitmapFromNetwork(context, url, Bitmap.class, new IQueryCallBack<Bitmap>() {
                @Override
                public void onResult(Exception exception, Bitmap bitmap) {
                    // Network results are cached here, because loadBitmapFromNetwork does not
                    // cache.
                    if (bitmap != null) {
                        getInstance().putBitmap(url, bitmap);
                    }
                    if (callOnUiThread) {
                        callOnUiThread(queryCallBack, exception, bitmap);
                    } else {
                        callQueryCallBackOnCurrentThread(queryCallBack, exception, bitmap);
                    }
                }
            }, backConvert, callOnUiThread);
        } else if (callOnUiThread) {
            callOnUiThread(queryCallBack, new CardRuntimeException("unexpected url: " + url), null);
        } else {
            callQueryCallBackOnCurrentThread(queryCallBack, new CardRuntimeException("unexpected url: " + url), null);
        }
    }

    /**
     * Defaults to plain decoding with the callback on the main thread.
     */
    public void loadBitmap(final Context context, final String imgUrl, final IQueryCallBack<Bitmap> backTarget) {
        loadBitmap(context, imgUrl, backTarget, mDefaultBitmapConvert, true);
    }

    public void setBackgroundDrawable(View view, String url, float[] radii, boolean ninePatch) {
        setBackgroundDrawable(view, url, radii, ninePatch, null, true);
    }

    public void loadBitmap(final Context context, final String imgUrl, final IQueryCallBack<Bitmap> backTarget,
                           boolean callOnUiThread) {
        loadBitmap(context, imgUrl, backTarget, mDefaultBitmapConvert, callOnUiThread);
    }

    /**
     * When the preference switch is on, loading goes to ImageLoader and only listener hears back.
     * Otherwise only backTarget does.
     */
    public void loadBitmap(final Context context, final String imgUrl, AbstractImageLoader.ImageListener listener,
                           IQueryCallBack<Bitmap> backTarget) {
        if (getSwitchToFresco()) {
            ImageLoader.loadImage(context, imgUrl, listener);
        } else {
            loadBitmap(context, imgUrl, backTarget);
        }
    }

    /**
     * Same switch as above, and backConvert is used only on this class's own path.
     */
    public void loadBitmap(final Context context, final String imgUrl, AbstractImageLoader.ImageListener listener,
                           final IQueryCallBack<Bitmap> backTarget,  @NonNull IConvert<Bitmap> backConvert) {
        if (getSwitchToFresco()) {
            ImageLoader.loadImage(context, imgUrl, listener);
        } else {
            loadBitmap(context, imgUrl, backTarget, backConvert, true);
        }
    }

    public void loadBitmap(final Context context, final String imgUrl, final IQueryCallBack<Bitmap> backTarget,  @NonNull IConvert<Bitmap> backConvert) {
        loadBitmap(context, imgUrl, backTarget, backConvert, true);
    }

    /**
     * 将指定的byte[]转换到指定对象
     * 可以在子类中实现一些自定义的从byte[]数据到对象的转换逻辑
     */
    @Keep
    public static class DefaultBitmapConvert implements IConvert<Bitmap> {

        /**
         * Null bytes give a null bitmap rather than an exception.
         */
        @Override
        public Bitmap convert(byte[] bytes) {
            Bitmap ret = null;
            if (bytes != null) {
                ret = UrlBitmapFetcher.decodeBitmap(CardContext.getContext(), bytes);
            }
            return ret;
        }
    }


    @Keep
    public static class DefaultBackgroundBitmapConvert extends DefaultBitmapConvert {

        /**
         * Scales a decoded bitmap down to screen width, keeping its aspect ratio, and passes
         * narrower bitmaps unchanged. Example: a 1080 screen and a 2160x1000 bitmap give rate 0.5
         * and a 1080x500 result.
         */
        @Override
        public Bitmap convert(byte[] bytes) {
            Bitmap bitmap =  super.convert(bytes);
            if (bitmap != null) {
                int SCREEN_WIDTH = DeviceUtils.getScreenWidth(CardContext.getContext());
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                if (width > SCREEN_WIDTH) {
                    float rate = SCREEN_WIDTH * 1.0f / width;
                    bitmap = Bitmap.createScaledBitmap(bitmap, (int) (width * rate), (int) (height * rate), true);
                }
            }
            return bitmap;
        }
    }



    /**
     * Rounded-corner drawable that remembers its source url. equals and hashCode use only class
     * and url, so two instances from one url are equal whatever their bitmaps or radii.
     */
    @Keep
    static class RoundedBitmapDrawable extends com.facebook.drawee.drawable.RoundedBitmapDrawable implements IUrlDrawable {
        private String mUrl;

        RoundedBitmapDrawable(Resources res, Bitmap bitmap) {
            super(res, bitmap);
        }

        @Override
        public String getUrl() {
            return mUrl;
        }

        @Override
        public void setUrl(String url) {
            this.mUrl = url;
        }

        @Override
        public Drawable getDrawable() {
            return this;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || RoundedBitmapDrawable.class != obj.getClass()) {
                return false;
            }
            RoundedBitmapDrawable other = (RoundedBitmapDrawable) obj;
            // Two drawables with null urls are equal to each other.
            return  getUrl() != null ? getUrl().equals(other.getUrl()) : other.getUrl() == null;
        }

        @Override
        public int hashCode() {
            return getUrl() != null ? getUrl().hashCode() : 0;
        }
    }

    /**
     * Plain bitmap drawable with the same url-based equality as RoundedBitmapDrawable.
     */
    @Keep
    static class BitmapDrawable extends android.graphics.drawable.BitmapDrawable implements IUrlDrawable {
        private String mUrl;

        BitmapDrawable(Resources resources, Bitmap bitmap) {
            super(resources, bitmap);
        }

        @Override
        public String getUrl() {
            return mUrl;
        }

        @Override
        public void setUrl(String url) {
            this.mUrl = url;
        }

        @Override
        public Drawable getDrawable() {
            return this;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || BitmapDrawable.class != obj.getClass()) {
                return false;
            }
            BitmapDrawable other = (BitmapDrawable) obj;
            return  getUrl() != null ? getUrl().equals(other.getUrl()) : other.getUrl() == null;
        }

        @Override
        public int hashCode() {
            return getUrl() != null ? getUrl().hashCode() : 0;
        }
    }

    /**
     * Inner convert that reaches its view weakly. setView must run before convert, or getView
     * returns null and the padding stays zero.
     */
    @Keep
    abstract class WeakViewConvert<T> implements IConvert<T> {
        WeakReference<View> mViewWeakReference;
        Rect padding = new Rect(0, 0, 0, 0);

        public Rect getPadding() {
            return padding;
        }

        public View getView() {
            return mViewWeakReference != null ? mViewWeakReference.get() : null;
        }

        public WeakViewConvert<T> setView(View view) {
            mViewWeakReference = new WeakReference<>(view);
            // Padding is copied here, so later padding changes on the view are not seen.
            padding = new Rect(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
            return this;
        }
    }

    /**
     * Callback that holds its view weakly. getView returns null once the view is collected or if
     * setView was never called.
     */
    @Keep
    abstract class WeakViewCallBack<T> implements IQueryCallBack<T> {
        WeakReference<View> mViewWeakReference;

        public View getView() {
            return mViewWeakReference != null ? mViewWeakReference.get() : null;
        }

        public WeakViewCallBack<T> setView(View view) {
            mViewWeakReference = new WeakReference<>(view);
            return this;
        }
    }
}

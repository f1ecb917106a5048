/*
 * Fetches images by URL from local files or over the network, decodes the bytes into bitmaps
 * scaled down to fit the screen, and returns them as a Bitmap or a Drawable through
 * IQueryCallBack. Decoded bitmaps go into a shared LRU cache of weak references keyed by URL, and
 * later requests check that cache first. File and cache requests made on the main thread are moved
 * to the "WorkerManager" job queue, while network requests go through CardHttpRequest with an
 * IConvert that turns the raw bytes into the result type. Each callback is either posted to the
 * main looper or called on the current thread, depending on callOnUiThread. For view backgrounds,
 * two view tags hold the requested URL and an applied marker, so a late result for a URL the view
 * no longer wants is dropped.
 */
package org.velreren.basecard.common.video.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;
import androidx.collection.LruCache;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.drawable.RoundedBitmapDrawable;

import java.lang.ref.WeakReference;

import org.velreren.basecard.common.exception.CardRuntimeException;
import org.velreren.basecard.common.http.CardHttpRequest;
import org.velreren.basecard.common.http.IQueryCallBack;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.NinePatchBitmapFactory;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.utils.ScreenTool;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.net.convert.IResponseConvert;

/**
 * Reached only through INSTANCE or getInstance, because the constructor is private.
 */
public class UrlBitmapFatcher {
    /**
     * View tag key that holds the URL most recently requested for a view's background.
     */
    private static int NINE_PATCH_URL_TAG_ID;
    /**
     * View tag key set to "1" once the background for the requested URL has been applied; null
     * means nothing is applied yet or a load is still pending.
     */
    private static int BACKGROUND_ID;
    public static final UrlBitmapFatcher INSTANCE = new UrlBitmapFatcher();
    private static final String TAG = "UrlBitmapFatcher";
    /**
     * The LruCache is built without a sizeOf override, so this limit counts entries: 256 URLs.
     */
    private static  final int MAX_CACHE_SIZE = 256;
    /**
     * Shared converter that decodes like the default one and then scales the bitmap down to the
     * screen width.
     */
    public static IConvert<Bitmap> DEFAULEBACKGROUNDBITMAPCONVERT = new DefauleBackgroundBitmapConvert();

    /**
     * Main-looper handler used to deliver callbacks and apply backgrounds when the work finished
     * on another thread.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper());
    private IConvert<Bitmap> mDefauleBitmapConvert = new DefauleBitmapConvert();

    public static UrlBitmapFatcher getInstance() {
        return INSTANCE;
    }

    private UrlBitmapFatcher() {
        // Both tag ids are set here because INSTANCE is created during static initialization.
        // BACKGROUND_ID is always the id right after NINE_PATCH_URL_TAG_ID.
        NINE_PATCH_URL_TAG_ID = 33554688;
        BACKGROUND_ID = NINE_PATCH_URL_TAG_ID + 1;
    }

    /**
     * Holds weak references, so an entry can outlive its bitmap. In that case getBitmap returns
     * null and the caller decodes again.
     */
    private LruCache<String, WeakReference<Bitmap>> mLruCache = new LruCache<>(MAX_CACHE_SIZE);

    /**
     * Returns null for a null URL, for a URL not in the cache, or for a bitmap that has been
     * garbage-collected.
     */
    protected Bitmap getBitmap(String url) {
        WeakReference<Bitmap> bitmapWeakReference = url != null ? mLruCache.get(url) : null;
        return bitmapWeakReference != null ? bitmapWeakReference.get() : null;
    }

    public void putBitmap(String url, Bitmap bitmap) {
        // The threshold works out to 256 * 1.25 = 320 entries.
        if (mLruCache.size() > MAX_CACHE_SIZE * 1.25) {
            mLruCache.trimToSize(MAX_CACHE_SIZE);
        }
        // The androidx LruCache rejects null keys and values, so callers pass a non-null bitmap
        // and URL.
        mLruCache.put(url, new WeakReference<>(bitmap));
    }


    /**
     * Clearing the applied marker makes the next setBackgroundDrawable call with the same URL load
     * again instead of reusing the current background.
     */
    public void clearBackgroundDrawableTag(@NonNull View backGroundDrawableView) {
        backGroundDrawableView.setTag(BACKGROUND_ID, null);
    }

    public void setBackgroundDrawable(@NonNull final View view, final String url, final float[] radii, final boolean isNinePatch, final IQueryCallBack<Drawable> backgroundCallback, final boolean callOnUiThread) {
        final Object nineUrl = view.getTag(NINE_PATCH_URL_TAG_ID);
        // Computed before the empty check, so a view whose stored URL matches can reuse its
        // background without a reload.
        boolean urlSame = simpleStringEquals(nineUrl == null ? null : nineUrl.toString(), url);
        if (TextUtils.isEmpty(url)) {
            // Only a view that this class gave a background has it removed. A view without the URL
            // tag keeps its own background.
            if (nineUrl != null) {
                view.setBackgroundDrawable(null);
                view.setTag(NINE_PATCH_URL_TAG_ID, null);
                view.setTag(BACKGROUND_ID, null);
            }
            if (backgroundCallback != null) {
                // Called at once on the caller's thread, whatever callOnUiThread says.
                backgroundCallback.onResult(null, null);
            }
        } else if (urlSame && view.getTag(BACKGROUND_ID) != null && view.getBackground() != null) {
            if (backgroundCallback != null) {
                backgroundCallback.onResult(null, view.getBackground());
            }
        } else {
            // The tags are updated before loading starts, so a load still running for an older URL
            // finds a different URL when it finishes and leaves the view alone.
            view.setTag(NINE_PATCH_URL_TAG_ID, url);
            view.setTag(BACKGROUND_ID, null);

            // Goes through loadBitmapDrawable, which routes "file" URLs to disk, cached URLs to
            // the cache path and all others to the network.
            UrlBitmapFatcher.getInstance().loadBitmapDrawable(view.getContext(),url,
                    new IQueryCallBack<Drawable>() {
                        @Override
                        public void onResult(Exception exception, Drawable drawable) {
                            final Drawable result = drawable;
                            Runnable apply = new Runnable() {
                                @Override
                                public void run() {
                                    // Checked again when the result arrives, because the view may
                                    // have been rebound to another URL, or already given this
                                    // background, while the load ran.
                                    Object urlMutex = view.getTag(NINE_PATCH_URL_TAG_ID);
                                    boolean matchUrl = TextUtils.equals(urlMutex == null ? null : urlMutex.toString(), url);
                                    if (result != null && matchUrl && view.getTag(BACKGROUND_ID) == null) {
                                        view.setBackgroundDrawable(result);
                                        // Setting the marker stops a second delivery of the same
                                        // result from being applied twice.
                                        view.setTag(BACKGROUND_ID, "1");
                                    }
                                }
                            };
                            // Views may only be touched on the main thread. Off it, the work is
                            // posted to mUIHandler.
                            if (isMainThread()) {
                                apply.run();
                            } else {
                                mUIHandler.post(apply);
                            }

                            // When callOnUiThread is true and the result came off the main thread,
                            // both runnables are posted to the same handler, so the background is
                            // applied before the callback runs.
                            if (callOnUiThread) {
                                callOnUiThread(backgroundCallback, exception, drawable);
                            } else {
                                if (backgroundCallback != null) {
                                    backgroundCallback.onResult(exception, drawable);
                                }
                            }
                        }
                    }, new IConvert<Drawable>() {
                        @Override
                        public Drawable convert(byte[] from) {
                            // Runs on the thread doing the conversion and reads the view's
                            // resources and padding for the rounded or nine-patch drawable.
                            return UrlBitmapFatcher.this.convertInternal(url, from, radii,view,isNinePatch);
                        }
                    },callOnUiThread
            );

        }

    }
    /**
     * Convenience form with no callback and delivery on the UI thread.
     */
    public void setBackgroundDrawable(View view, String url, float[] radii, boolean isNinePatch) {
        setBackgroundDrawable(view, url, radii, isNinePatch, null,true);
    }

    /**
     * Returns true when both are the same reference (two nulls included), when both are non-null
     * with equal length and equal hashCode, or when TextUtils.equals reports them equal.
     */
    private boolean simpleStringEquals(CharSequence str1, CharSequence str2) {
        return str1 == str2 ||
                str1 != null && str2!= null&&
                str1.length() == str2.length() &&
                        str1.hashCode() == str2.hashCode() || TextUtils.equals(str1,str2);
    }

    /**
     * Uses the cached bitmap for url if one exists, so the bytes in from may go unused. If
     * decoding throws, the error is logged and null is returned.
     */
    private Drawable convertInternal(String url, byte[] from, float[] radii, View backGroundDrawableView,boolean isNinePatch){
        Drawable result = null;

        Bitmap bitmap = UrlBitmapFatcher.this.getBitmap(url);
        if (bitmap == null) {
            try {
                bitmap = decodeBitmap(CardContext.getContext(), from);
            } catch (Exception e) {
                CardLog.e("convertInternal",e);
            }
            if (bitmap != null) {
                UrlBitmapFatcher.this.putBitmap(url, bitmap);
            }
        }

        if (bitmap != null) {
            // Eight radii are the x/y pairs of the four corners. If both radii and isNinePatch are
            // given, the rounded drawable wins.
            if (radii != null && radii.length == 8) {
                RoundedBitmapDrawable roundDrawable = new RoundedBitmapDrawable(backGroundDrawableView.getResources(), bitmap);
                roundDrawable.setRadii(radii);
                result = roundDrawable;
            } else if(isNinePatch) {
                // The nine-patch padding is copied from the view's current padding, so the padding
                // must be set before the load converts.
                Rect padding = new Rect(backGroundDrawableView.getPaddingLeft(),
                        backGroundDrawableView.getPaddingTop(),
                        backGroundDrawableView.getPaddingRight(),
                        backGroundDrawableView.getPaddingBottom());
                Drawable ninePatchDrawable = NinePatchBitmapFactory.createNinePatchDrawable(backGroundDrawableView.getResources(),
                        bitmap, padding);
                result = ninePatchDrawable;

            } else {
                result = new BitmapDrawable(bitmap);
            }
        }
        return result;
    }

    /**
     * Uses the ImageView's general tag as the URL guard, which replaces any other tag on the view.
     */
    @Deprecated
    public void loadBitmap(final ImageView img, final String url) {
        if (img != null) {
            if (StringUtils.isEmpty(url)) {
                img.setImageDrawable(null);
            } else {
                // The tag is set before the lookup so the async callback can tell whether the view
                // still wants this URL.
                img.setTag(url);
                Bitmap bitmap = getInstance().getBitmap(url);
                if (bitmap != null) {
                    img.setImageBitmap(bitmap);
                } else {
                    UrlBitmapFatcher.getInstance().loadBitmap(img.getContext(), url, new IQueryCallBack<Bitmap>() {
                        @Override
                        public void onResult(Exception exception, Bitmap bitmap) {
                            // String.valueOf turns a null tag into the text "null", which does not
                            // match a real URL.
                            if (TextUtils.equals(String.valueOf(img.getTag()), url) && bitmap != null) {
                                img.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Takes the URL from the view's tag, converted with String.valueOf.
     */
    public void loadBitmap(final ImageView img) {
        loadBitmap(img, String.valueOf(img.getTag()));
    }

    /**
     * Calls at once when already on the main thread, otherwise posts to the main looper. A null
     * callback is ignored.
     */
    private <T> void callOnUiThread(final IQueryCallBack<T> queryCallBack, final Exception exception, final T t) {
        if (queryCallBack != null) {
            if (isMainThread()) {
                queryCallBack.onResult(exception, t);
            } else {
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        queryCallBack.onResult(exception, t);
                    }
                });
            }
        }
    }

    public void loadBitmap(final Context context, final String url, final IQueryCallBack<Bitmap> callBack, IConvert<Bitmap> convert, final boolean callOnUiThread) {
        if (convert == null) {
            convert = mDefauleBitmapConvert;
        }

        Bitmap bitmap = getInstance().getBitmap(url);
        if (bitmap != null) {
            if (callOnUiThread) {
                callOnUiThread(callBack, null, bitmap);
            } else {
                if (callBack != null) {
                    callBack.onResult(null, bitmap);
                }
            }
        } else {
            if (url != null && url.startsWith("f")) {
                loadBitmapFromFile(url, callBack, convert, callOnUiThread);
            } else if (url != null && url.startsWith("h")) {
                loadBitmapFromNetwork(context, url, Bitmap.class,
                        new IQueryCallBack<Bitmap>() {
                            @Override
                            public void onResult(Exception exception, Bitmap bitmap) {
                                if (bitmap != null) {
                                    // Network results are cached here. File results are cached
                                    // inside loadBitmapFromFile.
                                    UrlBitmapFatcher.getInstance().putBitmap(url, bitmap);
                                }

                                if (callOnUiThread) {
                                    callOnUiThread(callBack, exception, bitmap);
                                } else {
                                    if (callBack != null) {
                                        callBack.onResult(exception, bitmap);
                                    }
                                }
                            }
                        }, convert, callOnUiThread);
            } else {
                if (callOnUiThread) {
                    callOnUiThread(callBack, new CardRuntimeException("unexpected url: " + url), null);

                } else if (callBack != null) {
                    callBack.onResult(new CardRuntimeException("unexpected url: " + url), null);
                }
            }
        }
    }

    /**
     * Uses the default decode-only converter and delivers on the UI thread.
     */
    public void loadBitmap(Context context, String url, IQueryCallBack<Bitmap> callBack) {
        loadBitmap(context, url, callBack, mDefauleBitmapConvert, true);
    }

    public void loadBitmap(Context context, String url, IQueryCallBack<Bitmap> callBack, boolean callOnUiThread) {
        loadBitmap(context, url, callBack, mDefauleBitmapConvert, callOnUiThread);
    }

    /**
     * The converter checks the cache before decoding, because on the cache path it is passed null
     * bytes. It wraps whatever bitmap it found in a BitmapDrawable, even a null one.
     */
    public void loadBitmapDrawable(final Context context, final String url, final IQueryCallBack<Drawable> callBack, boolean callOnUiThread) {
        loadBitmapDrawable(context, url, callBack, new IConvert<Drawable>() {
            @Override
            public Drawable convert(byte[] from) {
                Bitmap bitmap = UrlBitmapFatcher.this.getBitmap(url);
                if (bitmap == null) {
                    try {
                        // Decodes with the application context from CardContext, whose display
                        // metrics set the sample size.
                        bitmap = decodeBitmap(CardContext.getContext(), from);
                    } catch (Exception e) {
                        CardLog.e("convertInternal",e);
                    }
                    if (bitmap != null) {
                        UrlBitmapFatcher.this.putBitmap(url, bitmap);
                    }
                }
                return new BitmapDrawable(CardContext.getContext().getResources(), bitmap);
            }
        }, callOnUiThread);
    }

    public void loadBitmap(Context context, String url, IQueryCallBack<Bitmap> callBack, @NonNull IConvert<Bitmap> convert) {
        loadBitmap(context, url, callBack, convert, true);
    }

    private static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Works only from the cache or from convert, which gets null bytes. It never reads a file or
     * the network, so convert must produce the drawable without input when identifyKey is not
     * cached.
     */
    public void loadBitmapDrawableSimple(final String identifyKey, final IQueryCallBack<Drawable> callBack, @NonNull final IConvert<Drawable> convert, final boolean callOnUiThread) {
        final Runnable runnable = new Runnable() {
            // The runnable runs once and keeps its outcome in these fields until the callback is
            // made.
            Exception e = null;
            Drawable d = null;
            @Override
            public void run() {
                Bitmap bitmap = UrlBitmapFatcher.getInstance().getBitmap(identifyKey);
                if (bitmap != null) {
                    d = new BitmapDrawable(CardContext.getContext().getResources(), bitmap);
                } else {
                    try {
                        d = convert.convert(null);
                    } catch (Exception exception) {
                        e = exception;
                    }
                }


                if (callOnUiThread) {
                    UrlBitmapFatcher.this.callOnUiThread(callBack, e, d);
                } else {
                    if (callBack != null) {
                        callBack.onResult(e, d);
                    }
                }
            }
        };
        // From the main thread the work goes to the "WorkerManager" queue. From any other thread
        // it runs right away on that thread.
        if (isMainThread()) {
            JobManagerUtils.postRunnable(runnable,"WorkerManager");
        } else {
            runnable.run();
        }
    }

    /**
     * A "file" URL is read from disk even if it is cached. Otherwise the cache is checked before
     * the network.
     */
    public void loadBitmapDrawable(final Context context, final String url, final IQueryCallBack<Drawable> callBack, final IConvert<Drawable> convert, final boolean callOnUiThread) {
        if (url != null && url.startsWith("file")) {
            loadDrawableFromFile(url, callBack, convert, callOnUiThread);
        } else if (getInstance().getBitmap(url) != null) {
            // The cache path passes only the converter, which gets null bytes, so the converter
            // must read the cache itself, as the one in loadBitmapDrawable does.
            loadBitmapFromCache(callBack, convert, callOnUiThread);
        } else {
            loadBitmapFromNetwork(context, url, Drawable.class, callBack, convert, callOnUiThread);
        }
    }
    private void loadDrawableFromFile(@NonNull final String url,
                                      final IQueryCallBack<Drawable> callBack,
                                      final IConvert<Drawable> convert,
                                      final boolean callOnUiThread) {
        final String path = Uri.parse(url).getPath();


        Runnable uiRunnable = new Runnable() {
            @Override
            public void run() {
                Drawable drawable = null;
                Exception ex = null;
                try {
                    byte[] data = FileUtils.File2byte(path);
                    if (convert != null) {
                        drawable = convert.convert(data);
                    }
                } catch (Exception e) {
                    ex = e;
                    // In debug builds the exception is rethrown on the worker and no callback is
                    // made. In other builds the exception is passed to the callback.
                    if(CardContext.isDebug()) {
                        throw e;
                    }
                }
                if (callOnUiThread) {
                    UrlBitmapFatcher.this.callOnUiThread(callBack, ex, drawable);
                } else {
                    if (callBack != null) {
                        callBack.onResult(ex, drawable);
                    }
                }
            }
        };

        if (isMainThread()) {
            JobManagerUtils.postRunnable(uiRunnable,"WorkerManager");
        } else {
            uiRunnable.run();
        }
    }
    private void loadBitmapFromFile(@NonNull final String url,
                                     final IQueryCallBack<Bitmap> callBack,
                                     final IConvert<Bitmap> convert,
                                     final boolean callOnUiThread) {
        final String path = Uri.parse(url).getPath();
        Runnable uiRunnable = new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                Exception ex = null;
                try {
                    byte[] data = FileUtils.File2byte(path);
                    // convert is not null here, because loadBitmap puts in the default converter
                    // before calling.
                    bitmap = convert.convert(data);
                    if(bitmap != null){
                        // Cached under the full URL, which is the same key getBitmap looks up.
                        UrlBitmapFatcher.getInstance().putBitmap(url,bitmap);
                    }
                } catch (Exception e) {
                    ex = e;
                    if(CardContext.isDebug()) {
                        throw e;
                    }
                }
                if (callOnUiThread) {
                    UrlBitmapFatcher.this.callOnUiThread(callBack, ex, bitmap);
                } else {
                    if (callBack != null) {
                        callBack.onResult(ex, bitmap);
                    }
                }
            }
        };

        if (isMainThread()) {
            JobManagerUtils.postRunnable(uiRunnable,"WorkerManager");
        } else {
            uiRunnable.run();
        }
    }

    /**
     * Does no cache lookup of its own. It relies on convert to read the cache when given null
     * bytes.
     */
    private void loadBitmapFromCache(final IQueryCallBack<Drawable> uiQueryCallBack,
                              final IConvert<Drawable> convert,
                              final boolean callOnUiThread) {
        Runnable uiRunnable = new Runnable() {
            @Override
            public void run() {
                Drawable drawable = null;
                Exception ex = null;
                try {
                    drawable = convert.convert(null);
                } catch (Exception e) {
                    ex = e;
                }
                if (callOnUiThread) {
                    UrlBitmapFatcher.this.callOnUiThread(uiQueryCallBack, ex, drawable);
                } else {
                    if (uiQueryCallBack != null) {
                        uiQueryCallBack.onResult(ex, drawable);
                    }
                }
            }
        };

        if (isMainThread()) {
            JobManagerUtils.postRunnable(uiRunnable,"WorkerManager");
        } else {
            uiRunnable.run();
        }
    }
    /**
     * There are two delivery paths. With callOnUiThread false, the callback is called directly
     * from the response conversion, and the wrapper is cancelled so the HTTP client's later
     * callback does not deliver a second time. With it true, only the client's callback through
     * cancelableCallback delivers.
     */
    public <T> void loadBitmapFromNetwork(final Context context, final String url,Class<T> clazz,
                                          final IQueryCallBack<T> callBack,
                                          @NonNull final IConvert<T> convert,
                                          final boolean callOnUiThread) {
        final CancelableCallback<T> cancelableCallback = new CancelableCallback<T>() {
            @Override
            public void onResult(Exception exception, T bitmap) {
                // Drops the delivery once the conversion step has already delivered.
                if (!isCancel() && callBack != null) {
                    callBack.onResult(exception, bitmap);
                }
            }
        };
        CardHttpRequest.getHttpClient()
                .sendRequest(context, url, clazz, cancelableCallback, new IResponseConvert<T>() {
                    @Override
                    public T convert(byte[] data, String resultCharset) {
                        Exception e = null;
                        T t = null;
                        try {
                            t = convert.convert(data);
                        } catch (Exception ex) {
                            e = ex;
                        }
                        if (!callOnUiThread) {
                            // Cancelled before the direct call, so the wrapper is already muted
                            // when the client calls it afterwards.
                            cancelableCallback.setCancel(true);
                            if (callBack != null) {
                                callBack.onResult(e, t);
                            }

                        }
                        return t;
                    }

                    @Override
                    public boolean isSuccessData(T t) {
                        // Tells the HTTP client that a null conversion is a failure.
                        return t != null;
                    }
                });
    }

    /**
     * 根据byte数组，生成适量大小的bitmap
     */
    public static Bitmap decodeBitmap(Context context, byte[] data) {
        // Decodes twice: once for bounds only, to get outWidth and outHeight, then for real with a
        // sample size worked out from the screen. data must not be null, because data.length is
        // read without a check.
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeByteArray(data, 0, data.length, options);

            // 策略1:根据手机屏幕尺寸,设置默认的缩放比例
            DisplayMetrics displayMetrics = context.getResources()
                    .getDisplayMetrics();
            final int width = displayMetrics.widthPixels;
            final int height = displayMetrics.heightPixels;
            // The screen's longer side serves as the minimum side length, and the whole screen
            // pixel count serves as the pixel budget. For example, a 1080x1920 screen and a
            // 4000x3000 image give sides 1920, a budget of 2073600 and a sample size of 4, so the
            // decode comes out at 1000x750.
            int widthSize = width > height ? width : height;
            int density = displayMetrics.densityDpi;

            final int densitySize;
            densitySize = (width * height);

            int be = computeSampleSize(options, widthSize, densitySize);

            options.inTargetDensity = density;
            options.inSampleSize = be;// 设置缩放比例
            options.inJustDecodeBounds = false;
            options.inDither = true;
            options.inPurgeable = true;
            options.inInputShareable = true;
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length,
                    options);

            return bitmap;
        } catch (OutOfMemoryError error) {
            // An out-of-memory error is swallowed and null is returned, which callers treat as a
            // failed decode.
            System.gc();
        }

        return bitmap;
    }

    /**
     * Rounds the initial size up: values up to 8 go to the next power of two (3 gives 4, 5 gives
     * 8), and larger values go to the next multiple of 8 (9 gives 16, 17 gives 24).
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
            // 大于8的边界值设置为多少
            int roundedSizeZhi = 8;
            roundedSize = (initialSize + 7) / roundedSizeZhi * roundedSizeZhi;
        }

        return roundedSize;
    }

    /**
     * lowerBound is the smallest factor that brings the pixel count within maxNumOfPixels, and
     * upperBound is the largest that keeps both sides at least minSideLength; -1 turns either
     * bound off. For the 4000x3000 image on a 1080x1920 screen, lowerBound = ceil(sqrt(12000000 /
     * 2073600)) = 3 and upperBound = min(2, 1) = 1, so 3 is returned.
     */
    private static int computeInitialSampleSize(BitmapFactory.Options options,
                                                int minSideLength, int maxNumOfPixels) {
        final double height = options.outHeight;
        final double width = options.outWidth;
        final int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math
                .ceil(Math.sqrt(width * height / maxNumOfPixels));

        final int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(
                Math.floor(width / minSideLength),
                Math.floor(height / minSideLength));

        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    /**
     * Turns raw bytes into the result. On the cache paths it is called with null bytes.
     */
    public interface IConvert<T>{
        T convert(byte[] from);
    }

    /**
     * Keeps the aspect ratio: with a 1080-pixel-wide screen, a 2160x1000 bitmap is scaled by 0.5
     * to 1080x500. Narrower bitmaps are returned unchanged.
     */
    public static class DefauleBackgroundBitmapConvert extends DefauleBitmapConvert{
        @Override
        public Bitmap convert(byte[] from) {
            Bitmap result = super.convert(from);
            if(result != null) {
                int screenWidth = ScreenTool.getWidth(CardContext.getContext());
                int width = result.getWidth();
                int height = result.getHeight();
                if(width > screenWidth) {
                    float scale = 1.0f * screenWidth/width;
                    result = Bitmap.createScaledBitmap(result, (int) (scale * width), (int) (scale * height),true);
                }
            }
            return result;
        }
    }
    public static class DefauleBitmapConvert implements IConvert<Bitmap>{
        @Override
        public Bitmap convert(byte[] from) {
            // Null bytes give a null bitmap, so this converter returns null on the cache paths.
            return from != null ? UrlBitmapFatcher.decodeBitmap(CardContext.getContext(), from):null;
        }
    }
    /**
     * Subclasses check isCancel in onResult so that no result is delivered after setCancel(true).
     */
    public static abstract class CancelableCallback<T> implements IQueryCallBack<T>{
        private boolean mCancel;

        public void setCancel(boolean cancel) {
            this.mCancel = cancel;
        }

        public boolean isCancel(){
            return mCancel;
        }
    }
}

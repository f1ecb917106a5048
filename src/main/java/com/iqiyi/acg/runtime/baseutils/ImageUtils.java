package com.iqiyi.acg.runtime.baseutils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.drawee.view.SimpleDraweeView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Image URLs with a size suffix ("_330_440" before the extension asks the image server for that
 * size), image loading into Fresco views and releasing the images of a finished page.
 */
public final class ImageUtils {
    private static final Pattern SIZE_SUFFIX = Pattern.compile("_\\d+_\\d+$");
    private static final Pattern IP_HOST = Pattern.compile("^\\d{1,3}(\\.\\d{1,3}){3}$");
    private static final Set<String> sIgnoredHosts = new HashSet<>();

    private ImageUtils() {
    }

    /** Sets up the hosts whose image URLs are left as they are (local and loopback ones). */
    public static void init() {
        synchronized (sIgnoredHosts) {
            sIgnoredHosts.clear();
            sIgnoredHosts.add("localhost");
            sIgnoredHosts.add("127.0.0.1");
        }
    }

    /** Whether URLs of this host get no extra image parameters: empty hosts, IPs and local ones. */
    public static boolean isIgnoredHost(String host) {
        if (TextUtils.isEmpty(host)) {
            return true;
        }
        String h = host.toLowerCase(Locale.US);
        synchronized (sIgnoredHosts) {
            if (sIgnoredHosts.contains(h)) {
                return true;
            }
        }
        return IP_HOST.matcher(h).matches();
    }

    /**
     * The URL with the size suffix put before the extension of its last path segment, replacing a
     * size suffix that is there already: ("http://h/a/b.jpg", "_330_440") gives
     * "http://h/a/b_330_440.jpg". Empty URLs or suffixes give the URL back.
     */
    public static String getSizedImageUrl(String url, String sizeSuffix) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(sizeSuffix)) {
            return url;
        }
        int queryStart = url.length();
        int q = url.indexOf('?');
        if (q >= 0) {
            queryStart = q;
        }
        int hash = url.indexOf('#');
        if (hash >= 0 && hash < queryStart) {
            queryStart = hash;
        }
        String path = url.substring(0, queryStart);
        String rest = url.substring(queryStart);
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        String base;
        String ext;
        if (dot > slash) {
            base = path.substring(0, dot);
            ext = path.substring(dot);
        } else {
            base = path;
            ext = "";
        }
        base = SIZE_SUFFIX.matcher(base).replaceFirst("");
        return base + sizeSuffix + ext + rest;
    }

    public static String getResizedUrl(String url, String sizeSuffix) {
        return getSizedImageUrl(url, sizeSuffix);
    }

    public static String getResizedImageUrl(String url, String sizeSuffix) {
        return getSizedImageUrl(url, sizeSuffix);
    }

    public static String getSizedUrl(String url, String sizeSuffix) {
        return getSizedImageUrl(url, sizeSuffix);
    }

    public static String getScaleImageUrl(String url, String sizeSuffix) {
        return getSizedImageUrl(url, sizeSuffix);
    }

    public static String getImageUrlWithSize(String url, String sizeSuffix) {
        return getSizedImageUrl(url, sizeSuffix);
    }

    public static String generateCoverUrl(String url, String sizeSuffix) {
        return getSizedImageUrl(url, sizeSuffix);
    }

    public static String buildCoverUrl(String url, String sizeSuffix) {
        return getSizedImageUrl(url, sizeSuffix);
    }

    public static String appendImageSize(String url, String sizeSuffix) {
        return getSizedImageUrl(url, sizeSuffix);
    }

    public static String appendSizeSuffix(String url, String sizeSuffix) {
        return getSizedImageUrl(url, sizeSuffix);
    }

    public static String appendImageSuffix(String url, String sizeSuffix) {
        return getSizedImageUrl(url, sizeSuffix);
    }

    public static String resizeUrl(String url, String sizeSuffix) {
        return getSizedImageUrl(url, sizeSuffix);
    }

    /**
     * The decoded bitmap of the request (a copy, as the pipeline's own is released), or an error
     * when it cannot be had.
     */
    public static Observable<Bitmap> fetchBitmap(final ImageRequest request) {
        return Observable.create(emitter -> {
            if (request == null || !Fresco.hasBeenInitialized()) {
                emitter.onError(new IllegalStateException("no request or no image pipeline"));
                return;
            }
            DataSource<CloseableReference<CloseableImage>> dataSource =
                    Fresco.getImagePipeline().fetchDecodedImage(request, null);
            dataSource.subscribe(new BaseBitmapDataSubscriber() {
                @Override
                protected void onNewResultImpl(@Nullable Bitmap bitmap) {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        emitter.onNext(bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false));
                        emitter.onComplete();
                    } else {
                        emitter.onError(new IllegalStateException("no bitmap"));
                    }
                }

                @Override
                protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> source) {
                    Throwable cause = source.getFailureCause();
                    emitter.onError(cause != null ? cause : new IllegalStateException("fetch failed"));
                }
            }, CallerThreadExecutor.getInstance());
        });
    }

    /** Loads the URL into the view; an empty URL clears it. */
    public static void loadImage(SimpleDraweeView view, String url) {
        if (view == null) {
            return;
        }
        view.setImageURI(TextUtils.isEmpty(url) ? null : Uri.parse(url));
    }

    /** Same as {@link #loadImage(SimpleDraweeView, String)}, the url first. */
    public static void loadImage(String url, SimpleDraweeView view) {
        loadImage(view, url);
    }

    /** Same as {@link #loadImage(SimpleDraweeView, String)}, the url first. */
    public static void load(String url, SimpleDraweeView view) {
        loadImage(view, url);
    }

    /** Loads an animated image (GIF, WebP) into the view and plays it as soon as it is loaded. */
    public static void loadAnimatedImage(SimpleDraweeView view, String url) {
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        view.setController(Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(url))
                .setOldController(view.getController())
                .setAutoPlayAnimations(true)
                .build());
    }

    /** Loads the URL into the view blurred: a box blur of the given radius, run the given number of times. */
    public static void showBlurImage(SimpleDraweeView view, String url, int iterations, int radius) {
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setPostprocessor(new IterativeBoxBlurPostProcessor(iterations, radius))
                .build();
        view.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(view.getController())
                .build());
    }

    /** Lets go of the images that the views under root show, so that their memory can be reused. */
    public static void releaseImages(View root) {
        if (root instanceof DraweeView) {
            ((DraweeView<?>) root).setController(null);
        } else if (root instanceof ImageView) {
            ((ImageView) root).setImageDrawable(null);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                releaseImages(group.getChildAt(i));
            }
        }
    }
    /** Hears the main colour of an image (an opaque ARGB colour). */
    public interface MainColorCallback {
        void onMainColor(int color);
    }

    /**
     * Fetches the image and hands its main colour - the mean of the most common colour group
     * (4 bits a channel) among its opaque pixels - to the callback on the main thread; nothing
     * is handed when the image cannot be had.
     */
    public static void fetchMainColor(ImageRequest request, MainColorCallback callback) {
        fetchBitmap(request).map(ImageUtils::mainColor)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(color -> {
                    if (callback != null) {
                        callback.onMainColor(color);
                    }
                }, error -> { });
    }

    /** {@link #fetchMainColor} under the names the home cards call. */
    public static void getMainColor(ImageRequest request, MainColorCallback callback) {
        fetchMainColor(request, callback);
    }

    public interface ColorCallback {
        void onColor(int color);
    }

    public static void getImageColor(ImageRequest request, ColorCallback callback) {
        fetchMainColor(request, callback == null ? null : callback::onColor);
    }

    public static void fetchImageColor(ImageRequest request, ColorCallback callback) {
        getImageColor(request, callback);
    }

    public interface DominantColorCallback {
        void onDominantColor(int color);
    }

    public static void fetchDominantColor(ImageRequest request, DominantColorCallback callback) {
        fetchMainColor(request, callback == null ? null : callback::onDominantColor);
    }

    static int mainColor(Bitmap bitmap) {
        int width = Math.min(bitmap.getWidth(), 48), height = Math.min(bitmap.getHeight(), 48);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, width, height, false);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] counts = new int[4096];
        long[][] sums = new long[4096][3];
        int best = -1;
        for (int pixel : pixels) {
            if (Color.alpha(pixel) < 128) {
                continue;
            }
            int r = Color.red(pixel), g = Color.green(pixel), b = Color.blue(pixel);
            int group = (r >> 4) << 8 | (g >> 4) << 4 | (b >> 4);
            counts[group]++;
            sums[group][0] += r;
            sums[group][1] += g;
            sums[group][2] += b;
            if (best < 0 || counts[group] > counts[best]) {
                best = group;
            }
        }
        if (best < 0) {
            return Color.BLACK;
        }
        int n = counts[best];
        return Color.rgb((int) (sums[best][0] / n), (int) (sums[best][1] / n), (int) (sums[best][2] / n));
    }
}

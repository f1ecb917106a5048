package com.iqiyi.commonwidget.feed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Fresco helpers of the feed and card views: requests decoded at the size that the view shows,
 * low-resolution first images, blurred backgrounds, and placeholders that follow the image's
 * aspect ratio.
 */
public class FrescoUtils {
    /** Placeholder colour of the feed images while they load. */
    private static final int PLACEHOLDER_COLOR = Color.parseColor("#F2F2F2");

    public interface BitmapCallback {
        void onSuccess(Bitmap bitmap);

        void onFail();
    }

    /**
     * Blurs the decoded bitmap with a box blur; with {@code mask} a translucent black layer is
     * drawn over it, so that white text stays readable on the background.
     */
    public static class BlurPostprocessor extends BasePostprocessor {
        private static final int RADIUS = 12;
        private final Context mContext;
        private final boolean mMask;

        public BlurPostprocessor(Context context, boolean mask) {
            mContext = context;
            mMask = mask;
        }

        @Override
        public void process(Bitmap bitmap) {
            boxBlur(bitmap, RADIUS);
            if (mMask) {
                new Canvas(bitmap).drawColor(Color.argb(0x4D, 0, 0, 0));
            }
        }

        @Override
        public String getName() {
            return "FeedBlurPostprocessor" + (mMask ? "Mask" : "");
        }
    }

    public static void clearMemoryCache() {
        if (Fresco.hasBeenInitialized()) {
            Fresco.getImagePipeline().clearMemoryCaches();
        }
    }

    /** From a component's onTrimMemory: at TRIM_MEMORY_RUNNING_LOW (10) and above the memory cache goes. */
    public static void trimMemory(int level) {
        if (level >= 10) {
            clearMemoryCache();
        }
    }

    /** Decodes the image of url and hands the bitmap over on the calling thread. */
    public static void fetchBitmap(Context context, String url, final BitmapCallback callback) {
        if (TextUtils.isEmpty(url) || !Fresco.hasBeenInitialized()) {
            if (callback != null) {
                callback.onFail();
            }
            return;
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build();
        DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(request, context);
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(@Nullable Bitmap bitmap) {
                if (callback == null) {
                    return;
                }
                if (bitmap != null && !bitmap.isRecycled()) {
                    callback.onSuccess(bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false));
                } else {
                    callback.onFail();
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                if (callback != null) {
                    callback.onFail();
                }
            }
        }, CallerThreadExecutor.getInstance());
    }

    public static void loadImage(int width, int height, String url, String lowResUrl, SimpleDraweeView view) {
        load(width, height, url, lowResUrl, view, false, false, null);
    }

    public static void loadResizedImage(int width, int height, String url, String lowResUrl, SimpleDraweeView view) {
        load(width, height, url, lowResUrl, view, false, false, null);
    }

    public static void loadResizedImage(int width, int height, String url, String lowResUrl, SimpleDraweeView view,
                                        boolean autoPlay) {
        load(width, height, url, lowResUrl, view, autoPlay, false, null);
    }

    public static void loadImageAndResize(int width, int height, String url, String lowResUrl, SimpleDraweeView view,
                                          boolean autoPlay) {
        load(width, height, url, lowResUrl, view, autoPlay, false, null);
    }

    public static void loadImageAndResize(int width, int height, String url, String lowResUrl, SimpleDraweeView view,
                                          boolean autoPlay, boolean blur) {
        load(width, height, url, lowResUrl, view, autoPlay, blur, null);
    }

    public static void loadImageAutoPlay(int width, int height, String url, String lowResUrl, SimpleDraweeView view,
                                         boolean autoPlay) {
        load(width, height, url, lowResUrl, view, autoPlay, false, null);
    }

    public static void loadImageWithPostprocess(int width, int height, String url, String lowResUrl,
                                                SimpleDraweeView view, boolean autoPlay, boolean blur) {
        load(width, height, url, lowResUrl, view, autoPlay, blur, null);
    }

    /**
     * Loads url (a resized form of originUrl); when it fails, originUrl is loaded instead.
     */
    public static void loadImageFull(int width, int height, String url, String lowResUrl, SimpleDraweeView view,
                                     boolean autoPlay, boolean blur, String originUrl) {
        load(width, height, url, lowResUrl, view, autoPlay, blur, originUrl);
    }

    /**
     * Loads url into a view of a fixed height: once the image is known, the view's width follows
     * the image's aspect ratio.
     */
    public static void loadImageWithHeight(final SimpleDraweeView view, String url, final int height) {
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                .setOldController(view.getController())
                .setUri(Uri.parse(url))
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                        if (imageInfo == null || imageInfo.getHeight() <= 0) {
                            return;
                        }
                        ViewGroup.LayoutParams lp = view.getLayoutParams();
                        if (lp != null) {
                            lp.height = height;
                            lp.width = (int) ((float) height * imageInfo.getWidth() / imageInfo.getHeight());
                            view.setLayoutParams(lp);
                        }
                    }
                });
        view.setController(builder.build());
    }

    public static void resize(int width, int height, SimpleDraweeView view) {
        resizeView(width, height, view);
    }

    public static void resizeView(int width, int height, android.view.View view) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(width, height);
        } else {
            lp.width = width;
            lp.height = height;
        }
        view.setLayoutParams(lp);
    }

    /** ratio is height / width, as the callers give it (9 / 16 for a wide video). */
    public static void setAspectRatio(SimpleDraweeView view, double ratio) {
        if (view != null && ratio > 0) {
            view.setAspectRatio((float) (1.0 / ratio));
        }
    }

    /**
     * A placeholder of the image's shape (ratio = height / width) while it loads, centred in
     * the view.
     */
    public static void setPlaceholderByRatio(SimpleDraweeView view, double ratio) {
        setPlaceholderByRatioWithScale(view, ratio, ScalingUtils.ScaleType.FIT_XY);
    }

    public static void setPlaceholderByRatioWithScale(SimpleDraweeView view, double ratio,
                                                      ScalingUtils.ScaleType scaleType) {
        if (view == null) {
            return;
        }
        GenericDraweeHierarchy hierarchy = view.getHierarchy();
        if (hierarchy == null) {
            return;
        }
        ColorDrawable placeholder = new ColorDrawable(PLACEHOLDER_COLOR);
        hierarchy.setPlaceholderImage(placeholder, ScalingUtils.ScaleType.FIT_XY);
        hierarchy.setFailureImage(new ColorDrawable(PLACEHOLDER_COLOR), ScalingUtils.ScaleType.FIT_XY);
        hierarchy.setActualImageScaleType(scaleType);
        if (ratio > 0) {
            view.setAspectRatio((float) (1.0 / ratio));
        }
    }

    private static void load(int width, int height, String url, String lowResUrl, SimpleDraweeView view,
                             boolean autoPlay, boolean blur, String fallbackUrl) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            if (TextUtils.isEmpty(fallbackUrl)) {
                view.setController(null);
                return;
            }
            url = fallbackUrl;
            fallbackUrl = null;
        }
        ImageRequest request = buildRequest(view.getContext(), url, width, height, blur);
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                .setOldController(view.getController())
                .setAutoPlayAnimations(autoPlay)
                .setTapToRetryEnabled(false);
        if (!TextUtils.isEmpty(fallbackUrl) && !fallbackUrl.equals(url)) {
            builder.setFirstAvailableImageRequests(new ImageRequest[]{
                    request, buildRequest(view.getContext(), fallbackUrl, width, height, blur)});
        } else {
            builder.setImageRequest(request);
        }
        if (!TextUtils.isEmpty(lowResUrl)) {
            builder.setLowResImageRequest(ImageRequest.fromUri(lowResUrl));
        }
        view.setController(builder.build());
    }

    private static ImageRequest buildRequest(Context context, String url, int width, int height, boolean blur) {
        ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setProgressiveRenderingEnabled(false);
        if (width > 0 && height > 0) {
            requestBuilder.setResizeOptions(new ResizeOptions(width, height));
        }
        if (blur) {
            requestBuilder.setPostprocessor(new BlurPostprocessor(context, false));
        }
        return requestBuilder.build();
    }

    /** An in-place box blur of a mutable bitmap, a horizontal then a vertical pass. */
    static void boxBlur(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w == 0 || h == 0 || radius < 1 || !bitmap.isMutable()) {
            return;
        }
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] out = new int[w * h];
        blurPass(pixels, out, w, h, radius, true);
        blurPass(out, pixels, w, h, radius, false);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    private static void blurPass(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int p = horizontal ? in[line * w + k] : in[k * w + line];
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                int v = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
                if (horizontal) {
                    out[line * w + i] = v;
                } else {
                    out[i * w + line] = v;
                }
            }
        }
    }
}

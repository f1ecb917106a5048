/*
 * Static helpers that point a SimpleDraweeView at a new Fresco controller, which replaces whatever
 * the view showed before. They load a blurred network image, a URL image that falls back to a
 * drawable resource when the URL is missing or fails, or a resource image directly.
 * loadImageWithDefault reuses loadResourceImage both for the empty-URL case and from its failure
 * callback.
 */
package com.velreren.zt.live.room.utils;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class ImageLoader {
    /**
     *
     * 高斯模糊
     *
     * @param url
     *            图片地址
     * @param iterations
     *            迭代次数,越大越模糊
     * @param blurRadius
     *            模糊图半径，越大越模糊。
     */
    public static void loadBlurredImage(final SimpleDraweeView imageView, final String url, final int iterations, final int blurRadius) {
        // The blur is applied by a box-blur postprocessor after decoding; higher iterations or a
        // larger radius blur more. Any exception, for example from a null url in Uri.parse, is
        // only printed, and the view keeps its previous controller.
        try {
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                    .setPostprocessor(new IterativeBoxBlurPostProcessor(iterations, blurRadius))
                    .build();

            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setCallerContext(imageView.getContext())
                    .setImageRequest(request)
                    .build();

            imageView.setController(controller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void loadImageWithDefault(SimpleDraweeView imageView, String url, final int placeholderResId) {
        // A null view is ignored. A null or empty URL shows the placeholder at once without
        // starting a network load.
        if (null == imageView) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            loadResourceImage(imageView, placeholderResId);
            return;
        }
        // On failure, the listener swaps in a new controller that shows the placeholder resource.
        // The final-image callback does nothing.
        BaseControllerListener listener = new BaseControllerListener<ImageInfo>() {

            @Override
            public void onFailure(String id, Throwable throwable) {
                loadResourceImage(imageView, placeholderResId);
            }

            @Override
            public void onFinalImageSet(
                    String id,
                    @Nullable ImageInfo imageInfo,
                    @Nullable Animatable animatable) {
            }
        };
        // Auto-play is enabled so animated images start as soon as they are loaded.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setCallerContext(imageView.getContext())
                .setAutoPlayAnimations(true)
                .setControllerListener(listener)
                .setUri(url).build();//将参数传入
        imageView.setController(controller);
    }

    public static void loadResourceImage(SimpleDraweeView imageView, int placeholderResId) {
        // The resource id is turned into a resource URI so Fresco loads it like any other image.
        // imageView must not be null, since it is used directly.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setCallerContext(imageView.getContext())
                .setAutoPlayAnimations(true)
                .setUri(UriUtil.getUriForResourceId(placeholderResId)).build();//将参数传入
        imageView.setController(controller);
    }
}

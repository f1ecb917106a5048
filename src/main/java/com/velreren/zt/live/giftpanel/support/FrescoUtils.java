/*
 * Loads an image from a URL into a Fresco SimpleDraweeView and falls back to a local drawable. A
 * null or empty URL shows the drawable at once. Otherwise a controller with a failure listener is
 * attached, and a failed load swaps in a controller that shows the drawable.
 */
package com.velreren.zt.live.giftpanel.support;

import android.graphics.drawable.Animatable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

public class FrescoUtils {

    public static void loadImage(final SimpleDraweeView simpleDraweeView, final String url,
                                 final int placeHolderDrawableResId) {
        // Only onFailure does any work. Final and intermediate image events are ignored.
        BaseControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {

            }

            @Override
            public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {

            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                loadResource(simpleDraweeView, placeHolderDrawableResId);
            }
        };

        if (TextUtils.isEmpty(url)) {
            loadResource(simpleDraweeView, placeHolderDrawableResId);
        } else {
            PipelineDraweeControllerBuilder controllerBuilder =
                    (PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
                            .setCallerContext(simpleDraweeView.getContext());
            DraweeController controller = controllerBuilder.setControllerListener(controllerListener).setUri(url).build();
            simpleDraweeView.setController(controller);
        }
    }

    /**
     * Turns the resource id into a URI, so the drawable is loaded through the same Fresco pipeline
     * as network images.
     */
    public static void loadResource(SimpleDraweeView simpleDraweeView, int resourceId) {
        simpleDraweeView.setController(
                Fresco.newDraweeControllerBuilder()
                        .setCallerContext(simpleDraweeView.getContext())
                        .setUri(UriUtil.getUriForResourceId(resourceId))
                        .build());
    }

}

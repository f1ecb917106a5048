package com.iqiyi.commonwidget.feed;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Image loads of the feed guide pages and the feed content lists.
 */
public class FeedImageUtils {
    /** The guide pages decode at most the screen's width in both directions. */
    public static int getGuideImageSize(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Shows the middle-size image first and the full one when it arrives; the tag (the "long
     * picture" mark) shows when the image is more than three times as high as it is wide.
     */
    public static void loadGuideImage(SimpleDraweeView view, final TextView tag, String url, String middleUrl, int size) {
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));
        if (size > 0) {
            builder.setResizeOptions(new ResizeOptions(size, size * 4));
        }
        com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder()
                .setOldController(view.getController())
                .setImageRequest(builder.build())
                .setAutoPlayAnimations(true)
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                        if (tag != null && imageInfo != null) {
                            tag.setVisibility(imageInfo.getHeight() > imageInfo.getWidth() * 3 ? View.VISIBLE : View.GONE);
                        }
                    }
                });
        if (!TextUtils.isEmpty(middleUrl) && !middleUrl.equals(url)) {
            controller.setLowResImageRequest(ImageRequest.fromUri(middleUrl));
        }
        view.setController(controller.build());
    }

    public static void loadResizedImage(int width, int height, String url, String lowResUrl, SimpleDraweeView view) {
        FrescoUtils.loadResizedImage(width, height, url, lowResUrl, view);
    }
}

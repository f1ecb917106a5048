/*
 * Fresco controller listener that resizes a SimpleDraweeView to match the proportions of each
 * image it finishes loading, and clears the view's image when a load fails.
 */
package com.velreren.zt.live.room.utils;

import android.graphics.drawable.Animatable;

import androidx.annotation.Nullable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

final class AspectRatioListener extends BaseControllerListener<ImageInfo> {
    final SimpleDraweeView imageView;

    AspectRatioListener(SimpleDraweeView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        imageView.setImageResource(0);
    }

    @Override
    public void onFinalImageSet(
            String id,
            @Nullable ImageInfo imageInfo,
            @Nullable Animatable animatable) {
        if (imageInfo != null) {
            // Casting the height to float avoids integer division. A 1920x1080 image gives about
            // 1.778, not 1, and this width/height ratio is what the view uses to size itself.
            float aspectRatio = imageInfo.getWidth() / (float) imageInfo.getHeight();
            imageView.setAspectRatio(aspectRatio);
        }
    }
}

/*
 * Blurs a bitmap delivered by the image loader and shows it in a poster item's image view on the
 * UI thread, but only while the holder's activity exists and is not finishing. When the item was
 * selected at creation, the same bitmap is also passed to the activity's page-wide blurred
 * background. A null bitmap or a failure changes nothing.
 */
package com.velreren.share.model;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.velreren.share.utils.PlatformIconResolver;

class ImageCallback implements BitmapCallback {
    final SharePosterMoreImageActivity.ScrollImageAdapter.PosterViewHolder holder;
    final ImageView imageView;
    final boolean showBlur;

    ImageCallback(SharePosterMoreImageActivity.ScrollImageAdapter.PosterViewHolder h, ImageView imageView, boolean isSelected) {
        this.holder = h;
        this.imageView = imageView;
        this.showBlur = isSelected;
    }

    @Override
    public void onSuccess(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        bitmap = PlatformIconResolver.blurBitmap(bitmap, 0f);
        if (holder.activity != null && !holder.activity.isFinishing()) {
            // 图片设置需要运行在主线程
            Bitmap finalBitmap = bitmap;
            holder.activity.runOnUiThread(() -> setBitmap(imageView, finalBitmap));
            // showBlur is fixed when the callback is created, so it reflects the selection at load
            // time, not at delivery.
            if (showBlur) {
                holder.activity.showBlurBackground(finalBitmap);
            }
        }
    }

    private static void setBitmap(ImageView imageView, Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }


    @Override
    public void onFailed(String errorMessage) {
    }
}

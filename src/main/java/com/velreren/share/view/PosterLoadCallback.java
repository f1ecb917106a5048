/*
 * Handles the result of a poster's background image load. It blurs the bitmap, then posts through
 * rootView to set the poster image, the blurred background and the tone tint on its
 * LinePosterView. It holds the owner plus the tone and url captured when the request was made.
 */
package com.velreren.share.view;

import android.graphics.Bitmap;

import com.velreren.baselib.utils.image.BitmapUtils;
import com.velreren.share.model.BitmapCallback;
import com.velreren.share.utils.PlatformIconResolver;

import org.velreren.context.QyContext;

import org.velreren.basecore.utils.ColorUtil;

import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;

class PosterLoadCallback implements BitmapCallback {
    final LinePosterView   owner;
    final String  tone;
    final String  url;

    PosterLoadCallback(LinePosterView owner, String tone, String url) {
        this.owner = owner;
        this.tone = tone;
        this.url = url;
    }

    /**
     * Non-compact types resize the poster to the bitmap's aspect ratio, so a 1600x900 bitmap in an
     * 800px-wide view gets height 450px. Type 2 keeps the 16:9 height from adjustPosterHeight.
     */
    private void applyPosterImages(Bitmap posterBitmap, Bitmap blurBitmap, String tone) {
        int width = posterBitmap.getWidth();
        int height = posterBitmap.getHeight();
        if (width > 0 && height > 0 && owner.posterType != 2) {
            owner.posterImage.getLayoutParams().height = owner.posterImage.getWidth() * height / width;
        }
        owner.posterImage.setImageBitmap(posterBitmap);
        owner.background.setImageBitmap(blurBitmap);
        owner.toneMask.setBackgroundColor(ColorUtil.parseColor(PlatformIconResolver.withAlpha(tone, "#D9"), 0xcc5c5f66));
    }

    @Override
    public void onSuccess(Bitmap bitmap) {
        Bitmap blurBitmap = PlatformIconResolver.blurBitmap(bitmap, 0f);
        if (owner.rootView != null && owner.background != null) {
            owner.rootView.post(() -> applyPosterImages(bitmap, blurBitmap, tone));
        }
    }

    @Override
    public void onFailed(String reason) {
        // The url captured at request time identifies which load failed; the views are left
        // unchanged.
        LogUtils.log("LinePosterView", "setPoster onFailed url " + url + " msg " + reason);
    }
}

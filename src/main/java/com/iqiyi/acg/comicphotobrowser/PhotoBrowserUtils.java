/*
 * Provides helpers for showing feed images in the photo browser. pickImageUrl chooses which URL to
 * load based on device capability. buildImageRequest creates a Fresco request whose resize options
 * shrink until they fit a memory budget. fitPhotoView sets a PhotoDraweeView's scale range and
 * scale against the screen's proportions.
 */
package com.iqiyi.acg.comicphotobrowser;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.iqiyi.acg.runtime.baseutils.DeviceUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.commonwidget.photoview.PhotoDraweeView;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;

public class PhotoBrowserUtils {

    @Nullable
    public static String pickImageUrl(FeedContentsBean bean) {
        if (null == bean) {
            return null;
        }
        // The big image is used only on devices not marked low-spec; otherwise the order is
        // imageUrl, then imageMiddleUrl, then imageSmallUrl, which is returned even if empty.
        if(!DeviceUtils.isLowSpecDevice() && !TextUtils.isEmpty(bean.imageBigUrl)) {
            return bean.imageBigUrl;
        }
        if (!TextUtils.isEmpty(bean.imageUrl)) {
            return bean.imageUrl;
        } else if (!TextUtils.isEmpty(bean.imageMiddleUrl)) {
            return bean.imageMiddleUrl;
        } else {
            return bean.imageSmallUrl;
        }
    }

    /**
     * 限制在屏幕高的3倍以内
     */
    public static ImageRequest buildImageRequest(int reqWidth, int reqHeight, String url) {
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));
        // Without positive sizes, no resize options are set and the image loads at its own size.
        if (reqHeight > 0 && reqWidth > 0) {
            // The bitmap size cap is three screen heights, at most 4000; a 2340 px screen gives
            // min(7020, 4000) = 4000.
            builder = builder.setResizeOptions(buildResizeOptions(reqWidth, reqHeight, Math.min(ScreenUtils.getScreenHeight() * 3, 4000)));
        }
        return builder.build();
    }

    public static ResizeOptions buildResizeOptions(int imgWidth, int imgHeight, float maxBitmap) {

        // Each recursion scales both sides by 0.9, truncated, until w*h*20/10000 is at most 61440.
        // For 8000x6000 the value is 96000, so the call goes 7200x5400 (77760), then 6480x4860
        // (62985), and stops at 5832x4374 (51018).
        int memory = (imgWidth * imgHeight * 20) / 10000;
        if (memory <= 61440) { //根据内存大小动态调整
            return new ResizeOptions(imgWidth, imgHeight, maxBitmap);
        } else {
            return buildResizeOptions((int) (imgWidth * 0.9), (int) (imgHeight * 0.9), maxBitmap);
        }
    }

    public static void fitPhotoView(PhotoDraweeView draweeView, int imageW, int imageH) {
        int screenW = ScreenUtils.getScreenWidth();
        int screenH = ScreenUtils.getScreenHeight();
        double screenScale = screenH * 1.0 / screenW;
        double imageScale = imageW * 1.0 / imageH;
        double factor = 1;
        draweeView.reset();
        // With a 1080x1920 screen (screenScale 1.78) and a 4000x1000 image (imageScale 4), this
        // branch runs with factor = 1080 / (1000*1920/4000) = 2.25. Both scale limits and the
        // current scale are multiplied by that factor.
        if (screenScale < imageScale) {
            factor = screenW * 1.0 / ((imageH * 1.0 * screenH) / imageW);
            draweeView.setScaleRange((float) (draweeView.getMinimumScale() * factor), (float) (draweeView.getMaximumScale() * factor));
            draweeView.update(imageH,imageW);
            draweeView.setScale((float) factor);
        } else {
            draweeView.update(imageH,imageW);
        }

    }
}

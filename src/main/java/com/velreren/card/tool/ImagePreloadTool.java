/*
 * Warms Fresco's bitmap cache for the images of the first cards on a page. preloadCardImage walks
 * up to imageCount cards, picks a request width as a fraction of the screen width from the card's
 * show_type and subshow_type, and passes each non-empty block image URL to
 * prefetchToBitmapCacheByFresco. That method builds a resized request and hands it to the image
 * pipeline; its failures are logged and do not stop the loop.
 */
package com.velreren.card.tool;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.Page;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.utils.ScreenTool;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.context.QyContext;

public class ImagePreloadTool {
    private static final String TAG = ImagePreloadTool.class.getSimpleName();

    public static void preloadCardImage(int imageCount, Page page) {
        if (CardContext.isDebug())
        {
            CardLog.log(TAG, "preloadCardImage:", imageCount);
        }
        // Returns early for a non-positive count, a missing application context, a null page or no
        // cards.
        if (imageCount <= 0 || QyContext.sAppContext == null || page == null || CollectionUtils.isNullOrEmpty(page.cards)) {
            return;
        }

        int screenWidth = ScreenTool.getWidth(QyContext.sAppContext);
        // imageCount caps cards, not images: e.g. imageCount 3 on a 10-card page prefetches every
        // block image of cards 0 to 2.
        int preLoadCardSize = Math.min(page.cards.size(), imageCount);

        Card card = null;
        _B block = null;
        int requestWidth = 0;
        for (int i = 0; i < preLoadCardSize; i++) {
            card = page.cards.get(i);
            if (card == null) {
                continue;
            }
            // Every branch assigns requestWidth, so no width carries over from the previous card.
            // On a 1080 pixel screen, show_type 100 gives 540, 270 or 1080, and show_type 103
            // gives 360, 270 or 1080; subshow_type 22 under 103 uses the same quarter width as 4,
            // and subshow_type 4 under 100 shares the full-width default.
            switch (card.show_type) {
                case 100:
                    switch (card.subshow_type) {
                        case 3:
                            //每行2个
                            requestWidth = screenWidth / 2;
                            break;
                        case 20:
                            //每行4个
                            requestWidth = screenWidth / 4;
                            break;
                        case 4:
                        default:
                            //每行1个
                            requestWidth = screenWidth;
                            break;
                    }
                    break;
                case 103:
                    switch (card.subshow_type) {
                        case 7:
                            //每行三个
                            requestWidth = screenWidth / 3;
                            break;
                        case 4:
                            //每行4个
                            requestWidth = screenWidth / 4;
                            break;
                        case 22:
                            requestWidth = screenWidth / 4;
                            break;
                        default:
                            //每行一个
                            requestWidth = screenWidth;
                            break;
                    }
                    break;

                default:
                    requestWidth = screenWidth;
                    break;
            }


            // Null blocks and blocks with an empty img are skipped; all blocks of one card share
            // the same requested width.
            if (!CollectionUtils.isNullOrEmpty(card.bItems)) {
                for (int j = 0; j < card.bItems.size(); j++) {
                    block = card.bItems.get(j);
                    if (block != null && !StringUtils.isEmpty(block.img)) {
                        prefetchToBitmapCacheByFresco(block.img, requestWidth);
                    }
                }
            }

        }


    }

    /**
     * Asks for decoding of a preview frame at the given resize size and passes no caller context;
     * the catch covers URI parsing, request building and pipeline access alike.
     */
    public static void prefetchToBitmapCacheByFresco(String url, int width, int height) {
        try {
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                    .setResizeOptions(new ResizeOptions(width, height))
                    .setImageDecodeOptions(ImageDecodeOptions.newBuilder().setDecodePreviewFrame(true).build())
                    .build();
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            imagePipeline.prefetchToBitmapCache(imageRequest, null);
        } catch (Exception e) {
            CardLog.e(TAG, "prefetchToBitmapCacheByFresco:", e);
        }
    }

    /**
     * Width-only form used by preloadCardImage; it fixes the height argument at 1.
     */
    public static void prefetchToBitmapCacheByFresco(String url, int width) {
        prefetchToBitmapCacheByFresco(url, width, 1);
    }
}

/*
 * Prepares background bitmaps for views by scaling down to screen width, blurring, colour masking,
 * or downscaling before blurring. Each synchronous method returns null for a null bitmap. Each
 * method ending in Aync runs the matching synchronous method in a Task through postAsync, then
 * uses view.post to hand the result to IBitmapShow.showBitmap on the view's thread.
 */
package org.velreren.basecard.common.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.iqiyi.acg.runtime.baseutils.DeviceUtils;
import com.velreren.baselib.utils.ui.BlurUtils;
import com.velreren.baselib.utils.calc.ViewAnimUtils;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecore.taskmanager.Task;

public class CardBitmapUtils {
    //生成bitmap
    public static Bitmap getBgBitmap(Bitmap bitmap, View view) {
        // A bitmap no wider than the screen is returned as is; a wider one is scaled to screen
        // width with its aspect ratio kept.
        if (bitmap != null) {

            int windowWidth = DeviceUtils.getScreenWidth(CardContext.getContext());
            int backImgWidth = bitmap.getWidth();
            int backImgHeight = bitmap.getHeight();
            Bitmap childNewBmp = bitmap;
            if (backImgWidth > windowWidth) {
                float scale = windowWidth * 1.0f / backImgWidth;//比例(屏幕宽/图宽)
                // At display density 2.5 the height is shrunk by a further 2.5/3. For example,
                // with a 1080 screen and a 2160x1000 bitmap the scale is 0.5, giving 1080x500, or
                // 1080x416 at density 2.5, since 1000 * 0.5 * 2.5 / 3 is about 416.7 and is
                // truncated.
                if (ViewAnimUtils.floatEquals(view.getContext().getResources().getDisplayMetrics().density, 2.5f)) {
                    childNewBmp = Bitmap.createScaledBitmap(childNewBmp, (int) (backImgWidth * scale),
                            (int) (backImgHeight * scale * 2.5f / 3.0f), true);
                } else {
                    childNewBmp = Bitmap.createScaledBitmap(childNewBmp, (int) (backImgWidth * scale),
                            (int) (backImgHeight * scale), true);
                }
            }
            return childNewBmp;
        }
        return null;
    }

    public static void getBgBitmapAync(final Bitmap bitmap, final View view, final IBitmapShow bitmapShow) {
        // The work runs through postAsync, and the result is posted back to the view so that
        // showBitmap runs on the view's thread.
        new Task("bg-bitmap") {

            @Override
            public void doTask() {
                final Bitmap bg = getBgBitmap(bitmap, view);
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        bitmapShow.showBitmap(bg);
                    }
                });
            }
        }.postAsync();
    }

    /**
     * Blurs with the given radius, then applies the colour mask to the blurred result.
     */
    public static Bitmap getBlurBitmap(Bitmap bitmap, int color, int radius) {
        if (bitmap == null) {
            return bitmap;
        }

        bitmap = BlurUtils.blur(bitmap, radius);

        BlurUtils.applyColorMask(bitmap, color);

        return bitmap;
    }

    public static void getBlurBitmapAync(final Bitmap bitmap,
            final int color, final int radius, final View view, final IBitmapShow bitmapShow) {
        new Task("blur-bitmap") {

            @Override
            public void doTask() {
                final Bitmap blur = getBlurBitmap(bitmap, color, radius);
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        bitmapShow.showBitmap(blur);
                    }
                });
            }
        }.postAsync();
    }

    /**
     * White means no mask, and the input is returned unchanged. Any other colour is applied to a
     * mutable ARGB_8888 copy, so the input bitmap itself is not masked.
     */
    public static Bitmap getMaskBitmap(Bitmap bitmap, int color){
        if (bitmap == null) {
            return bitmap;
        }

        if (color != Color.WHITE) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            BlurUtils.applyColorMask(bitmap, color);
        }

        return bitmap;
    }

    public static void getMaskBitmapAync(final Bitmap bitmap,
            final int color,final View view, final IBitmapShow bitmapShow){
        new Task("mask-bitmap") {

            @Override
            public void doTask() {
                final Bitmap mask = getMaskBitmap(bitmap, color);
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        bitmapShow.showBitmap(mask);
                    }
                });
            }
        }.postAsync();
    }

    /**
     * Both sides are divided by ratio with integer division before blurring, so 1080x600 with
     * ratio 4 becomes 270x150. A ratio of zero throws ArithmeticException, and a ratio larger than
     * either side gives a zero size, which createScaledBitmap rejects.
     */
    public static Bitmap getScaledBlurBitmap(Bitmap bitmap, int color, int radius, int ratio) {
        if (bitmap == null) {
            return bitmap;
        }

        // Filtering is off, so scaling uses nearest-neighbour sampling, and the blur then smooths
        // the result.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth()/ratio, bitmap
                .getHeight()/ratio, false);
        Bitmap blurBitmap = BlurUtils.blur(scaledBitmap, radius);

        // As in getMaskBitmap, white skips the colour mask.
        if (color != Color.WHITE) {
            BlurUtils.applyColorMask(blurBitmap, color);
        }

        return blurBitmap;
    }

    public static void getScaledBlurBitmapAync(final Bitmap bitmap,
            final int color,final int radius, final int ratio, final View view,
            final IBitmapShow bitmapShow) {
        new Task("scaled-blur-bitmap") {

            @Override
            public void doTask() {
                final Bitmap blur = getScaledBlurBitmap(bitmap, color, radius, ratio);
               view.post(new Runnable() {
                    @Override
                    public void run() {
                        bitmapShow.showBitmap(blur);
                    }
                });
            }
        }.postAsync();
    }

    /**
     * Overload without a colour, so the result is only scaled and blurred, never masked.
     */
    public static void getScaledBlurBitmapAync(final Bitmap bitmap,final int radius, final int ratio,
            final View view,
            final IBitmapShow bitmapShow) {
        new Task("scaled-blur-bitmap") {

            @Override
            public void doTask() {
                final Bitmap blur = getScaledBlurBitmap(bitmap, radius, ratio);
               view.post(new Runnable() {
                    @Override
                    public void run() {
                        bitmapShow.showBitmap(blur);
                    }
                });
            }
        }.postAsync();
    }

    /**
     * Same scaling and blur as the four-argument version, but with no colour mask.
     */
    public static Bitmap getScaledBlurBitmap(Bitmap bitmap, int radius, int ratio) {
        if (bitmap == null) {
            return bitmap;
        }

        Bitmap blurBitmap = BlurUtils.blur(Bitmap.createScaledBitmap(bitmap, bitmap.getWidth()/ratio, bitmap
                .getHeight()/ratio, false), radius);

        return blurBitmap;
    }
}

/*
 * Draws a bitmap with text painted on it, placed in the top right corner of whatever canvas it is
 * drawn into. The constructor does all the work: it decodes a drawable resource, copies it into a
 * mutable ARGB_8888 bitmap, and paints the text in white, centred on that copy. draw then only
 * draws the finished bitmap. The intrinsic size is computed separately, from the measured text
 * plus padding. With null or empty text no bitmap is built, so draw paints nothing and both
 * intrinsic dimensions stay 0.
 */
package com.iqiyi.acg.biz.cartoon.view.badged;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.iqiyi.acg.R;

class CommonBadgeDrawable extends Drawable {
    private static final String TYPEFACE = "sans-serif-black";
    private static final int TYPEFACE_STYLE = Typeface.NORMAL;
    private static final int TEXT_SIZE = 9;
    private static final int CORNER_RADIUS = 2;
    private static final int PADDING = 4;

    private final Paint paint = new Paint();
    private int width;
    private int height;

    private Bitmap discountBitmap;

    /**
     * Text size uses scaledDensity, so it follows the user's font scale, while padding uses
     * density.
     */
    CommonBadgeDrawable(Context context, String text, int cornerRadius) {
        if (!TextUtils.isEmpty(text)) {
            Resources resources = context.getResources();
            final DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            final float density = displayMetrics.density;
            final float scaledDensity = displayMetrics.scaledDensity;
            TextPaint badgePaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.SUBPIXEL_TEXT_FLAG);
            badgePaint.setTypeface(Typeface.create(TYPEFACE, TYPEFACE_STYLE));
            badgePaint.setTextSize(TEXT_SIZE * scaledDensity);
            badgePaint.setColor(Color.WHITE);
            final float paddingWidthPx = PADDING * density;
            Rect textBounds = new Rect();
            badgePaint.getTextBounds(text, 0, text.length(), textBounds);
            // Padding is added on both sides. For example, at density 2 the padding is 8 px, so
            // text bounds 30 by 10 give a width of 46 and a height of 26.
            height = (int) (paddingWidthPx + textBounds.height() + paddingWidthPx);
            width = (int) (paddingWidthPx + textBounds.width() + paddingWidthPx);
            badgePaint.setTextAlign(Paint.Align.CENTER);
            if (discountBitmap == null) {
                // The copy is needed because a Canvas can only draw into a mutable bitmap, and a
                // decoded resource bitmap is not requested as mutable.
                discountBitmap = BitmapFactory
                        .decodeResource(context.getResources(), R.drawable.comic_home_cover_badge_bg_vip)
                        .copy(Bitmap.Config.ARGB_8888, true);
                discountBitmap.setHasAlpha(true);
                Canvas canvas = new Canvas(discountBitmap);
                // With CENTER alignment, x is the horizontal centre of the text and y is its
                // baseline. For example, a 40 px high bitmap and 10 px high text give a baseline
                // at 20 + 5 - 2 = 23.
                canvas.drawText(
                        text,
                        discountBitmap.getWidth() / 2,
                        discountBitmap.getHeight() / 2 + textBounds.height() / 2 - 2,
                        badgePaint
                );
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (discountBitmap != null) {
            // Uses the canvas width, not the drawable bounds. For example, a 300 px canvas and a
            // 60 px bitmap put the left edge at 240.
            canvas.drawBitmap(discountBitmap, canvas.getWidth() - discountBitmap.getWidth(), 0, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // not supported
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // The text is already baked into the bitmap, so the filter affects the whole image, text
        // included.
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public int getIntrinsicWidth() {
        // Comes from the text measurement, not from the bitmap's size.
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

}

/*
 * Draws an ImageSpan whose drawable is centred vertically in the line and then moved down by a
 * pixel offset, which is 2 unless a constructor sets another value. getSize rewrites the line's
 * font metrics so that the line makes room for the image around a point above the baseline. draw
 * then translates the canvas so that the image sits in the middle of the top-to-bottom line box
 * before it draws the drawable within its bounds.
 */
package com.iqiyi.danmaku.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 可设置baseLine偏移量的图片span，默认偏移量为2
 *
 */

public class CenteredImageSpan extends ImageSpan {

    /**
     * Pixels added to the centred y position in draw; a negative value moves the image up.
     */
    private int baselineOffset = 2;

    public CenteredImageSpan(Drawable b) {
        super(b);
    }

    public CenteredImageSpan(Context context, Bitmap b) {
        super(context, b);
    }

    public CenteredImageSpan(Context context, Bitmap b, int offSet) {
        super(context, b);
        this.baselineOffset = offSet;
    }
    public CenteredImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    public CenteredImageSpan(Context context, int resourceId, int offSet) {
        super(context, resourceId);
        this.baselineOffset = offSet;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        // Saving and restoring keeps the translation from shifting whatever the canvas draws next.
        canvas.save();
        // The bounds' bottom serves as the image height; for top 0, bottom 40, image height 20 and
        // offset 2, the shift is (40 - 0 - 20) / 2 + 0 + 2 = 12.
        int transY = (bottom - top - b.getBounds().bottom) / 2 + top + baselineOffset; // 计算y方向的位移,baselineOffset可以为负数，用于设置矫正偏移量
        canvas.translate(x, transY);//绘制图片位移一段距离
        b.draw(canvas);
        canvas.restore();
    }


    /**
     * 根据图片高度与字体高度计算字体的度量值
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        // fm is null when the caller wants only the width, so the metrics are left alone.
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;
            int halfDrHeight = drHeight / 2;
            int quaterFontHeight = fontHeight / 4;

            // The image midpoint goes a quarter of the font height above the baseline; with font
            // height 40 and image height 30, half is 15 and quarter is 10, so ascent and top are
            // -25 and descent and bottom are 5.
            fm.ascent = -(halfDrHeight + quaterFontHeight);// 图片顶端距基线距离(负数)
            fm.bottom = halfDrHeight - quaterFontHeight;// 图片底端距基线距离
            fm.descent = halfDrHeight - quaterFontHeight;// 图片底端距基线距离
            fm.top = -(halfDrHeight + quaterFontHeight);// 图片顶端距基线距离(负数)
        }
        // The reported width is the right edge of the drawable's bounds.
        return rect.right;
    }

}

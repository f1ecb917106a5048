/*
 * Image span that centers its drawable on the vertical middle of the surrounding text and adds
 * left and right margins to its width. getSize sets the line metrics to fit the drawable, and draw
 * places it from the baseline and the paint's font metrics.
 */
package org.velreren.basecard.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import org.velreren.basecard.common.utils.CardLog;

public class VerticalCenterAlignImageSpan extends ImageSpan {


    public int mRightMargin = 0;
    public int mLeftMargin = 0;


    public VerticalCenterAlignImageSpan(Drawable pDrawable) {
        super(pDrawable);
    }


    public VerticalCenterAlignImageSpan(Context pContext, Bitmap pBitmap) {
        super(pContext, pBitmap);
    }

    public void setRightMargin(int margin) {
        mRightMargin = margin;
    }

    public void setLeftMargin(int margin) {
        mLeftMargin = margin;
    }

    @Override
    public void draw(final Canvas pCanvas, final CharSequence pText, final int pStart, final int pEnd, final float pX, final int pTop, final int pY, final int pBottom, final Paint pPaint) {

        Drawable b = getDrawable();
        try {
            // Nothing is drawn when the space between pX and the clip's right edge is narrower
            // than the drawable; if reading the clip throws, the error is logged and drawing goes
            // on.
            if (pCanvas.getClipBounds().right - pX < b.getBounds().width()) {
                return;
            }
        } catch (Exception e) {
            CardLog.e("VerticalCenterAlignImageSpan.draw", e);
        }


        pCanvas.save();

        final Paint.FontMetricsInt fontMetricsInt = pPaint.getFontMetricsInt();
        // Baseline plus descent, less half the font height, is the text's middle, and the top sits
        // half the drawable height above it; for example, pY 100, ascent -40, descent 10 and a
        // drawable 30 high give 100 + 10 - 25 - 15 = 70.
        final int transY = pY + fontMetricsInt.descent
                - (fontMetricsInt.descent - fontMetricsInt.ascent) / 2
                - (b.getBounds().bottom - b.getBounds().top) / 2;

        float transX = pX + mLeftMargin;
        pCanvas.translate(transX, transY);
        b.draw(pCanvas);

        pCanvas.restore();
    }


    /**
     * draw方法中的y线，当前行文字的baseline线
     * pY线恒定不改
     * <p>
     * getSize方法中，top线，当前行文字的ascent线
     * bottom线，当前行文字的descent线
     * <p>
     * 若是imagespan大于文字高度，原生默认top会大，默认bottom不动，这样imagespan会顶住上下文
     * <p>
     * <p>
     * 1，先调用getSize测量，设置行距。这个时候行高是取到的原始imagespan高度
     * <p>
     * 2，后调用draw画画。这个时候行距是重新依据imagespan高度，文字位置固定(y变量)
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fmi) {
        Rect rect = getDrawable().getBounds();


        if (fmi != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.descent - fmPaint.ascent;
            int halfDrHeight = (rect.bottom - rect.top) / 2;
            int quarterFontHeight = fontHeight / 4;
            int bottom = halfDrHeight - quarterFontHeight;

            // Example: a drawable 40 high with a 32-pixel font gives ascent -28 and descent 12, a
            // line exactly as tall as the drawable.
            fmi.ascent = -(halfDrHeight + quarterFontHeight);
            fmi.top = fmi.ascent;
            fmi.bottom = bottom;
            fmi.descent = bottom;


        }

        // The advance uses the bounds' right edge, which equals the width when the bounds start at
        // 0.
        return rect.right + mRightMargin + mLeftMargin;
    }
}

/*
 * Measures SpannableString danmaku run by run, where image spans count as their image width; other
 * text goes to CachedTextRenderer. drawText reads requestFlags: bit 1 asks for a re-measure before
 * drawing, and bit 2 skips a single prepareDrawing call. clearCache also clears a SoftReference
 * kept in the danmaku's tag.
 */
package com.iqiyi.acg.comic.creader.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.ImageSpan;

import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.ICanvas;
import com.iqiyi.acg.comic.creader.danmaku.widget.DanmakuImageSpan;

import java.lang.ref.SoftReference;

public class SpannedTextRenderer extends CachedTextRenderer {
    public SpannedTextRenderer(float f) {
        super(f);
    }

    @Override
    public void measure(BaseDanmaku baseDanmaku, TextPaint textPaint, boolean toCache) {
        if (baseDanmaku.text instanceof SpannableString) {
            float f;
            // Bit 2 means drawText has already prepared this danmaku, so preparing is skipped
            // here.
            if (this.prepareCallback != null && (baseDanmaku.requestFlags & 2) == 0) {
                this.prepareCallback.prepareDrawing(baseDanmaku, toCache);
            }
            CharSequence charSequence = baseDanmaku.text;
            if (charSequence != null) {
                ImageSpan[] imageSpans;
                int i;
                int nextSpanTransition;
                float measureText;
                SpannableString spannableString = (SpannableString) charSequence;
                f = 0.0f;
                int length = spannableString.length();
                for (i = 0; i < length; i = nextSpanTransition) {
                    // Splits the text where CharacterStyle spans change. "ab" + image + "cd" gives
                    // runs [0,2), [2,3) and [3,5), and the width is measure("ab") + image width +
                    // measure("cd").
                    nextSpanTransition = spannableString.nextSpanTransition(i, length, CharacterStyle.class);
                    imageSpans = spannableString.getSpans(i, nextSpanTransition, ImageSpan.class);
                    // an image span takes the width of its image instead of the text it covers
                    if (imageSpans == null || imageSpans.length <= 0) {
                        measureText = textPaint.measureText(spannableString, i, nextSpanTransition);
                    } else if (imageSpans[0] instanceof DanmakuImageSpan) {
                        // Only the first image span in a run counts.
                        measureText = (float) ((DanmakuImageSpan) imageSpans[0]).getScaledWidth();
                    } else {
                        // Any other image span must wrap a BitmapDrawable; its bitmap's pixel
                        // width is used.
                        measureText = (float) ((BitmapDrawable) imageSpans[0].getDrawable()).getBitmap().getWidth();
                    }
                    f += measureText;
                }
                baseDanmaku.paintWidth = (f + baseDanmaku.getPaddingRight()) + baseDanmaku.getPaddingLeft();
                if (baseDanmaku.getTextStyle().hasStroke()) {
                    // The stroke width is added twice, once per side.
                    baseDanmaku.paintWidth += baseDanmaku.getTextStyle().getStrokeWidth() * 2.0f;
                }
                // Returns without calling super, so bottomLayout does not measure spannable text.
                baseDanmaku.setImagePicker(this.imagePicker);
                return;
            }
            return;
        }
        super.measure(baseDanmaku, textPaint, toCache);
    }

    @Override
    public void releaseResource(BaseDanmaku baseDanmaku) {
        clearCache(baseDanmaku);
        super.releaseResource(baseDanmaku);
    }

    @Override
    protected void drawText(BaseDanmaku baseDanmaku, ICanvas<Canvas> iCanvas, float x, float y, TextPaint textPaint, boolean toCache, boolean useCache, AndroidDisplayer.PaintConfig config) {
        // flag 1: measure again before drawing; flag 2: skip preparing once
        boolean needMeasure = (baseDanmaku.requestFlags & 1) != 0;
        if ((baseDanmaku.requestFlags & 2) != 0) {
            // Clears bit 2 (value 2), using up the one-time skip; bit 1 is left set.
            baseDanmaku.requestFlags &= -3;
        } else if (this.prepareCallback != null) {
            this.prepareCallback.prepareDrawing(baseDanmaku, toCache);
        }
        if (needMeasure) {
            // prepare was already handled above, so measure must not run it again
            baseDanmaku.requestFlags |= 2;
            measure(baseDanmaku, textPaint, toCache);
            // Removes the bit set just above, so the next measure call prepares as usual.
            baseDanmaku.requestFlags &= -3;
        }
        super.drawText(baseDanmaku, iCanvas, x, y, textPaint, toCache, useCache, config);
    }

    @Override
    public void clearCache(BaseDanmaku baseDanmaku) {
        // Runs the inherited cache clearing first, then drops the referent of a SoftReference tag.
        super.clearCache(baseDanmaku);
        Object tag = baseDanmaku.tag;
        if (tag != null && (tag instanceof SoftReference)) {
            ((SoftReference) tag).clear();
        }
    }
}

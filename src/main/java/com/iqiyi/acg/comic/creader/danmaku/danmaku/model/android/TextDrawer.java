/*
 * Measures and draws a danmaku's plain text on top of what DanmakuRenderer draws. measure sets
 * paintWidth to the text width plus padding, and twice the stroke width when the style has a
 * stroke. draw positions the text at the danmaku's left padding with a vertically centred
 * baseline. It paints an optional stroke pass and then a fill pass.
 */
package com.iqiyi.acg.comic.creader.danmaku.danmaku.model.android;

import android.graphics.Paint;
import android.text.TextUtils;

import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.iqiyi.acg.comic.creader.danmaku.danmaku.model.DanmakuEvent2;
import com.iqiyi.acg.comic.creader.danmaku.danmaku.model.DanmakuRenderer;
import com.iqiyi.acg.comic.creader.danmaku.danmaku.model.DisplayConfig;
import com.iqiyi.acg.comic.creader.danmaku.danmaku.model.Displayer;
import com.velreren.danmaku.danmaku.model.ICanvas;
import com.velreren.danmaku.danmaku.model.TextStyle;

public class TextDrawer extends DanmakuRenderer {
    private DisplayConfig displayConfig;

    public TextDrawer(Displayer displayer, DanmakuEvent2 danmakuEvent2, DisplayConfig displayConfig2) {
        super(displayer, danmakuEvent2);
        this.displayConfig = displayConfig2;
        int mode = displayConfig2.mode;
    }

    public void measure(BaseDanmaku baseDanmaku, Paint paint, boolean toCache) {

        // The text size is set first so the width uses the danmaku's size. The paint is left in
        // STROKE style, and the caller sees that change.
        paint.setTextSize(baseDanmaku.getTextSize());
        CharSequence text = baseDanmaku.getText();

        // Null text leaves paintWidth as it was.
        if (text != null) {

            paint.setShader(null);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(baseDanmaku.getTextStyle().getStrokeWidth());

            float measureText = paint.measureText(text, 0, text.length());
            if (baseDanmaku.getTextStyle().hasStroke()) {
                measureText += baseDanmaku.getTextStyle().getStrokeWidth() * 2.0f;
            }

            baseDanmaku.setPaintWidth(baseDanmaku.getPaddingLeft() + measureText + baseDanmaku.getPaddingRight());
        }
    }

    @Override
    public void draw(BaseDanmaku baseDanmaku, ICanvas<?> iCanvas, Paint paint, boolean toCache, AndroidDisplayer.PaintConfig config) {
        super.draw(baseDanmaku, iCanvas, paint, toCache, config);
        if (TextUtils.isEmpty(baseDanmaku.getText())) {
            return;
        }
        float left = baseDanmaku.getLeft();
        float top = baseDanmaku.getTop();
        // For a cache bitmap, drawing starts at the bitmap origin instead of the danmaku's screen
        // position.
        if (toCache) {
            left = 0.0f;
            top = 0.0f;
        }
        TextStyle style = baseDanmaku.getTextStyle();
        float x = left + baseDanmaku.getPaddingLeft();
        float textHeight = paint.descent() - paint.ascent();
        // centre the text vertically within the danmaku height
        float offset = (baseDanmaku.getHeight() - textHeight) / 2.0f;
        // Example: height 40, ascent -30 and descent 8 give a text height of 38 and an offset of
        // 1, so the baseline is top + 31.
        float baseline = top - paint.ascent() + offset;
        // The stroke is drawn before the fill so the fill covers the stroke's inner half.
        // applyPaintConfig receives true for this pass.
        if (style.hasStroke()) {
            paint.setShader(null);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(style.getStrokeWidth());
            config.applyPaintConfig(baseDanmaku, paint, left, top, true);
            iCanvas.drawText(baseDanmaku.getText(), 0, baseDanmaku.getText().length(), x, baseline, paint);
        }
        // The config is applied again with false, then the fill pass draws the same text at the
        // same position.
        config.applyPaintConfig(baseDanmaku, paint, left, top, false);
        paint.setStyle(Paint.Style.FILL);
        iCanvas.drawText(baseDanmaku.getText(), 0, baseDanmaku.getText().length(), x, baseline, paint);
    }

}

/*
 * Measures and draws a danmaku's text with an Android Paint. measure sets paintWidth from the text
 * width plus stroke and padding on both sides. draw runs the superclass draw and then, for
 * non-empty text, an optional stroke pass and a fill pass at the same position. Displayer paint
 * config is applied before each pass.
 */
package com.velreren.danmaku.danmaku.model.android;

import android.graphics.Paint;
import android.text.TextUtils;

import com.velreren.danmaku.danmaku.model.AbsDanmakuUI;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.DanmakuTimer;
import com.velreren.danmaku.danmaku.model.ICanvas;
import com.velreren.danmaku.danmaku.model.AbsDisplayer;
import com.velreren.danmaku.danmaku.model.TextStyle;

public class DanmakuSimpleText extends AbsDanmakuUI {


    public DanmakuSimpleText(AbsDisplayer disp, DanmakuTimer timer) {
        super(disp, timer);
    }

    /**
     * Example: text width 100, stroke width 2, padding 5 gives 100 + 4 + 10 = 114. Null text
     * leaves paintWidth unchanged, though the text size is still set on the paint.
     */
    public void measure(BaseDanmaku danmaku, Paint paint, boolean fromWorkerThread) {
        paint.setTextSize(danmaku.getTextSize());
        CharSequence text = danmaku.getText();
        if (text != null) {
            float textWidth = paint.measureText(text, 0, text.length());
            if (danmaku.getTextStyle().hasStroke()) {
                textWidth += danmaku.getTextStyle().getStrokeWidth() * 2;
            }
            danmaku.paintWidth = textWidth + 2 * danmaku.padding;
        }
    }

    @Override
    public void draw(BaseDanmaku danmaku, ICanvas<?> canvas, Paint paint, boolean fromWorkerThread, AndroidDisplayer.DisplayerConfig config) {
        super.draw(danmaku, canvas, paint, fromWorkerThread, config);
        if (TextUtils.isEmpty(danmaku.getText())) return;
        float left = danmaku.getBaseHeight(), top = danmaku.getMeasuredHeight();
        // On a worker thread the text is placed at the origin instead of at the danmaku's own
        // offsets.
        if (fromWorkerThread) {
            left = 0;
            top = 0;
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        float ascent = fm.ascent,
                descent = fm.descent,
                yy = fm.leading, h = descent - ascent + yy;
        // Shifts left by half the spare height between paintHeight and the font's line height.
        // Example: paintHeight 40 with a line height of 30 adds 5.
        left = left + (danmaku.paintHeight - h) / 2;
        TextStyle style = danmaku.getTextStyle();
        float x = left + danmaku.padding;
        float textHeight = paint.descent() - paint.ascent();
        float y = (danmaku.paintHeight - textHeight) / 2;
        // Baseline is top minus the negative ascent plus half the spare height. Example: ascent
        // -24, paintHeight 40, text height 30 gives top + 24 + 5.
        float offY = top - paint.ascent() + (y + 0);
        // The stroke is drawn first so the fill pass covers its inner half; the shader is cleared
        // for the outline.
        if (style.hasStroke()) {
            paint.setShader(null);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(style.getStrokeWidth());
            config.applyPaintConfig(danmaku, paint, left, top, true);
            canvas.drawText(danmaku.getText(), 0, danmaku.getText().length(), x, offY,
                    paint);
        }
        // The style is set back to FILL because a stroke pass leaves the paint in STROKE.
        config.applyPaintConfig(danmaku, paint, left, top, false);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawText(danmaku.getText(), 0, danmaku.getText().length(), x, offY, paint);
    }
}

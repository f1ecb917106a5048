/*
 * Static helpers that style and draw a danmaku's text from its TextStyle. applyTextColor prepares
 * the caller's paint with either a vertical gradient shader or a flat color. The text and stroke
 * helpers each build a fresh TextPaint, fill or stroke, copying only text size and alpha from the
 * given paint. They then wrap displayText in a StaticLayout as wide as the danmaku's paint width
 * and draw it on the canvas.
 */
package com.velreren.danmaku.danmaku.custom;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.TextStyle;

public class DanmakuStyleUtils {
    public static void applyTextColor(BaseDanmaku danmaku, Paint paint, float left, float top) {
        TextStyle danmakuTextStyle = danmaku.getTextStyle();

        if (danmakuTextStyle.hasGradient()) {
            // Gradient runs vertically from top to danmaku.paintHeight at a fixed x, with stops at
            // 0 and 1; CLAMP extends the end colors past that range.
            Shader shader = new LinearGradient(left, top, left, danmaku.paintHeight, danmakuTextStyle.getGradientColors(), new float[]{0, 1}, Shader.TileMode.CLAMP);
            paint.setShader(shader);
        } else {
            // Clearing the shader stops a gradient left on a reused paint from overriding the flat
            // color.
            paint.setShader(null);
            // The mask keeps only the RGB bytes, so 0xFF3366CC becomes 0x003366CC.
            paint.setColor(danmakuTextStyle.getTextColor() & 0x00ffffff);
        }
    }

    public static void applyNormalTextStyle(BaseDanmaku danmaku, TextPaint paint, Canvas canvas, Layout.Alignment alignment){
        // 弹幕文字为空时直接跳过绘制
        if(TextUtils.isEmpty(danmaku.getText())){
            return;
        }

        TextPaint textPaint;
        // 绘制普通弹幕文字
        textPaint = applyTextStyleSamepart(danmaku, paint, canvas);

        // Width is truncated to an int for wrapping; spacing multiplier 1.0 with no extra spacing
        // and padding included. The fresh paint from applyTextStyleSamepart is used, so any shader
        // on the caller's paint has no effect here.
        StaticLayout staticLayout = new StaticLayout(danmaku.displayText, textPaint,
                (int) danmaku.paintWidth, alignment, 1.0F, 0.0F, true);
        staticLayout.draw(canvas);
    }

    public static void applyNormalStrokeStyle(BaseDanmaku danmaku, TextPaint paint, Canvas canvas, Layout.Alignment alignment){
        TextPaint textPaint;
        // 绘制描边
        textPaint = applyStrokeStyleSamepart(danmaku, paint, canvas);

        // Same layout parameters as the fill pass, so outline glyphs line up with the filled
        // glyphs.
        StaticLayout staticLayout = new StaticLayout(danmaku.displayText, textPaint,
                (int) danmaku.paintWidth, alignment, 1.0F, 0.0F, true);
        staticLayout.draw(canvas);
    }

    /**
     * 文字弹幕描绘
     */
    private static TextPaint applyTextStyleSamepart(BaseDanmaku danmaku, TextPaint paint, Canvas canvas) {

        TextStyle textStyle = danmaku.getTextStyle() ;
        // A new paint each call leaves the caller's paint untouched.
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(textStyle.getTextColor());
        textPaint.setTextSize(paint.getTextSize());
        textPaint.setAntiAlias(true);
        // Must follow setColor, which also sets alpha from the color's top byte; this overrides it
        // with the caller's alpha.
        textPaint.setAlpha(paint.getAlpha());
        textPaint.setStyle(Paint.Style.FILL);

        return textPaint ;
    }


    /**
     * 文字描边弹幕描绘
     */
    private static TextPaint applyStrokeStyleSamepart(BaseDanmaku danmaku, TextPaint paint, Canvas canvas) {

        TextStyle danmakuTextStyle = danmaku.getTextStyle();
        TextPaint strokePaint = new TextPaint();
        strokePaint.setColor(danmakuTextStyle.getStrokeColor());
        strokePaint.setTextSize(paint.getTextSize());
        strokePaint.setAntiAlias(true);
        // Set after setColor for the same reason as the fill paint: the caller's alpha wins over
        // the stroke color's alpha byte.
        strokePaint.setAlpha(paint.getAlpha());
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(danmakuTextStyle.getStrokeWidth());

        return strokePaint ;
    }

}

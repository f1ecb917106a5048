package com.velreren.zt.live.widgets;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

/** Text drawn with a top-to-bottom colour gradient (the rank tab's first three places). */
public final class GradientTextUtils {
    private GradientTextUtils() {
    }

    public static CharSequence createGradientText(String text, int startColor, int endColor) {
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new GradientSpan(startColor, endColor), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    private static class GradientSpan extends CharacterStyle implements UpdateAppearance {
        private final int startColor;
        private final int endColor;

        GradientSpan(int startColor, int endColor) {
            this.startColor = startColor;
            this.endColor = endColor;
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setShader(new LinearGradient(0, paint.ascent(), 0, paint.descent(), startColor, endColor,
                    Shader.TileMode.CLAMP));
        }
    }
}

/*
 * Wraps styling values in Android text spans and hands each one to the inherited setStyle,
 * returning the builder so calls can be chained. Font family spans resolve a typeface through
 * CardFontFamily each time text is measured or drawn, and fall back to the platform family of the
 * same name. formSpannableStringBuilder goes the other way: it moves selected spans out of an
 * existing SpannableStringBuilder into this builder and then sets its plain text as the content.
 */
package org.velreren.basecard.v3.style.text;

import android.graphics.BlurMaskFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.MaskFilterSpan;
import android.text.style.ScaleXSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardFontFamily;
import org.velreren.basecard.v3.style.unit.Decoration;
import org.velreren.basecore.utils.StringUtils;

public class TextSpanFilterBuilder extends SpanFilterBuilder {
    public SpanFilterBuilder setForegroundColor(int color) {
        return setStyle(new ForegroundColorSpan(color));
    }

    public SpanFilterBuilder setBackgroundColor(int color) {
        return setStyle(new BackgroundColorSpan(color));
    }

    public SpanFilterBuilder setAbsoluteSize(int fontSize) {
        // The false flag makes fontSize a pixel size rather than dip, so 14 gives text 14 pixels
        // tall whatever the screen density.
        return setStyle(new AbsoluteSizeSpan(fontSize, false));
    }

    public SpanFilterBuilder setTextDecoration(Decoration decoration) {
        SpanFilterBuilder spanFilterBuilder = this;
        // A null decoration, or one other than UNDERLINE and THROUGHLINE, adds no span and returns
        // this builder unchanged.
        if (decoration != null ) {
            if (decoration == Decoration.UNDERLINE)
                spanFilterBuilder = setStyle(new UnderlineSpan());
            else if(decoration == Decoration.THROUGHLINE)
                spanFilterBuilder = setStyle(new StrikethroughSpan());
        }
        return spanFilterBuilder;
    }

    public SpanFilterBuilder setFontStyle(int fontStyle) {
        return setStyle(new StyleSpan(fontStyle));
    }

    /**
     * Passes foreground, background, absolute size and style spans to setStyle in that order. Only
     * the plain text reaches setContent, so each span's start and end offsets in builder are lost.
     * Other span kinds, such as UnderlineSpan or ScaleXSpan, are dropped.
     */
    public SpanFilterBuilder formSpannableStringBuilder(SpannableStringBuilder builder) {
        int len = builder.length();
        ForegroundColorSpan[] foregroundColorSpans = builder.getSpans(0, len, ForegroundColorSpan.class);
        if (StringUtils.isNotEmpty(foregroundColorSpans)) {
            for (ForegroundColorSpan span : foregroundColorSpans) {
                setStyle(span);
            }
        }
        BackgroundColorSpan[] backgroundColorSpans = builder.getSpans(0, len, BackgroundColorSpan.class);
        if (StringUtils.isNotEmpty(backgroundColorSpans)) {
            for (BackgroundColorSpan span : backgroundColorSpans) {
                setStyle(span);
            }
        }
        AbsoluteSizeSpan[] absoluteSizeSpans = builder.getSpans(0, len, AbsoluteSizeSpan.class);
        if (StringUtils.isNotEmpty(absoluteSizeSpans)) {
            for (AbsoluteSizeSpan span : absoluteSizeSpans) {
                setStyle(span);
            }
        }
        StyleSpan[] styleSpans = builder.getSpans(0, len, StyleSpan.class);
        if (StringUtils.isNotEmpty(styleSpans)) {
            for (StyleSpan span : styleSpans) {
                setStyle(span);
            }
        }
        setContent(builder.toString());
        return this;
    }

    public SpanFilterBuilder setTextDecoration(int type) {
        // Adds a StrikethroughSpan whatever value type holds, unlike the Decoration overload.
        return setStyle(new StrikethroughSpan());
    }

    public SpanFilterBuilder setScaleX(int scaleX) {
        // The int is widened to the span's float factor: 2 draws glyphs twice as wide and 1 leaves
        // them unchanged.
        return setStyle(new ScaleXSpan(scaleX));
    }

    public SpanFilterBuilder setMaskFilter(int radius) {
        // The INNER blur style blurs only inside the glyph outlines and draws nothing outside
        // them.
        BlurMaskFilter maskFilter = new BlurMaskFilter(radius, BlurMaskFilter.Blur.INNER);
        return setStyle(new MaskFilterSpan(maskFilter));
    }

    public SpanFilterBuilder setFontFamily(String fontFamily) {
        // Drawing and measuring both go through apply, so the width used for layout matches the
        // typeface that is actually drawn.
        return setStyle(new TypefaceSpan(fontFamily) {
            @Override
            public void updateDrawState(TextPaint ds) {
                apply(ds, this.getFamily());
            }

            @Override
            public void updateMeasureState(TextPaint paint) {
                this.apply(paint, this.getFamily());
            }

            private void apply(Paint paint, String family) {
                // Looks up the captured fontFamily, which is the same string as getFamily, through
                // CardFontFamily. When that lookup returns null, apply falls back to the platform
                // family of that name.
                Typeface tf = CardFontFamily.getTypeFace(CardContext.getContext(), fontFamily);
                // Keeps the paint's current bold and italic bits so the new face is requested in
                // the same style; a paint with no typeface counts as style 0, which is normal.
                int oldStyle = (paint.getTypeface() != null ? paint.getTypeface().getStyle() : 0);
                Typeface typeface;
                if (tf == null) {
                    typeface = Typeface.create(family, oldStyle);
                } else {
                    typeface = Typeface.create(tf, oldStyle);
                }
                // fake holds the style bits that were asked for but are missing from the created
                // face, and those bits are faked. For example, oldStyle 3 (bold italic) with a
                // face whose style is 1 gives fake 2, so only the -0.25 skew is applied to imitate
                // italic.
                int fake = oldStyle & ~typeface.getStyle();
                if ((fake & 1) != 0) {
                    paint.setFakeBoldText(true);
                }

                if ((fake & 2) != 0) {
                    paint.setTextSkewX(-0.25F);
                }

                paint.setTypeface(typeface);


            }
        });
    }
}

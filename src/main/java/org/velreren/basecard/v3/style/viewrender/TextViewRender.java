/*
 * Styles TextViews from a StyleSet: font size, weight and style, font family, line limits, line
 * spacing, alignment, colour with pressed and selected states, decoration, font padding, and
 * minimum and maximum width. onRenderStyleSet runs the base ViewRender styling first unless the
 * text-only flag is set, and then always applies the text attributes in a fixed order. Text
 * alignment goes through the overridden inner-align step, so both text-align and inner-align set
 * the view's gravity. In debug builds most of the text attributes are also written into the render
 * record.
 */
package org.velreren.basecard.v3.style.viewrender;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardFontFamily;
import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.attribute.Align;
import org.velreren.basecard.v3.style.attribute.Color;
import org.velreren.basecard.v3.style.attribute.FontFamily;
import org.velreren.basecard.v3.style.attribute.FontSize;
import org.velreren.basecard.v3.style.attribute.FontStyle;
import org.velreren.basecard.v3.style.attribute.FontWeight;
import org.velreren.basecard.v3.style.attribute.IncludeFontPadding;
import org.velreren.basecard.v3.style.attribute.InnerAlign;
import org.velreren.basecard.v3.style.attribute.MaxWidth;
import org.velreren.basecard.v3.style.attribute.MinWidth;
import org.velreren.basecard.v3.style.attribute.PressedColor;
import org.velreren.basecard.v3.style.attribute.SelectedColor;
import org.velreren.basecard.v3.style.attribute.TextAlign;
import org.velreren.basecard.v3.style.attribute.TextDecoration;
import org.velreren.basecard.v3.style.attribute.TextLineSpace;
import org.velreren.basecard.v3.style.attribute.TextLines;
import org.velreren.basecard.v3.style.attribute.TextMaxLines;
import org.velreren.basecard.v3.style.unit.Aligning;
import org.velreren.basecard.v3.style.unit.Decoration;
import org.velreren.basecard.v3.style.unit.Sizing;
import org.velreren.basecard.v3.utils.V3DrawableUtils;
import org.velreren.basecore.utils.StringUtils;

public class TextViewRender extends ViewRender<TextView>{

    private boolean mRenderTextStyleSet; //组合View单独渲染一个View的TextViewRender

    /**
     * When true, only text attributes are applied and the base view styling is skipped; a combined
     * view's renderer sets this for its inner text view.
     */
    public void setRenderTextStyleSetOnly(boolean boo){
        mRenderTextStyleSet = boo;
    }

    @Override
    protected void onRenderStyleSet(TextView textView, StyleSet styleSet, int mPosition, int mPriority, StyleRenderRecord record) {
        if(!mRenderTextStyleSet) {
            super.onRenderStyleSet(textView, styleSet, mPosition, mPriority, record);
        }

        onRenderTextStyleSet(textView, styleSet, record);
    }

    protected void onRenderTextStyleSet(TextView textView, StyleSet styleSet, StyleRenderRecord record) {
        FontSize fontSize = styleSet.getFontSize();
        FontFamily fontFamily = styleSet.getFontFamily();
        TextMaxLines textMaxLines = styleSet.getTextMaxLines();
        TextLines textLines =  styleSet.getTextLines();
        TextLineSpace textLineSpace =  styleSet.getTextLineSpace();
        TextAlign textAlign =  styleSet.getTextAlign();
        InnerAlign innerAlign =  styleSet.getInnerAlign();
        FontWeight fontWeight =  styleSet.getFontWeight();
        FontStyle fontStyle =  styleSet.getFontStyle();
        TextDecoration textDecoration = styleSet.getTextDecoration();
        IncludeFontPadding includeFontPadding = styleSet.getIncludeFontPadding();
        MinWidth minWidth = styleSet.getMinWidth();
        MaxWidth maxWidth = styleSet.getMaxWidth();

        // Every step runs even when its attribute is absent. Font style then falls back to normal
        // and a missing decoration clears underline and strike-through, while the other steps
        // leave the view unchanged.
        renderFontSize(textView, fontSize);
        renderFontStyle(textView, fontWeight, fontStyle);
        // Runs after renderFontStyle, and when a typeface is found for the family name it replaces
        // the typeface chosen just before, so the bold or italic set there is not kept.
        renderFontFamily(textView, fontFamily);
        renderTextMaxLine(textView, textMaxLines);
        // Runs after renderTextMaxLine, and setLines fixes both the minimum and maximum line
        // count, so when both attributes are given the line count wins over max-lines.
        renderTextLines(textView, textLines);
        renderLineSpace(textView, textLineSpace);
        // text-align takes precedence, and inner-align is used only when text-align is absent;
        // both go through the same gravity mapping.
        renderTextAlign(textView, textAlign != null ? textAlign : innerAlign);
        renderColor(textView, styleSet);
        renderDecoration(textView, textDecoration);
        setIncludeFontPadding(textView, includeFontPadding);
        onRenderMaxWidth(textView, maxWidth);
        onRenderMinWidth(textView, minWidth);

        // Each entry is recorded under the style set's CSS name, and onDebugRender skips null
        // attributes.
        if(CardContext.isDebug()) {
            record.onDebugRender(styleSet.getCssName(), fontSize);
            record.onDebugRender(styleSet.getCssName(), fontFamily);
            record.onDebugRender(styleSet.getCssName(), textLines);
            record.onDebugRender(styleSet.getCssName(), textMaxLines);
            record.onDebugRender(styleSet.getCssName(), textLineSpace);
            record.onDebugRender(styleSet.getCssName(), textAlign);
            record.onDebugRender(styleSet.getCssName(), innerAlign);
            record.onDebugRender(styleSet.getCssName(), fontWeight);
            record.onDebugRender(styleSet.getCssName(), fontStyle);
            record.onDebugRender(styleSet.getCssName(), textDecoration);
            record.onDebugRender(styleSet.getCssName(), minWidth);
            record.onDebugRender(styleSet.getCssName(), maxWidth);
        }
    }

    private void setIncludeFontPadding(TextView textView, IncludeFontPadding includeFontPadding) {
        if(includeFontPadding != null) {
            // Any positive value turns font padding on; zero or a negative value turns it off, so
            // 1 gives true and 0 gives false.
            textView.setIncludeFontPadding(includeFontPadding.getAttribute() > 0);
        }
    }

    private void renderFontFamily(TextView textView, FontFamily fontFamily) {
        if(fontFamily != null){
            String familyName = fontFamily.getAttribute();
            if(StringUtils.isNotEmpty(familyName)) {
                // A family name that yields no typeface leaves the current typeface unchanged.
                Typeface typeFace = CardFontFamily.getTypeFace(CardContext.getContext(), familyName);
                if(typeFace != null){
                    textView.setTypeface(typeFace);
                }
            }
        }
    }


    private void renderColor(TextView textView, StyleSet styleSet) {
        PressedColor pressedColor = styleSet.getPressedColor();
        SelectedColor selectedColor = styleSet.getSelectedColor();
        // font-color wins over color, and color is used only when font-color is absent. With
        // neither, no colour is set, even if pressed or selected colours exist.
        Color fontColor = styleSet.getFontColor() == null ? styleSet.getColor() : styleSet.getFontColor();

        if (fontColor != null) {
            renderMetaColor(textView, fontColor, pressedColor, selectedColor);
        }
    }

    private void renderFontSize(TextView textView, FontSize fontSize) {
        if (fontSize != null) {
            // The size is passed as raw pixels, so no density or font-scale conversion is applied
            // here.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize.getAttribute().size);
        }
    }

    private void renderFontColor(TextView textView, Color fontColor) {
        textView.setTextColor(fontColor.getAttribute());
    }

    private void renderTextMaxLine(TextView textView, TextMaxLines textMaxLines) {
        if (textMaxLines != null) {
            int maxLines = textMaxLines.getAttribute();
            // Zero or negative max-lines is ignored. For one line, setSingleLine keeps the text on
            // a single line. For more lines, setSingleLine(false) also resets the maximum to
            // unlimited, so setMaxLines must come after it.
            if (maxLines > 0) {
                textView.setEllipsize(TextUtils.TruncateAt.END);
                if (maxLines == 1) {
                    textView.setMaxLines(maxLines);
                    textView.setSingleLine();
                } else {
                    textView.setSingleLine(false);
                    textView.setMaxLines(maxLines);
                }
            }
        }
    }

    private void renderTextLines(TextView textView, TextLines textLines) {
        if(textLines != null){
            int lines = textLines.getAttribute();
            // Zero or negative is ignored; otherwise the view is sized to exactly that many lines.
            if(lines > 0){
                textView.setLines(lines);
            }
        }
    }

    private void renderLineSpace(TextView textView, TextLineSpace textLineSpace) {
        if(textLineSpace != null){
            Sizing sizing = textLineSpace.getAttribute();
            if(sizing != null){
                // The size is added as extra space between lines with a multiplier of 1, so each
                // line's height is the font's own height plus that amount.
                textView.setLineSpacing(sizing.size, 1.0f);
            }
        }
    }


    private void renderFontStyle(TextView textView, FontWeight fontWeight, FontStyle fontStyle){
        // A value of -1 marks an absent attribute. Weight 1 gives bold, or bold italic when style
        // is 2, and any other weight gives normal and ignores style. Without a weight, the style
        // value is passed straight to setTypeface as a Typeface style; with neither, the style is
        // normal. For example, weight 1 with style 2 gives BOLD_ITALIC, and weight 0 with style 2
        // gives NORMAL.
        int weight = fontWeight != null? fontWeight.getAttribute(): -1;
        int style = fontStyle != null? fontStyle.getAttribute(): -1;
        if(weight != -1){
            if(weight == 1){
                if(style == 2){
                    textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
                }else {
                    textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                }
            }else{
                textView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            }
        }else if(style != -1){//未设置weight时直接使用style
            textView.setTypeface(Typeface.DEFAULT, style);
        }else{
            textView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        }
    }

    private void renderMetaColor(TextView tv, Color normalColor, Color pressedColor, Color selectedColor) {
        // When a pressed or selected colour is present, a ColorStateList is built from all three
        // colours; if that yields null, the text colour is left as it was. Otherwise only the
        // normal colour is set.
        if (selectedColor != null || pressedColor != null) {
            ColorStateList colorStateList = V3DrawableUtils.createColorStateList(normalColor, pressedColor, selectedColor);
            if (colorStateList != null)
                tv.setTextColor(colorStateList);
        } else {
            renderFontColor(tv, normalColor);
        }
    }

    @Override
    protected boolean onRenderViewAlign(TextView textView, Align align) {
        return super.onRenderViewAlign(textView, align);
    }

    @Override
    protected void onRenderViewInnerAlign(TextView textView, Align innerAlign) {
        // A null align leaves gravity unchanged. Left and right are also centred vertically, top
        // and bottom set no horizontal gravity, and any other value leaves gravity as it is.
        if(innerAlign != null) {
            Aligning aligning = innerAlign.getAttribute();
            if (aligning == Aligning.CENTER) {
                textView.setGravity(Gravity.CENTER);
            } else if(aligning == Aligning.LEFT){
                textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            } else if(aligning == Aligning.RIGHT){
                textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            } else if(aligning == Aligning.TOP){
                textView.setGravity(Gravity.TOP);
            } else if(aligning == Aligning.BOTTOM){
                textView.setGravity(Gravity.BOTTOM);
            }
        }
    }

    private void renderTextAlign(TextView textView, Align textAlign) {
        // Reuses the inner-align gravity mapping, so text-align values produce the same gravity
        // that inner-align would.
        onRenderViewInnerAlign(textView, textAlign);
    }

    private void renderDecoration(TextView tv, TextDecoration textDecoration) {
        if (null != tv) {
            // Without a decoration, both underline and strike-through are cleared, so none remains
            // from an earlier style.
            if (null == textDecoration) {
                TextPaint paint = tv.getPaint();
                if (null != paint) {
                    if (paint.isUnderlineText()) {
                        paint.setUnderlineText(false);
                    }
                    if (paint.isStrikeThruText()) {
                        paint.setStrikeThruText(false);
                    }
                }
            } else {
                TextPaint paint = tv.getPaint();
                if (null != paint) {
                    // Decoration values other than underline and through-line leave both paint
                    // flags as they are.
                    Decoration decoration = textDecoration.getAttribute();
                    // Setting one decoration clears the other, so an earlier strike-through
                    // does not stay when underline is applied.
                    if (decoration == Decoration.UNDERLINE) {
                        if (!paint.isUnderlineText()) {
                            paint.setUnderlineText(true);
                        }
                        paint.setStrikeThruText(false);
                    } else if (decoration == Decoration.THROUGHLINE) {
                        if (!paint.isStrikeThruText()) {
                            paint.setStrikeThruText(true);
                        }
                        paint.setUnderlineText(false);
                    }
                }
            }
        }
    }

    @Override
    protected void onRenderMinWidth(TextView textView, MinWidth minWidth) {
        if(minWidth != null){
            Sizing size = minWidth.getAttribute();
            Sizing.SizeUnit unit = size.unit;
            // EM sets a minimum in ems and EXACT sets a minimum in pixels, each truncated to int,
            // so 3.7 becomes 3; any other unit is ignored.
            if(Sizing.SizeUnit.EM.equals(unit)){
                textView.setMinEms((int) size.size);
            }else if(Sizing.SizeUnit.EXACT.equals(unit)){
                textView.setMinWidth((int) size.size);
            }
        }
    }

    /**
     * Applies max-width the same way onRenderMinWidth applies min-width: ems for EM, pixels for
     * EXACT, truncated to int, and any other unit ignored.
     */
    protected void onRenderMaxWidth(TextView textView, MaxWidth maxWidth) {
        if(maxWidth != null){
            Sizing size = maxWidth.getAttribute();
            Sizing.SizeUnit unit = size.unit;
            if(Sizing.SizeUnit.EM.equals(unit)){
                textView.setMaxEms((int) size.size);
            }else if(Sizing.SizeUnit.EXACT.equals(unit)) {
                textView.setMaxWidth((int) size.size);
            }
        }
    }
}

/*
 * A TextView that takes its text size from the shared font-size table through an integer sizeKey
 * attribute. Under a non-standard tier it can force its measured height to a pixel value set for
 * that tier. Attributes are read once in init, which ends by applying the size, while onMeasure
 * asks FontUtils for the tier on every pass. The height setters only store their values, which
 * take effect at the next measure.
 */
package org.velreren.context.font;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import org.velreren.context.R;

public class FontSizeTextView extends androidx.appcompat.widget.AppCompatTextView {

    /**
     * The default 4 has no case of its own in getKeyString, so it resolves to base_font_size_2-2.
     */
    private int fontSizeKey = 4;
    /**
     * Heights are in pixels; 0 means the height measured by TextView is kept.
     */
    private int heightL = 0;
    private int heightXL = 0;
    private int heightElder = 0;
    private int onlineSize = 0;

    /**
     * This constructor skips init, so no attributes are read and the text size is not taken from
     * the table.
     */
    public FontSizeTextView(Context context) {
        super(context);
    }

    public FontSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FontSizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Maps the sizeKey number to a FontUtils key. Case 18 uses the uppercase key so it matches
     * BASE_FONT_SIZE_1_2, and any number without a case gives base_font_size_2-2.
     */
    private String getKeyString() {
        switch (fontSizeKey) {
            case 0:
                return "base_font_size_8";
            case 1:
                return "base_font_size_4-2";
            case 2:
                return "base_font_size_3-2";
            case 3:
                return "base_font_size_3";
            case 5:
                return "base_font_size_2";
            case 6:
                return "base_font_size_1-1";
            case 7:
                return "base_font_size_5";
            case 8:
                return "base_font_size_1";
            case 9:
                return "base_font_size_2-1";
            case 10:
                return "base_font_size_3-1";
            case 11:
                return "base_font_size_4";
            case 12:
                return "base_font_size_6";
            case 13:
                return "base_font_size_6-1";
            case 14:
                return "base_font_size_6-2";
            case 15:
                return "base_font_size_7-2";
            case 16:
                return "base_font_size_4-1";
            case 17:
                return "base_font_size_4-3";
            case 18:
                return "BASE_FONT_SIZE_1-2";
            default:
                return "base_font_size_2-2";
        }
    }

    private void init(Context context, AttributeSet attrs) {
        // The TypedArray is recycled in finally so it is returned even if a read throws.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FontSizeTextView);
        try {
            fontSizeKey = a.getInt(R.styleable.FontSizeTextView_sizeKey, 4);
            heightL = a.getDimensionPixelSize(R.styleable.FontSizeTextView_heightL, 0);
            heightXL = a.getDimensionPixelSize(R.styleable.FontSizeTextView_heightXL, 0);
            heightElder = a.getDimensionPixelSize(R.styleable.FontSizeTextView_heightElder, 0);
            onlineSize = a.getDimensionPixelSize(R.styleable.FontSizeTextView_onlineSize, 0);
        } finally {
            a.recycle();
        }
        setFontSize();
    }

    public void setFontSizeByKey(String key) {
        float textSize = FontUtils.getDpFontSizeByKey(key);
        // A key missing from the table returns 0, which sends this method to the 13 dp fallback.
        if (textSize <= 0) {
            // 未取到字号时使用默认值
            textSize = 13;
        }
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
    }

    public void setHeightElder(int heightElder) {
        this.heightElder = heightElder;
    }

    public void setHeightL(int heightL) {
        this.heightL = heightL;
    }

    public void setHeightXL(int heightXL) {
        this.heightXL = heightXL;
    }

    /**
     * Wraps the text in a span that fixes the line height to the current text size in whole
     * pixels. An existing SpannableStringBuilder is changed in place, so the caller's object gains
     * the span.
     */
    private void setCustomText(final CharSequence text) {
        if (text == null) {
            return;
        }
        int fontSize = (int) getTextSize();
        SpannableStringBuilder builder;
        if (text instanceof SpannableStringBuilder) {
            builder = (SpannableStringBuilder) text;
        } else {
            builder = new SpannableStringBuilder(text);
        }

        builder.setSpan(new ExcludeInnerLineSpaceSpan(fontSize),
                0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(builder);
    }

    private void setFontSize() {
        String key = getKeyString();
        float textSize = FontUtils.getDpFontSizeByKey(key);
        if (textSize <= 0) {
            // 未取到字号时使用默认值
            textSize = 13;
        }
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The normal measure runs first, so the width is kept and only the height is replaced.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // For the standard tier, or when no heights are configured, the measured size is left as
        // it is.
        if (FontUtils.getFontType() == FontUtils.FontSizeType.STANDARD
                || (heightL == 0 && heightXL == 0 && heightElder == 0)) {
            return;
        }

        // The tier matches only one of these branches at a time, so at most one override applies.
        if (FontUtils.getFontType() == FontUtils.FontSizeType.LARGE && heightL != 0) {
            setMeasuredDimension(getMeasuredWidth(), heightL);
        }
        if (FontUtils.getFontType() == FontUtils.FontSizeType.EXTRALARGE && heightXL != 0) {
            setMeasuredDimension(getMeasuredWidth(), heightXL);
        }
        if (FontUtils.getFontType() == FontUtils.FontSizeType.ELDER && heightElder != 0) {
            setMeasuredDimension(getMeasuredWidth(), heightElder);
        }
    }

}

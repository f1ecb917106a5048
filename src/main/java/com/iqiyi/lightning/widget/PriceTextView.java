/*
 * Shows a three-part label made of front, middle and end TextViews inflated from a layout. Custom
 * XML attributes set each part's text size in sp (14 by default), its color, whether it is bold,
 * and its initial string resource. setPriceText replaces only the middle part, and setEndTime
 * writes a millisecond time there as a year-month-day date. Only the two-argument constructor
 * inflates the children, so both setters rely on the view being created from XML or with
 * attributes.
 */
package com.iqiyi.lightning.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.iqiyi.acg.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PriceTextView extends LinearLayout{
    private TextView frontText;
    private TextView middleText;
    private TextView endText;

    /**
     * Sizes are read as plain integers and applied in sp units, not as dimension values.
     */
    private int frontTextSize;
    private int frontTextColor;
    private int middleTextSize;
    private int middleTextColor;
    private int endTextSize;
    private int endTextColor;
    private boolean frontTextBold;
    private boolean middleTextBold;
    private boolean endTextBold;

    @StringRes
    private int frontTextRes;
    @StringRes
    private int middleTextRes;
    @StringRes
    private int endTextRes;

    /**
     * Fallback size for all three parts when an attribute is absent.
     */
    private int defaultTextSize = 14;
    /**
     * Read from resources in the constructor; the end part falls back to the middle part's default
     * color, not to a color of its own.
     */
    private int defaultFrontColor;
    private int defaultMiddleColor;

    public PriceTextView(Context context) {
        super(context);
    }

    public PriceTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.a61, this, true);
        frontText = (TextView)findViewById(R.id.price_txt_front);
        middleText = (TextView)findViewById(R.id.price_txt_middle);
        endText = (TextView)findViewById(R.id.price_txt_end);
        defaultFrontColor = context.getResources().getColor(R.color.zi);
        defaultMiddleColor = context.getResources().getColor(R.color.zh);
        // Each part is styled from its own attributes, and all of them are read before the
        // TypedArray is recycled at the end of this block.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PriceTextView);
        if (typedArray != null) {
            // getInteger means these attributes must be given as plain integers in XML.
            frontTextSize = typedArray.getInteger(R.styleable.PriceTextView_FrontTextSize, defaultTextSize);
            middleTextSize = typedArray.getInteger(R.styleable.PriceTextView_MiddleTextSize, defaultTextSize);
            endTextSize = typedArray.getInteger(R.styleable.PriceTextView_EndTextSize, defaultTextSize);
            frontTextColor = typedArray.getColor(R.styleable.PriceTextView_FrontTextColor, defaultFrontColor);
            middleTextColor = typedArray.getColor(R.styleable.PriceTextView_MiddleTextColor, defaultMiddleColor);
            endTextColor = typedArray.getColor(R.styleable.PriceTextView_EndTextColor, defaultMiddleColor);
            frontTextBold = typedArray.getBoolean(R.styleable.PriceTextView_FrontTextBold, false);
            middleTextBold = typedArray.getBoolean(R.styleable.PriceTextView_MiddleTextBold, false);
            endTextBold = typedArray.getBoolean(R.styleable.PriceTextView_EndTextBold, false);
            // All three parts fall back to the same default string resource when no text is given.
            frontTextRes = typedArray.getResourceId(R.styleable.PriceTextView_FrontTextRes, R.string.zn);
            middleTextRes = typedArray.getResourceId(R.styleable.PriceTextView_MiddleTextRes, R.string.zn);
            endTextRes = typedArray.getResourceId(R.styleable.PriceTextView_EndTextRes, R.string.zn);
            // Bold is applied only when requested; otherwise each part keeps the typeface set in
            // the inflated layout.
            if(frontTextBold) {
                frontText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
            if(middleTextBold) {
                middleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
            if(endTextBold) {
                endText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
            // TypedValue.COMPLEX_UNIT_SP makes the integer size scale with the user's font-size
            // setting.
            frontText.setTextSize(TypedValue.COMPLEX_UNIT_SP, frontTextSize);
            frontText.setTextColor(frontTextColor);
            frontText.setText(frontTextRes);
            middleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, middleTextSize);
            middleText.setTextColor(middleTextColor);
            middleText.setText(middleTextRes);
            endText.setTextSize(TypedValue.COMPLEX_UNIT_SP, endTextSize);
            endText.setTextColor(endTextColor);
            endText.setText(endTextRes);
            // Recycled after use, as a TypedArray must be; it is not used again after this line.
            typedArray.recycle();
        }
    }

    /** The price (or any value) goes in the middle part, between the front and end labels. */
    public void setPriceText(String text) {
        middleText.setText(text);
    }

    /** A coupon's end time in milliseconds, shown in the middle part as a date. */
    public void setEndTime(long endTime) {
        // A new formatter is built on each call and uses the device's default locale and time
        // zone, so the same endTime can show a different day on devices in different time zones.
        setPriceText(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(endTime)));
    }
}

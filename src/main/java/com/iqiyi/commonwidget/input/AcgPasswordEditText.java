package com.iqiyi.commonwidget.input;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The four-digit password field of the teen mode: digits only, shown as dots.
 */
public class AcgPasswordEditText extends EditText {
    public static final int PASSWORD_LENGTH = 4;

    public AcgPasswordEditText(Context context) {
        this(context, null);
    }

    public AcgPasswordEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public AcgPasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        setSingleLine(true);
    }
}

/*
 * Text view that, through every constructor, sets its typeface from an overridable getter.
 */
package com.iqiyi.acg.basewidget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class ConcertORegularTextView extends AppCompatTextView {

    public ConcertORegularTextView(Context context) {
        this(context, null);
    }

    public ConcertORegularTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConcertORegularTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Set after super applies attributes, so it replaces any typeface given in layout XML.
        setTypeface(getConcertORegular());
    }

    /**
     * Returns the platform's default bold typeface.
     */
    public Typeface getConcertORegular() {
        return Typeface.DEFAULT_BOLD;
    }
}

/*
 * Ellipsizing text view that removes whitespace from the text it keeps for ellipsizing whenever a
 * change is not flagged as programmatic.
 */
package com.iqiyi.acg.biz.cartoon.view;

import android.content.Context;
import android.util.AttributeSet;

public class NonSpaceEllipsizingTextView extends EllipsizingTextView {

    public NonSpaceEllipsizingTextView(Context context) {
        super(context);
    }

    public NonSpaceEllipsizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonSpaceEllipsizingTextView(Context context, AttributeSet attrs,
                                       int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int before, final int after) {

        super.onTextChanged(text, start, before, after);
        if (!programmaticChange) {
            // Runs after super.onTextChanged, so this stripped copy is what fullText holds
            // afterward; for example "a b\nc" is kept as "abc".
            fullText = text.toString().replace("\n", "").replace("\r", "").replace("\t", "").replace("\f", "").replace(" ", "");

            isStale = true;
        }
    }

}

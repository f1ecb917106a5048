package com.velreren.zt.live.widgets.shimmer;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The gift cell's selected name and batch texts (plain text views here).
 */
public class AnimateTextView extends AppCompatTextView {
    public AnimateTextView(Context context) {
        super(context);
    }

    public AnimateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

package com.velreren.zt.live.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text that shows its first lines while shrunk (setMaxLinesOnShrink) and all of them once
 * expanded; with the toggle on, a tap switches between the two, with it off the text stays as
 * set and the taps go to the view's click listener.
 */
public class ExpandableTextView extends AppCompatTextView {
    private boolean toggleEnable = true;
    private boolean expanded;
    private int maxLinesOnShrink = Integer.MAX_VALUE;
    private OnClickListener clickListener;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (toggleEnable) {
                    expanded = !expanded;
                    setMaxLines(expanded ? Integer.MAX_VALUE : maxLinesOnShrink);
                }
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
    }

    public void setToggleEnable(boolean toggleEnable) {
        this.toggleEnable = toggleEnable;
    }

    public void setMaxLinesOnShrink(int maxLines) {
        this.maxLinesOnShrink = maxLines;
        if (!expanded) {
            setMaxLines(maxLines);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        this.clickListener = listener;
    }
}

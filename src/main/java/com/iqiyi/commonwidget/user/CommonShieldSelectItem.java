package com.iqiyi.commonwidget.user;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * One choice of the "hide this kind of content" dialog: a line of text that a tap selects or
 * deselects.
 */
public class CommonShieldSelectItem extends TextView {

    public CommonShieldSelectItem(Context context) {
        this(context, null);
    }

    public CommonShieldSelectItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        super.setOnClickListener(v -> setSelected(!isSelected()));
    }

    /** The listener hears the tap after the item has changed its selection. */
    @Override
    public void setOnClickListener(final View.OnClickListener listener) {
        super.setOnClickListener(v -> {
            setSelected(!isSelected());
            if (listener != null) {
                listener.onClick(v);
            }
        });
    }
}
